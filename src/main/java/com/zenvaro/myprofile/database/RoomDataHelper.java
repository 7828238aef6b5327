/*
 * Declares the Room database with its three DAO accessors. It hands out one process-wide instance,
 * built on first request with the two migrations from DatabaseMigrations.
 */
package com.zenvaro.myprofile.database;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.attachment.ImageStore;
import app.dao.GroupDao;
import app.dao.UserDao;
import app.util.DatabaseMigrations;

import android.content.Context;

public abstract class RoomDataHelper extends RoomDatabase {
    public abstract GroupDao getGroupDao();
    public abstract UserDao getUserDao();
    public abstract ImageStore getReceiptDao();

    private static volatile RoomDataHelper instance;

    public static RoomDataHelper getInstance(Context context) {
        // Double-checked locking. The volatile field lets later callers skip the lock, and the
        // second check stops two threads that both saw null from building two databases.
        if (instance == null) {
            synchronized (RoomDataHelper.class) {
                if(instance == null) {
                    // The application context is used, so the database does not keep a reference
                    // to the caller's component.
                    instance =
                            Room.databaseBuilder(context.getApplicationContext(), RoomDataHelper.class, "database_room")
                                    .addMigrations(DatabaseMigrations.migration1To2,DatabaseMigrations.migration2To3)
                                    .build();
                }
            }
        }
        return instance;
    }
}
