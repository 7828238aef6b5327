/*
 * Implements the receipt store against a Room database, written out by hand. Inserts go through an
 * insertion adapter that replaces on conflict. Both deletes share one helper that binds string
 * arguments and runs an update inside a transaction. Reads map cursor rows back into
 * AttachmentItem objects, and getReceipts wraps the blocking getAttachments. The reactive methods
 * only wrap the work in callables, so the database is not touched until someone subscribes, and it
 * runs on whatever scheduler the caller picks.
 */
package app.attachment;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;

/**
 * The Receipt table's DAO, written in the form Room generates for ImageStore.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ImageStore_Impl implements ImageStore {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfReceipt;

  public ImageStore_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReceipt = new EntityInsertionAdapter(__db) {
      @Override
      protected String createQuery() {
        // nullif turns an id of 0 into NULL. For an integer primary key, an unsaved item with the
        // default id 0 then gets an id chosen by SQLite. Any other id that conflicts replaces the
        // existing row because of OR REPLACE.
        return "INSERT OR REPLACE INTO `Receipt` (`name`,`account_id`,`group_id`,`url`,`status`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Object object) {
        AttachmentItem value = (AttachmentItem) object;
        // Placeholders 1 to 6 follow the column order in the query above. The nullable strings go
        // through bindText.
        bindText(stmt, 1, value.getName());
        bindText(stmt, 2, value.getAccountId());
        bindText(stmt, 3, value.getGroupId());
        bindText(stmt, 4, value.getUrl());
        stmt.bindLong(5, value.getStatus());
        stmt.bindLong(6, value.getId());
      }
    };
  }

  // Binds SQL NULL for a null value, because bindString rejects null. A NULL parameter in "= ?"
  // matches no row, so a null key finds or deletes nothing.
  private static void bindText(SupportSQLiteProgram stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  // No type converters are needed, since every column is read and bound as a String, int or long.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Single<Long> insert(final AttachmentItem receipt) {
    return Single.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // The insert runs in a transaction. If insertAndReturnId throws before
        // setTransactionSuccessful, endTransaction in the finally block rolls it back.
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfReceipt.insertAndReturnId(receipt);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable delete(final String accountId, final String groupId, final String name) {
    // All three keys must match for a row to be deleted.
    return execute("DELETE FROM `Receipt` WHERE `account_id` = ? AND `group_id` = ? AND `name` = ?", accountId, groupId, name);
  }

  @Override
  public Completable deleteReceipts(final String accountId) {
    // Removes every receipt of the account, whatever its group.
    return execute("DELETE FROM `Receipt` WHERE `account_id` = ?", accountId);
  }

  // Arguments bind to placeholders 1 to n in the order given, so their number and order must match
  // the question marks in sql.
  private Completable execute(final String sql, final String... args) {
    return Completable.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // The statement is compiled inside the callable, so every subscription compiles it and
        // runs it again.
        final SupportSQLiteStatement _stmt = __db.compileStatement(sql);
        for (int i = 0; i < args.length; i++) {
          bindText(_stmt, i + 1, args[i]);
        }
        __db.beginTransaction();
        try {
          // The count of affected rows is returned, but the Completable discards it.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Maybe<List<AttachmentItem>> getReceipts(final String accountId, final String groupId) {
    // Maybe.fromCallable completes empty only when the callable returns null. getAttachments
    // returns an empty list when no row matches, so this Maybe still emits a value.
    return Maybe.fromCallable(new Callable<List<AttachmentItem>>() {
      @Override
      public List<AttachmentItem> call() throws Exception {
        return getAttachments(accountId, groupId);
      }
    });
  }

  @Override
  public List<AttachmentItem> getAttachments(final String accountId, final String groupId) {
    // acquire takes the placeholder count, 2, and returns a pooled query object. The finally block
    // gives it back with release.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM `Receipt` WHERE `account_id` = ? AND `group_id` = ?", 2);
    bindText(_statement, 1, accountId);
    bindText(_statement, 2, groupId);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop. A missing column throws
      // IllegalArgumentException instead of reading the wrong data.
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // The list is sized to the row count, so it does not need to grow.
      final List<AttachmentItem> _result = new ArrayList<AttachmentItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AttachmentItem _item = new AttachmentItem(_cursor.getString(_cursorIndexOfName),
            _cursor.getString(_cursorIndexOfAccountId), _cursor.getString(_cursorIndexOfGroupId),
            _cursor.getString(_cursorIndexOfUrl), _cursor.getInt(_cursorIndexOfStatus));
        // id is not a constructor parameter, so it is set after the object is built.
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }
}
