/*
 * Room entity for the CardCategoryItems table. Room reads and writes each column through its
 * getter and setter pair. Serializable lets a whole row travel in an Intent extra or a Bundle.
 */
package com.mt.potovdomkerashs.lvnyssa.room;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import java.io.Serializable;

/**
 * One sub-category row of a category (category_type). cid and server_id are the server's id.
 */
@Entity(tableName = "CardCategoryItems")
public class CardCategoryItems implements Serializable {

    /**
     * With autoGenerate, Room treats an id of 0 as unset, so a new row inserted with id 0 gets the
     * next free key.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    @ColumnInfo(name = "category_type")
    private String category_type;

    @ColumnInfo(name = "cid")
    private int cid;

    @ColumnInfo(name = "category_name")
    private String category_name;

    /**
     * A plain int column; nothing in this class limits the values it holds.
     */
    @ColumnInfo(name = "isDownloaded")
    private int isDownloaded;

    @ColumnInfo(name = "server_id")
    private int server_id;

    /**
     * Kept as a String, so Room stores it as text with no date conversion.
     */
    @ColumnInfo(name = "lastDate")
    private String lastDate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategory_type() {
        return category_type;
    }

    public void setCategory_type(String category_type) {
        this.category_type = category_type;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public int getIsDownloaded() {
        return isDownloaded;
    }

    public void setIsDownloaded(int isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public int getServer_id() {
        return server_id;
    }

    public void setServer_id(int server_id) {
        this.server_id = server_id;
    }

    public String getLastDate() {
        return lastDate;
    }

    public void setLastDate(String lastDate) {
        this.lastDate = lastDate;
    }
}
