package com.mt.potovdomkerashs.lvnyssa.room;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface DataDao {


    @Insert
    public void insertCardItems(CardItems obj);

    @Insert
    public void insertCardCategory(CardCategoryItems obj);

    /**
     * Returns the number of rows changed, or 0 when no card has this cid.
     */
    @Query("UPDATE CardItems SET lastDate=(:last) WHERE cid=(:cid)")
    public int UpdateCardItemLastDate(String last,int cid);

    /**
     * Sets lastDate on the rows of one category only, and returns how many there were.
     */
    @Query("UPDATE CardCategoryItems SET lastDate=(:last) WHERE category_type=(:category_type)")
    public int UpdateCardLastDate(String last, String category_type);

    /**
     * server_id is TEXT in CardItems, so it is sorted as a number: "10" comes before "9".
     */
    @Query("SELECT * FROM CardItems WHERE cid=(:cid) ORDER BY CAST(server_id AS INTEGER) DESC")
    List<CardItems> getCardItemDetails(int cid);

    @Query("SELECT COUNT(id) FROM CardItems WHERE cid=(:cid)")
    int getCardCount(int cid);

    @Query("SELECT COUNT(id) FROM CardCategoryItems ")
    int getCardCount();

    @Query("SELECT * FROM CardCategoryItems WHERE category_type=(:category_type) ORDER BY server_id DESC")
    List<CardCategoryItems> getCardCategoryDetails(String category_type);
}
