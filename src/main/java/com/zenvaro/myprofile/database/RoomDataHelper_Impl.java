/*
 * Implements the Room database at schema version 3 over three tables: group, User and Receipt. It
 * builds the open helper that creates, migrates and validates those tables, registers them for
 * change tracking, empties them on request, and lazily creates one DAO of each kind. Room calls
 * createOpenHelper when the database is built. The delegate's callbacks then run in order:
 * creation or migration, then schema validation, then open. The table names listed in the tracker,
 * the clearing, the creation, the dropping and the validation code must all agree.
 */
package com.zenvaro.myprofile.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.dao.GroupDao;
import app.dao.GroupDaoImpl;
import app.attachment.ImageStore;
import app.attachment.ImageStore_Impl;
import app.dao.UserDao;
import app.dao.UserDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RoomDataHelper_Impl extends RoomDataHelper {
    /**
     * Each DAO field is volatile and is filled once, under the instance lock, by its getter below.
     */
    private volatile GroupDao _groupDao;

    private volatile ImageStore _receiptDao;

    private volatile UserDao _userDao;

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // These maps are empty, so no table is shadowed by another and no views are tracked. Only
        // the three named tables raise change notifications.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "group","User","Receipt");
    }

    @Override
    public void clearAllTables() {
        // This call fails on the main thread unless main-thread queries were allowed, and the
        // builder in getInstance does not allow them.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All three deletes share one transaction. Either every table is emptied or, if a
            // statement throws, none is.
            super.beginTransaction();
            // The name needs backquotes because GROUP is an SQL keyword.
            _db.execSQL("DELETE FROM `group`");
            _db.execSQL("DELETE FROM `User`");
            _db.execSQL("DELETE FROM `Receipt`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction runs even on failure, and it rolls back unless
            // setTransactionSuccessful was reached.
            super.endTransaction();
            // A full WAL checkpoint writes the log back into the main file before the VACUUM. The
            // cursor is closed at once because only the side effect is wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction
            // is still open on this connection.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
        // The 3 is the schema version, which Room compares with the file's version to choose
        // between creating, migrating or doing nothing. The first string passed after the delegate
        // is the identity hash and the second is the legacy hash.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(final SupportSQLiteDatabase _db) {
                // unique_url is the text primary key, so there can be at most one group row per
                // URL.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `group` (`unique_url` TEXT NOT NULL, `account_id` TEXT, `participant_id` TEXT, `title` TEXT, `create_date` TEXT, `status` INTEGER NOT NULL, PRIMARY KEY(`unique_url`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `User` (`id` TEXT NOT NULL, `profile_id` TEXT, `first_name` TEXT, `last_name` TEXT, `profile_type` INTEGER, `verified` TEXT, `nick_name` TEXT, `preferences` TEXT, `version` TEXT, `create_date` TEXT, `update_date` TEXT, PRIMARY KEY(`id`))");
                // Receipt's id is an auto-incrementing integer key, and account_id and status may
                // not be null.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Receipt` (`name` TEXT, `account_id` TEXT NOT NULL, `group_id` TEXT, `url` TEXT, `status` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                // Room stores the identity hash here and compares it on later opens to detect a
                // schema that changed without a version bump.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The hash written here must equal the identity hash passed to RoomOpenHelper
                // below.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '42ae846ed955a4c2a090daa482c63350')");
            }

            @Override
            public void dropAllTables(final SupportSQLiteDatabase _db) {
                // Room uses this when no migration path exists and destructive migration is
                // allowed. The drops are followed by the onDestructiveMigration callbacks.
                _db.execSQL("DROP TABLE IF EXISTS `group`");
                _db.execSQL("DROP TABLE IF EXISTS `User`");
                _db.execSQL("DROP TABLE IF EXISTS `Receipt`");
                // mCallbacks is null when no callbacks were registered, hence the check.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(final SupportSQLiteDatabase _db) {
                // This runs only after the tables are first created, not on later opens.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(final SupportSQLiteDatabase _db) {
                // Keeps the open connection on the database object and sets up the invalidation
                // tracker on it before any user onOpen callback runs.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(final SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPostMigrate(final SupportSQLiteDatabase _db) {
                // Drops any full-text-search sync triggers after migrations. None of the three
                // tables here is a full-text table.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase _db) {
                // Each table's expected shape is built column by column and compared with what
                // TableInfo.read finds in the file. The first mismatch returns a failed result
                // whose message lists both shapes, and Room then refuses to open the database.
                final HashMap<String, TableInfo.Column> _columnsGroup = new HashMap<String, TableInfo.Column>(6);
                // The Column arguments are the name, the type, the not-null flag, the primary-key
                // position (0 for non-key columns), the default value and a final marker.
                // unique_url is the only key column here, at position 1.
                _columnsGroup.put("unique_url", new TableInfo.Column("unique_url", "TEXT", true, 1, null, 1));
                _columnsGroup.put("account_id", new TableInfo.Column("account_id", "TEXT", false, 0, null, 1));
                _columnsGroup.put("participant_id", new TableInfo.Column("participant_id", "TEXT", false, 0, null, 1));
                _columnsGroup.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
                _columnsGroup.put("create_date", new TableInfo.Column("create_date", "TEXT", false, 0, null, 1));
                _columnsGroup.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysGroup = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesGroup = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoGroup = new TableInfo("group", _columnsGroup, _foreignKeysGroup, _indicesGroup);
                // Reads the table's actual columns, keys and indices from the open file.
                final TableInfo _existingGroup = TableInfo.read(_db, "group");
                if (!_infoGroup.equals(_existingGroup)) {
                    // The message names the table and its entity class, then prints the expected
                    // and found shapes.
                    return new RoomOpenHelper.ValidationResult(false, "group(com.zenvaro.myprofile.model.Group).\n"
                            + " Expected:\n" + _infoGroup + "\n"
                            + " Found:\n" + _existingGroup);
                }
                // User has a text id as its only key. Every other column is nullable, and all are
                // text except profile_type, which is a nullable integer.
                final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(11);
                _columnsUser.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsUser.put("profile_id", new TableInfo.Column("profile_id", "TEXT", false, 0, null, 1));
                _columnsUser.put("first_name", new TableInfo.Column("first_name", "TEXT", false, 0, null, 1));
                _columnsUser.put("last_name", new TableInfo.Column("last_name", "TEXT", false, 0, null, 1));
                _columnsUser.put("profile_type", new TableInfo.Column("profile_type", "INTEGER", false, 0, null, 1));
                _columnsUser.put("verified", new TableInfo.Column("verified", "TEXT", false, 0, null, 1));
                _columnsUser.put("nick_name", new TableInfo.Column("nick_name", "TEXT", false, 0, null, 1));
                _columnsUser.put("preferences", new TableInfo.Column("preferences", "TEXT", false, 0, null, 1));
                // version is stored as TEXT here, unlike the integer version fields on the ORMLite
                // models.
                _columnsUser.put("version", new TableInfo.Column("version", "TEXT", false, 0, null, 1));
                _columnsUser.put("create_date", new TableInfo.Column("create_date", "TEXT", false, 0, null, 1));
                _columnsUser.put("update_date", new TableInfo.Column("update_date", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoUser = new TableInfo("User", _columnsUser, _foreignKeysUser, _indicesUser);
                final TableInfo _existingUser = TableInfo.read(_db, "User");
                if (!_infoUser.equals(_existingUser)) {
                    return new RoomOpenHelper.ValidationResult(false, "User(com.zenvaro.myprofile.model.User).\n"
                            + " Expected:\n" + _infoUser + "\n"
                            + " Found:\n" + _existingUser);
                }
                final HashMap<String, TableInfo.Column> _columnsReceipt = new HashMap<String, TableInfo.Column>(6);
                _columnsReceipt.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                // account_id and status are the non-null columns besides id, matching the NOT NULL
                // marks in the CREATE statement.
                _columnsReceipt.put("account_id", new TableInfo.Column("account_id", "TEXT", true, 0, null, 1));
                _columnsReceipt.put("group_id", new TableInfo.Column("group_id", "TEXT", false, 0, null, 1));
                _columnsReceipt.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
                _columnsReceipt.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
                _columnsReceipt.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysReceipt = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesReceipt = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoReceipt = new TableInfo("Receipt", _columnsReceipt, _foreignKeysReceipt, _indicesReceipt);
                final TableInfo _existingReceipt = TableInfo.read(_db, "Receipt");
                if (!_infoReceipt.equals(_existingReceipt)) {
                    return new RoomOpenHelper.ValidationResult(false, "Receipt(com.zenvaro.receipts.database.Receipt).\n"
                            + " Expected:\n" + _infoReceipt + "\n"
                            + " Found:\n" + _existingReceipt);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "42ae846ed955a4c2a090daa482c63350", "90970981b0107e4fbda6fae8a16e82d0");
        // Wraps the delegate in a SQLite open-helper configuration that uses the database name
        // from the builder and the helper factory the builder chose.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The factory creates the helper, but the file is opened only on the first
        // getWritableDatabase or getReadableDatabase call.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public List<Migration> getAutoMigrations(
            final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No automatic migrations are declared, so upgrades depend on the manual migrations added
        // in getInstance.
        return new ArrayList<Migration>();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs(
            ) {
        // This set is empty because there are no auto-migrations that need specs.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecs =
                new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecs;
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Each DAO reports the type converters it needs, and Room checks them against the
        // converters given to the builder.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(GroupDao.class, GroupDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(ImageStore.class, ImageStore_Impl.getRequiredConverters());
        _typeConvertersMap.put(UserDao.class, UserDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public GroupDao getGroupDao() {
        // Once the DAO exists this path takes no lock, and volatile makes the fully built object
        // visible to other threads.
        if (_groupDao != null) {
            return _groupDao;
        } else {
            // Locks on the database itself and checks again, so two threads that race past the
            // first check still get one shared DAO.
            synchronized(this) {
                if(_groupDao == null) {
                    _groupDao = new GroupDaoImpl(this);
                }
                return _groupDao;
            }
        }
    }

    @Override
    public UserDao getUserDao() {
        // Uses the same double-checked creation and the same lock as getGroupDao.
        if (_userDao != null) {
            return _userDao;
        } else {
            synchronized(this) {
                if(_userDao == null) {
                    _userDao = new UserDaoImpl(this);
                }
                return _userDao;
            }
        }
    }

    @Override
    public ImageStore getReceiptDao() {
        // Same pattern again: the ImageStore implementation is created once with this database and
        // returned on every later call.
        if (_receiptDao != null) {
            return _receiptDao;
        } else {
            synchronized(this) {
                if(_receiptDao == null) {
                    _receiptDao = new ImageStore_Impl(this);
                }
                return _receiptDao;
            }
        }
    }
}
