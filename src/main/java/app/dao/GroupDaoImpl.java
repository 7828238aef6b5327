/*
 * Maps Group objects to and from the `group` SQLite table through Room. The constructor prepares
 * the SQL adapters and shared statements once, and the methods reuse them. insert, deleteAll and
 * getAll return deferred Single or Maybe values whose work runs on whatever thread subscribes, and
 * runs again for each subscription, while insertAll blocks the caller at once. Each write runs in
 * its own transaction, which commits only if setTransactionSuccessful is reached before
 * endTransaction.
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

import com.zenvaro.myprofile.model.Group;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GroupDaoImpl implements GroupDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfGroup;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfGroup;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfUpdateStatus;

  public GroupDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGroup = new EntityInsertionAdapter(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE makes a row that clashes on a unique or primary key replace the stored row
        // instead of failing; the table name is quoted because GROUP is an SQL keyword.
        return "INSERT OR REPLACE INTO `group` (`unique_url`,`account_id`,`participant_id`,`title`,`create_date`,`status`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, Object object) {
        bind(statement, (Group) object);
      }

      // Fills placeholders 1 to 6 in column order, binding SQL NULL for each absent string because
      // bindString takes a non-null value; getId feeds account_id, and status is bound as a number
      // with no null branch.
      protected void bind(SupportSQLiteStatement stmt, Group value) {
        if (value.getUnique_url() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUnique_url());
        }
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        if (value.getParticipant_id() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getParticipant_id());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getCreate_date() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCreate_date());
        }
        stmt.bindLong(6, value.getStatus());
      }
    };
    this.__deletionAdapterOfGroup = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `group` WHERE `unique_url` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Object object) {
        stmt.bindString(1, ((Group) object).getUnique_url());
      }
    };
 
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM `group`";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 takes the new status, placeholder 2 the unique_url of the row to change.
        final String _query = "UPDATE `group` SET status = ? WHERE unique_url = ?";
        return _query;
      }
    };
  }

  // This DAO needs no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Single<Long> insert(final Group group) {
    // The insert runs once per subscription; the Single emits the row id from insertAndReturnId,
    // or signals the exception after endTransaction has rolled the insert back.
    return Single.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfGroup.insertAndReturnId(group);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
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
        // Acquired before the transaction opens and released in the outer finally, after
        // endTransaction, so the shared statement is returned even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
          __db.beginTransaction();
          try {
            // Number of rows removed: three stored groups give 3, an empty table gives 0.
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
  public void insertAll(final List<Group> groups) {
    // Runs immediately on the calling thread and blocks it, unlike the reactive methods; the
    // assertNotSuspendingTransaction check throws before any transaction opens.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction covers the whole list: if any row throws, setTransactionSuccessful is
      // skipped and every row of the batch rolls back; an empty list commits nothing.
      __insertionAdapterOfGroup.insert(groups);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Maybe<List<Group>> getAll() {
    final String _sql = "SELECT * from `group`";
    // The zero-argument query is taken from Room's pool when getAll is called, not on subscribe,
    // and serves every subscription of the returned Maybe.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Maybe.fromCallable(new Callable<List<Group>>() {
      @Override
      public List<Group> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Positions are looked up by name once per run, so the row loop doesn't rely on SELECT *
          // column order; a missing column throws before any row is read.
          final int _cursorIndexOfUniqueUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_url");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
          final int _cursorIndexOfParticipantId = CursorUtil.getColumnIndexOrThrow(_cursor, "participant_id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "create_date");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          // Sized to the row count; with no rows the Maybe still emits an empty list and never
          // completes empty, since the result is never null.
          final List<Group> _result = new ArrayList<Group>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Group _item;
            final String _tmpUniqueUrl;
            if (_cursor.isNull(_cursorIndexOfUniqueUrl)) {
              _tmpUniqueUrl = null;
            } else {
              _tmpUniqueUrl = _cursor.getString(_cursorIndexOfUniqueUrl);
            }
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpParticipantId;
            if (_cursor.isNull(_cursorIndexOfParticipantId)) {
              _tmpParticipantId = null;
            } else {
              _tmpParticipantId = _cursor.getString(_cursorIndexOfParticipantId);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpCreateDate;
            if (_cursor.isNull(_cursorIndexOfCreateDate)) {
              _tmpCreateDate = null;
            } else {
              _tmpCreateDate = _cursor.getString(_cursorIndexOfCreateDate);
            }
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            // Argument order follows the Group constructor: account_id feeds the second argument,
            // status the last.
            _item = new Group(_tmpUniqueUrl,_tmpId,_tmpParticipantId,_tmpTitle,_tmpCreateDate,_tmpStatus);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closes the cursor even when a lookup or a row read throws.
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
