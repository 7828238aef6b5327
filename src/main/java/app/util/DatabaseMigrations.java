package app.util;

import Q1.a_2;
import T1.g_2;

public abstract class DatabaseMigrations {
    public static final a_2 migration1To2 = new a_2(1, 2) {
        @Override
        public void a(g_2 database) {
            // Create a new table
            database.v("CREATE TABLE `Receipts` (`id` INTEGER, `account_id` TEXT NOT NULL, `group_id` TEXT NOT NULL, `bitmap_name` TEXT, `bitmap_array` BLOB, PRIMARY KEY(`id`))");
        }
    };

    public static final a_2 migration2To3 = new a_2(2, 3) {
        @Override
        public void a(g_2 database) {
            // Replace the Receipts table with the Receipt table
            database.v("DROP TABLE IF EXISTS Receipts");
            database.v("CREATE TABLE IF NOT EXISTS Receipt (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT, account_id TEXT NOT NULL, group_id TEXT, url TEXT, status INTEGER NOT NULL)");
        }
    };
}
