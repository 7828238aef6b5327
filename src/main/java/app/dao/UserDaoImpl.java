/*
 * Maps User objects to and from the User SQLite table through Room. The constructor prepares an
 * insertion adapter, a delete-by-id adapter and a shared delete-all statement once, and the
 * methods reuse them. Every method returns a deferred Single or Maybe, so the database is touched
 * only when a subscriber arrives, on that subscriber's thread, and each subscription repeats the
 * work. Writes run in their own transaction, which commits only if setTransactionSuccessful is
 * reached before endTransaction.
 */
package app.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Maybe;
import io.reactivex.Single;

import android.database.Cursor;

import com.zenvaro.myprofile.model.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDaoImpl implements UserDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfUser;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfUser;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public UserDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new EntityInsertionAdapter(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE turns a clash on a unique or primary key into replacement of the stored row
        // instead of failing the insert.
        return "INSERT OR REPLACE INTO `User` (`id`,`profile_id`,`first_name`,`last_name`,`profile_type`,`verified`,`nick_name`,`preferences`,`version`,`create_date`,`update_date`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, Object object) {
        bind(statement, (User) object);
      }

      // Binds placeholders 1 to 11 in the column order of the INSERT; any null field becomes SQL
      // NULL because the bind calls take non-null values.
      protected void bind(SupportSQLiteStatement stmt, User value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getProfile_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProfile_id());
        }
        if (value.getFirst_name() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFirst_name());
        }
        if (value.getLast_name() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLast_name());
        }
        if (value.getProfile_type() == null) {
          stmt.bindNull(5);
        } else {
          // profile_type is the only numeric column here: the Integer is unboxed into a long,
          // while all other fields are bound as text.
          stmt.bindLong(5, value.getProfile_type());
        }
        if (value.getVerified() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getVerified());
        }
        if (value.getNick_name() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getNick_name());
        }
        if (value.getPreferences() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPreferences());
        }
        if (value.getVersion() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getVersion());
        }
        if (value.getCreate_date() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCreate_date());
        }
        if (value.getUpdate_date() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUpdate_date());
        }
      }
    };
    this.__deletionAdapterOfUser = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      protected String createQuery() {
        // Matches one row by id, the only placeholder the bind below fills.
        return "DELETE FROM `User` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Object object) {
        stmt.bindString(1, ((User) object).getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite compares table names case-insensitively, so `user` here and `User` in the INSERT
        // name the same table.
        final String _query = "DELETE FROM `user`";
        return _query;
      }
    };
  }

  // This DAO needs no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Single<Long> insert(final User user) {
    // The insert runs once per subscription; the Single emits the row id from insertAndReturnId,
    // or the thrown exception after endTransaction has rolled the insert back.
    return Single.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfUser.insertAndReturnId(user);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          // Without a prior setTransactionSuccessful call, endTransaction rolls back, so a failed
          // insert leaves the table unchanged.
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<Integer> deleteAll() {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // The shared statement is acquired before the transaction and released in the outer
        // finally, after endTransaction, so it goes back to Room even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
          __db.beginTransaction();
          try {
            // executeUpdateDelete yields the number of rows removed, for example 5 when five users
            // were stored and 0 on an empty table.
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    });
  }
  @Override
  public Maybe<List<User>> getAll() {
    final String _sql = "SELECT * from `user`";
    // Taken from Room's query pool with zero bind arguments as soon as getAll is called, before
    // any subscription, and reused by every subscription of the returned Maybe.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Maybe.fromCallable(new Callable<List<User>>() {
      @Override
      public List<User> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are resolved by name once per run, so the mapping below doesn't
          // depend on SELECT * ordering; a missing column throws before any row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_id");
          final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
          final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "last_name");
          final int _cursorIndexOfProfileType = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_type");
          final int _cursorIndexOfVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "verified");
          final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nick_name");
          final int _cursorIndexOfPreferences = CursorUtil.getColumnIndexOrThrow(_cursor, "preferences");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "create_date");
          final int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "update_date");
          // Presized to the row count; an empty table yields an empty list, so the Maybe emits
          // success with no users rather than completing empty.
          final List<User> _result = new ArrayList<User>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final User _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpProfile_id;
            if (_cursor.isNull(_cursorIndexOfProfileId)) {
              _tmpProfile_id = null;
            } else {
              _tmpProfile_id = _cursor.getString(_cursorIndexOfProfileId);
            }
            final String _tmpFirst_name;
            if (_cursor.isNull(_cursorIndexOfFirstName)) {
              _tmpFirst_name = null;
            } else {
              _tmpFirst_name = _cursor.getString(_cursorIndexOfFirstName);
            }
            final String _tmpLast_name;
            if (_cursor.isNull(_cursorIndexOfLastName)) {
              _tmpLast_name = null;
            } else {
              _tmpLast_name = _cursor.getString(_cursorIndexOfLastName);
            }
            final Integer _tmpProfile_type;
            // profile_type is read as an Integer, so a NULL column stays null instead of becoming
            // a number; the text columns keep null the same way.
            if (_cursor.isNull(_cursorIndexOfProfileType)) {
              _tmpProfile_type = null;
            } else {
              _tmpProfile_type = _cursor.getInt(_cursorIndexOfProfileType);
            }
            final String _tmpVerified;
            if (_cursor.isNull(_cursorIndexOfVerified)) {
              _tmpVerified = null;
            } else {
              _tmpVerified = _cursor.getString(_cursorIndexOfVerified);
            }
            final String _tmpNick_name;
            if (_cursor.isNull(_cursorIndexOfNickName)) {
              _tmpNick_name = null;
            } else {
              _tmpNick_name = _cursor.getString(_cursorIndexOfNickName);
            }
            final String _tmpPreferences;
            if (_cursor.isNull(_cursorIndexOfPreferences)) {
              _tmpPreferences = null;
            } else {
              _tmpPreferences = _cursor.getString(_cursorIndexOfPreferences);
            }
            final String _tmpVersion;
            if (_cursor.isNull(_cursorIndexOfVersion)) {
              _tmpVersion = null;
            } else {
              _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
            }
            final String _tmpCreate_date;
            if (_cursor.isNull(_cursorIndexOfCreateDate)) {
              _tmpCreate_date = null;
            } else {
              _tmpCreate_date = _cursor.getString(_cursorIndexOfCreateDate);
            }
            final String _tmpUpdate_date;
            if (_cursor.isNull(_cursorIndexOfUpdateDate)) {
              _tmpUpdate_date = null;
            } else {
              _tmpUpdate_date = _cursor.getString(_cursorIndexOfUpdateDate);
            }
            // Arguments follow the User constructor's order, which mirrors the column order of the
            // INSERT, with profile_type fifth.
            _item = new User(_tmpId,_tmpProfile_id,_tmpFirst_name,_tmpLast_name,_tmpProfile_type,_tmpVerified,_tmpNick_name,_tmpPreferences,_tmpVersion,_tmpCreate_date,_tmpUpdate_date);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even when a column lookup or a row read throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

}
