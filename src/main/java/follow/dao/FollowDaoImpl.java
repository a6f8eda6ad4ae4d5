/*
 * Implements FollowDao on a RoomDatabase using prepared statements and Room adapters. Each write
 * runs inside a transaction that is ended in finally and marked successful only when the statement
 * returns normally. Each read acquires a RoomSQLiteQuery, binds its arguments, maps the cursor,
 * then closes the cursor and releases the query. Rows store room_id as text and push_status as 1
 * or 0.
 */
package follow.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;


public final class FollowDaoImpl implements FollowDao {
    public final RoomDatabase __db;

    /**
     * Binds room_id to parameter 1 and push_status to parameter 2; INSERT OR ABORT makes a
     * duplicate room_id fail with a constraint error instead of replacing the row.
     */
    public final EntityInsertionAdapter __insertionAdapterOfFollow;

    /**
     * Deletes by primary key, so only each entity's room_id is bound.
     */
    public final EntityDeletionOrUpdateAdapter __deletionAdapterOfFollow;

    /**
     * Binds room_id twice, as parameter 1 for SET and parameter 3 for WHERE, so a row is found and
     * rewritten by its own id; push_status is parameter 2.
     */
    public final EntityDeletionOrUpdateAdapter __updateAdapterOfFollow;

    /**
     * One compiled statement is shared across deleteByRoomId calls; each acquire must be paired
     * with a release so it can be handed out again.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteByRoomId;

    public FollowDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfFollow = new EntityInsertionAdapter<Follow>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `follow`(`room_id`,`push_status`) VALUES (?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final Follow value) {
                if (value.roomId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.roomId);
                }
                // Booleans are stored as integers: true binds 1 and false binds 0.
                final int _tmp = value.pushStatus ? 1 : 0;
                stmt.bindLong(2, _tmp);
            }
        };
        this.__deletionAdapterOfFollow = new EntityDeletionOrUpdateAdapter<Follow>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `follow` WHERE `room_id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final Follow value) {
                if (value.roomId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.roomId);
                }
            }
        };
        this.__updateAdapterOfFollow = new EntityDeletionOrUpdateAdapter<Follow>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `follow` SET `room_id` = ?,`push_status` = ? WHERE `room_id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final Follow value) {
                if (value.roomId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.roomId);
                }
                final int _tmp = value.pushStatus ? 1 : 0;
                stmt.bindLong(2, _tmp);
                if (value.roomId == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.roomId);
                }
            }
        };
        this.__preparedStmtOfDeleteByRoomId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM follow WHERE follow.room_id = ?";
                return _query;
            }
        };
    }

    @Override
    public long insert(final Follow follow) {
        // beginTransaction() is always balanced by endTransaction() in finally. setTransactionSuccessful() is reached only when the adapter call
        // returns without throwing.
        this.__db.beginTransaction();
        try {
            final long _result = this.__insertionAdapterOfFollow.insertAndReturnId(follow);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public int update(final Follow follow) {
        int _total = 0;
        this.__db.beginTransaction();
        try {
            _total +=__updateAdapterOfFollow.handle(follow);
            this.__db.setTransactionSuccessful();
            return _total;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public long countByRoomId(final String roomId) {
        final String _sql = "SELECT count(*) FROM follow WHERE follow.room_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Binding null compares room_id = NULL, which matches no row in SQL, so the count is 0.
        if (roomId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, roomId);
        }
        final Cursor _cursor = this.__db.query(_statement);
        try {
            final long _result;
            // count(*) yields a single row; the fallback to 0 only covers a cursor with no rows.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            } else {
                _result = 0L;
            }
            return _result;
        } finally {
            _cursor.close();
            // The cursor is closed before the query is released for reuse.
            _statement.release();
        }
    }

    @Override
    public int deleteAll(final List<Follow> follows) {
        int _total = 0;
        this.__db.beginTransaction();
        try {
            _total +=__deletionAdapterOfFollow.handleMultiple(follows);
            this.__db.setTransactionSuccessful();
            return _total;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public long count() {
        final String _sql = "SELECT count(*) FROM follow";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = this.__db.query(_statement);
        try {
            final long _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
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
    public int deleteByRoomId(final String roomId) {
        int _result = 0;
        // Acquired before the transaction begins and released in finally after it ends, so the
        // shared statement is returned even when the delete throws.
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteByRoomId.acquire();
        this.__db.beginTransaction();
        try {
            int _argIndex = 1;
            if (roomId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, roomId);
            }
            _result=_stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteByRoomId.release(_stmt);
        }
    }

    @Override
    public List<Follow> getPage(final int start, final int limit) {
        final String _sql = "SELECT * FROM follow LIMIT ?,?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, start);
        _argIndex = 2;
        _statement.bindLong(_argIndex, limit);
        final Cursor _cursor = this.__db.query(_statement);
        try {
            // Column indexes are looked up by name once, before the loop; a missing column throws
            // IllegalArgumentException.
            final int _cursorIndexOfRoomId = _cursor.getColumnIndexOrThrow("room_id");
            final int _cursorIndexOfPushStatus = _cursor.getColumnIndexOrThrow("push_status");
            // The list is sized up front to the cursor's row count.
            final List<Follow> _result = new ArrayList<Follow>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Follow _item;
                final String _tmpRoomId;
                _tmpRoomId  = _cursor.getString(_cursorIndexOfRoomId);
                final boolean _tmpPushStatus;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfPushStatus);
                // Any non-zero push_status is read as true.
                _tmpPushStatus = _tmp != 0;
                _item = new Follow(_tmpRoomId,_tmpPushStatus);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Follow> getAll() {
        final String _sql = "SELECT * FROM follow";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = this.__db.query(_statement);
        try {
            final int _cursorIndexOfRoomId = _cursor.getColumnIndexOrThrow("room_id");
            final int _cursorIndexOfPushStatus = _cursor.getColumnIndexOrThrow("push_status");
            final List<Follow> _result = new ArrayList<Follow>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Follow _item;
                final String _tmpRoomId;
                _tmpRoomId  = _cursor.getString(_cursorIndexOfRoomId);
                final boolean _tmpPushStatus;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfPushStatus);
                _tmpPushStatus = _tmp != 0;
                _item = new Follow(_tmpRoomId,_tmpPushStatus);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
