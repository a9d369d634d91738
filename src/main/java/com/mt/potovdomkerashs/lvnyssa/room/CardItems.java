/*
 * Room entity mapped to the CardItems table, with one row per card: an image address, server and
 * category ids kept as strings, an int download flag and a last-date string. Room's generated code
 * reads and fills every column through these getters and setters. It implements Serializable.
 */
package com.mt.potovdomkerashs.lvnyssa.room;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import java.io.Serializable;

@Entity(tableName = "CardItems")
public class CardItems implements Serializable {

    /**
     * A new card leaves this at 0; the insert binds it through nullif(?, 0), so SQLite assigns the
     * next id. Any other value is stored as given.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    @ColumnInfo(name = "image_url")
    private String image_url;

    @ColumnInfo(name = "server_id")
    private String server_id;

    @ColumnInfo(name = "cid")
    private String cid;

    @ColumnInfo(name = "isDownloaded")
    private int isDownloaded;

    @ColumnInfo(name = "lastDate")
    private String lastDate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
    public int getIsDownloaded() {
        return isDownloaded;
    }

    public void setIsDownloaded(int isDownloaded) {
        this.isDownloaded = isDownloaded;
    }
    public String getLastDate() {
        return lastDate;
    }

    public void setLastDate(String lastDate) {
        this.lastDate = lastDate;
    }
}
