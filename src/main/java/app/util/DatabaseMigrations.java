/*
 * Room schema migrations for versions 1 to 2 and 2 to 3, which Room applies in order when it opens
 * an older database file.
 */
package app.util;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class DatabaseMigrations {
    public static final Migration migration1To2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Create a new table
            database.execSQL("CREATE TABLE `Receipts` (`id` INTEGER, `account_id` TEXT NOT NULL, `group_id` TEXT NOT NULL, `bitmap_name` TEXT, `bitmap_array` BLOB, PRIMARY KEY(`id`))");
        }
    };

    public static final Migration migration2To3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Replace the Receipts table with the Receipt table
            database.execSQL("DROP TABLE IF EXISTS Receipts");
            // IF NOT EXISTS leaves an already present Receipt table as it is, columns included.
            database.execSQL("CREATE TABLE IF NOT EXISTS Receipt (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT, account_id TEXT NOT NULL, group_id TEXT, url TEXT, status INTEGER NOT NULL)");
        }
    };
}
