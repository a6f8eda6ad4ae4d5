/*
 * Reads and writes the abtest table for ABTestBean rows, mapping id to the switch_id column and
 * currentTest to the current column. Batch inserts and the delete-all both run inside a database
 * transaction, and their reusable statements are built once in the constructor and shared by later
 * calls. getById runs a parameterised select and builds at most one bean from the first row.
 */
package com.evmeto.sdk.abtest.Dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.evmeto.sdk.abtest.ABTestBean;
import com.evmeto.sdk.abtest.ABTestContants;

import java.util.List;

public class ABTestDao_Impl implements ABTestDao {

    private final RoomDatabase database;

    private final EntityInsertionAdapter insertionAdapter;

    private final SharedSQLiteStatement deleteAllStatement;

    public ABTestDao_Impl(RoomDatabase database) {
        this.database = database;
        // Bind positions follow the column order in createQuery: position 1 is switch_id and
        // position 2 is current, and a null field binds SQL NULL.
        this.insertionAdapter = new EntityInsertionAdapter<ABTestBean>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, ABTestBean value) {
                if (value.id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.id);
                }
                if (value.currentTest == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.currentTest);
                }
            }

            @Override
            public String createQuery() {
                // OR ABORT makes a row whose switch_id already exists fail with a constraint error
                // instead of replacing the stored row.
                return "INSERT OR ABORT INTO `" + ABTestContants.TABLE_NAME + "`(`switch_id`,`current`) VALUES (?,?)";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM " + ABTestContants.TABLE_NAME;
            }
        };
    }

    @Override
    public void insert(List<ABTestBean> list) {
        // If any row fails, setTransactionSuccessful is skipped and endTransaction rolls back the
        // whole list, so a batch is stored entirely or not at all.
        this.database.beginTransaction();
        try {
            insertionAdapter.insert(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // The shared statement is acquired for this call and released in finally, so later calls
        // can reuse it even if the delete throws.
        SupportSQLiteStatement stmt = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            deleteAllStatement.release(stmt);
        }
    }

    @Override
    public ABTestBean getById(String switchId) {
        final String _sql = "SELECT * FROM " + ABTestContants.TABLE_NAME + " WHERE abtest.switch_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null id binds NULL, and because "= NULL" matches no row in SQL, the lookup then
        // returns null.
        if (switchId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, switchId);
        }
        final Cursor _cursor = this.database.query(_statement);
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("switch_id");
            int _cursorIndexOfCurrentTest = _cursor.getColumnIndexOrThrow("current");
            final ABTestBean _result;
            // switch_id is the primary key, so at most one row matches; no match yields null.
            if (_cursor.moveToFirst()) {
                _result = new ABTestBean();
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _result.id = _tmpId;
                final String _tmpCurrentTest;
                _tmpCurrentTest = _cursor.getString(_cursorIndexOfCurrentTest);
                _result.currentTest = _tmpCurrentTest;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
