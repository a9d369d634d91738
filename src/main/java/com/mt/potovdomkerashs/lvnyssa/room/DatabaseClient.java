/*
 * Creates a single Room database named PhotoVideoMaker on the first getInstance call and hands out
 * that same instance afterwards.
 */
package com.mt.potovdomkerashs.lvnyssa.room;

import android.arch.persistence.room.Room;
import android.content.Context;

/**
 * Holds the app's one Room database (Room finds AppDatabase_Impl by name).
 */
public class DatabaseClient {
    private static DatabaseClient mInstance;
    private AppDatabase appDatabase;

    private DatabaseClient(Context context) {
        // Uses the application context so the database does not keep the first caller's Activity
        // alive.
        appDatabase = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "PhotoVideoMaker").build();
    }

    /**
     * Being synchronized, two threads calling at the same time still build the database only once.
     */
    public static synchronized DatabaseClient getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DatabaseClient(context);
        }
        return mInstance;
    }

    public AppDatabase getAppDatabase() {
        return appDatabase;
    }
}
