/*
 * Room database over the CardCategoryItems and CardItems tables, schema version 1, exposing one
 * DataDao.
 */
package com.mt.potovdomkerashs.lvnyssa.room;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

@Database(entities = {CardCategoryItems.class,CardItems.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    public abstract DataDao dataDao();
}
