/*
 * Gives the process a single Room database, devicecontrol.db, holding only AppEntity rows.
 * getInstance builds it on the first call, and each later call returns the same object, which
 * hands out AppEntityDAO through appEntityDAO.
 */
package com.android.devicecontrol.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The app records. Room builds AppDatabase_Impl, which creates the AppEntity table.
 */
@Database(entities = {AppEntity.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase instance;

    public abstract AppEntityDAO appEntityDAO();

    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            // The database is built from the application context because the instance lives as
            // long as the process, not as long as the first caller.
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "devicecontrol.db")
                    .build();
        }
        return instance;
    }
}
