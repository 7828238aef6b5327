package app.dao;

import P1.h_2;
import P1.i_2;
import P1.q_2;
import P1.t_2;
import P1.w_2;

import R1.a_2;
import R1.b_2;

import T1.k_2;

import W6.f_2;
import W6.m_2;

import android.database.Cursor;

import com.zenvaro.myprofile.model.Group;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GroupDaoImpl implements GroupDao {
  private final q_2 __db;

  private final i_2 __insertionAdapterOfGroup;

  private final h_2 __deletionAdapterOfGroup;

  private final w_2 __preparedStmtOfDeleteAll;

  private final w_2 __preparedStmtOfUpdateStatus;

  public GroupDaoImpl(q_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfGroup = new i_2(__db) {
      @Override
      protected String e() {
        // INSERT OR REPLACE overwrites a row that clashes with an existing key or unique
        // constraint instead of failing. The placeholder order fixes the bind indexes 1 to 6 used
        // in bind below.
        return "INSERT OR REPLACE INTO `group` (`unique_url`,`account_id`,`participant_id`,`title`,`create_date`,`status`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void i(k_2 statement, Object object) {
        bind(statement, (Group) object);
      }

      // Indexes are 1-based and must follow the INSERT column order: 1 unique_url, 2 account_id, 3
      // participant_id, 4 title, 5 create_date, 6 status. A null field takes its own call rather
      // than the string bind.
      protected void bind(k_2 stmt, Group value) {
        if (value.getUnique_url() == null) {
          stmt.i0(1);
        } else {
          stmt.w(1, value.getUnique_url());
        }
        // getId fills the account_id column, just as getAll reads account_id back into the second
        // constructor argument.
        if (value.getId() == null) {
          stmt.i0(2);
        } else {
          stmt.w(2, value.getId());
        }
        if (value.getParticipant_id() == null) {
          stmt.i0(3);
        } else {
          stmt.w(3, value.getParticipant_id());
        }
        if (value.getTitle() == null) {
          stmt.i0(4);
        } else {
          stmt.w(4, value.getTitle());
        }
        if (value.getCreate_date() == null) {
          stmt.i0(5);
        } else {
          stmt.w(5, value.getCreate_date());
        }
        // status has no null branch, so its getter's value is always bound.
        stmt.S(6, value.getStatus());
      }
    };
    this.__deletionAdapterOfGroup = new h_2(__db) {
      @Override
      protected String e() {
        return "DELETE FROM `group` WHERE `unique_url` = ?";
      }
    };
 
    this.__preparedStmtOfDeleteAll = new w_2(__db) {
      @Override
      public String e() {
        // No WHERE clause, so every row goes.
        final String _query = "DELETE FROM `group`";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStatus = new w_2(__db) {
      @Override
      public String e() {
        // status is placeholder 1 and unique_url placeholder 2, so binds must use those indexes in
        // that order.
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
  public m_2 insert(final Group group) {
    return m_2.i(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.e();
        try {
          final Long _result = __insertionAdapterOfGroup.l(group);
          // Reached only when the insert returns normally; the call in finally runs on both paths.
          __db.z();
          return _result;
        } finally {
          __db.i();
        }
      }
    });
  }

  @Override
  public m_2 deleteAll() {
    return m_2.i(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // The statement is taken before the guarded block, and the outer finally hands it back
        // even if execution throws.
        final k_2 _stmt = __preparedStmtOfDeleteAll.b();
        try {
          __db.e();
          try {
            final Integer _result = _stmt.B();
            __db.z();
            return _result;
          } finally {
            __db.i();
          }
        } finally {
          __preparedStmtOfDeleteAll.h(_stmt);
        }
      }
    });
  }

  @Override
  public void insertAll(final List<Group> groups) {
    // Runs on the calling thread, unlike the other methods, which wrap their work in a Callable.
    // This call sits outside the try, so if it throws, the finally call is not made.
    __db.d();
    __db.e();
    try {
      __insertionAdapterOfGroup.j(groups);
      __db.z();
    } finally {
      __db.i();
    }
  }

  @Override
  public f_2 getAll() {
    final String _sql = "SELECT * from `group`";
    // Built once per getAll call and kept for every run of the callable; it is released only from
    // finalize below.
    final t_2 _statement = t_2.c(_sql, 0);
    return f_2.d(new Callable<List<Group>>() {
      @Override
      public List<Group> call() throws Exception {
        final Cursor _cursor = b_2.b(__db, _statement, false, null);
        try {
          // Columns are found by name once per run, so the order of SELECT * does not matter.
          final int _cursorIndexOfUniqueUrl = a_2.e(_cursor, "unique_url");
          final int _cursorIndexOfId = a_2.e(_cursor, "account_id");
          final int _cursorIndexOfParticipantId = a_2.e(_cursor, "participant_id");
          final int _cursorIndexOfTitle = a_2.e(_cursor, "title");
          final int _cursorIndexOfCreateDate = a_2.e(_cursor, "create_date");
          final int _cursorIndexOfStatus = a_2.e(_cursor, "status");
          // Presized from the row count; an empty table gives an empty list, never null.
          final List<Group> _result = new ArrayList<Group>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Group _item;
            final String _tmpUniqueUrl;
            // SQL NULL is checked first and kept as Java null for each text column.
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
            // No null check here, so a NULL status is not told apart from a stored number.
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            // Argument order: unique_url, account_id, participant_id, title, create_date, status.
            _item = new Group(_tmpUniqueUrl,_tmpId,_tmpParticipantId,_tmpTitle,_tmpCreateDate,_tmpStatus);
            _result.add(_item);
          }
          return _result;
        } finally {
          // In finally so the cursor is closed even if mapping a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.j();
      }
    });
  }

}
