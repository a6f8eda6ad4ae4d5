/*
 * Implements FollowDao against a RoomDatabase. Writes go through prepared adapters or a shared
 * statement inside a transaction. Reads bind their arguments to a pooled RoomSQLiteQuery and map
 * cursor rows to LocalFollowBean. pushStatus is stored as integer 1 or 0 and read back with any
 * nonzero value as true, so the write and read sides must stay in step. Every statement and cursor
 * is released or closed in a finally block.
 */
package com.evmeto.follow.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class FollowDao_Impl implements FollowDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter insertAdapter;

  private final EntityDeletionOrUpdateAdapter deleteAdapter;

  private final EntityDeletionOrUpdateAdapter updateAdapter;

  private final SharedSQLiteStatement deleteByRoomIdStatement;

  /**
   * Builds every write helper once per DAO instance, so each call reuses its SQL rather than
   * rebuilding it.
   */
  public FollowDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<LocalFollowBean>(database) {
      @Override
      public String createQuery() {
        // OR ABORT makes a second row with an existing room_id fail the primary-key constraint, so
        // insertAndReturnId throws instead of replacing the row.
        return "INSERT OR ABORT INTO `follow`(`room_id`,`push_status`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalFollowBean value) {
        // room_id is a non-null primary key, so binding NULL makes the insert fail rather than
        // store a null row.
        if (value.roomId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.roomId);
        }
        stmt.bindLong(2, value.pushStatus ? 1 : 0);
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<LocalFollowBean>(database) {
      @Override
      public String createQuery() {
        // Deletes match only on the primary key, so the pushStatus of the passed bean is ignored.
        return "DELETE FROM `follow` WHERE `room_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalFollowBean value) {
        if (value.roomId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.roomId);
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<LocalFollowBean>(database) {
      @Override
      public String createQuery() {
        // room_id is bound both as the new value and as the match key, so only push_status
        // actually changes. A bean whose room is not stored updates zero rows.
        return "UPDATE OR ABORT `follow` SET `room_id` = ?,`push_status` = ? WHERE `room_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalFollowBean value) {
        if (value.roomId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.roomId);
        }
        stmt.bindLong(2, value.pushStatus ? 1 : 0);
        if (value.roomId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.roomId);
        }
      }
    };
    // One statement is shared across deleteByRoomId calls: acquire hands out the compiled
    // statement and release returns it for reuse.
    this.deleteByRoomIdStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM follow WHERE follow.room_id = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(LocalFollowBean localFollowBean) {
    // setTransactionSuccessful runs only after the insert returns, so if the insert throws,
    // endTransaction rolls the transaction back.
    database.beginTransaction();
    try {
      long _result = insertAdapter.insertAndReturnId(localFollowBean);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int deleteList(List<LocalFollowBean> follows) {
    int _total = 0;
    database.beginTransaction();
    try {
      // handleMultiple runs the delete once per bean and sums the affected rows. Beans with no
      // stored row add 0, so the total can be less than the list size.
      _total += deleteAdapter.handleMultiple(follows);
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int update(LocalFollowBean localFollowBean) {
    int _total = 0;
    database.beginTransaction();
    try {
      _total += updateAdapter.handle(localFollowBean);
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int deleteByRoomId(String roomId) {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back to the pool even when execution throws.
    final SupportSQLiteStatement _stmt = deleteByRoomIdStatement.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      // In SQL, room_id = NULL is never true, so a null roomId deletes nothing and returns 0.
      if (roomId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, roomId);
      }
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      deleteByRoomIdStatement.release(_stmt);
    }
  }

  @Override
  public List<LocalFollowBean> getPage(int start, int limit) {
    final String _sql = "SELECT * FROM follow LIMIT ?,?";
    // The second argument is the number of bind slots, matching the two placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, start);
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = database.query(_statement);
    try {
      // getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks the column, so a
      // renamed column fails loudly here.
      final int _cursorIndexOfRoomId = _cursor.getColumnIndexOrThrow("room_id");
      final int _cursorIndexOfPushStatus = _cursor.getColumnIndexOrThrow("push_status");
      final List<LocalFollowBean> _result = new ArrayList<LocalFollowBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocalFollowBean _item;
        final String _tmpRoomId;
        _tmpRoomId = _cursor.getString(_cursorIndexOfRoomId);
        final boolean _tmpPushStatus;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPushStatus);
        // Any nonzero value reads as true, matching the 1 or 0 that the adapters write.
        _tmpPushStatus = _tmp != 0;
        _item = new LocalFollowBean(_tmpRoomId,_tmpPushStatus);
        _result.add(_item);
      }
      // An empty table or an offset past the end gives an empty list, never null.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LocalFollowBean> getAll() {
    final String _sql = "SELECT * FROM follow";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfRoomId = _cursor.getColumnIndexOrThrow("room_id");
      final int _cursorIndexOfPushStatus = _cursor.getColumnIndexOrThrow("push_status");
      final List<LocalFollowBean> _result = new ArrayList<LocalFollowBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocalFollowBean _item;
        final String _tmpRoomId;
        _tmpRoomId = _cursor.getString(_cursorIndexOfRoomId);
        final boolean _tmpPushStatus;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPushStatus);
        _tmpPushStatus = _tmp != 0;
        _item = new LocalFollowBean(_tmpRoomId,_tmpPushStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long countByRoomId(String roomId) {
    final String _sql = "SELECT count(*) FROM follow WHERE follow.room_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As in deleteByRoomId, a null roomId binds NULL, matches no row and counts 0.
    if (roomId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, roomId);
    }
    final Cursor _cursor = database.query(_statement);
    try {
      final long _result;
      // The value is the number of matching rows. A missing row or a NULL value
      // gives 0.
      if(_cursor.moveToFirst()) {
        final Long _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(0);
        }
        _result = _tmp == null ? 0L : _tmp;
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long count2() {
    // Counts every row with no filter; addFollow and addFollowsByRoomIds compare this count with
    // the follow cap.
    final String _sql = "SELECT count(*) FROM follow";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        final Long _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(0);
        }
        _result = _tmp == null ? 0L : _tmp;
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
