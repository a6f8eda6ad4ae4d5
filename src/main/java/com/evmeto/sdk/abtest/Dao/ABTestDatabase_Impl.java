/*
 * Concrete Room database for the abtest table: it builds the SQLite open helper, supplies the
 * schema callbacks Room runs on create, open and version change, and hands out one DAO per
 * database object. RoomOpenHelper calls createAllTables for a new file, validateMigration to check
 * the table after a migration, and onOpen once the file is ready. The identity hash written into
 * room_master_table and the one passed to RoomOpenHelper are the same string and must stay equal,
 * since Room compares the stored value with the expected one when it opens an existing file.
 */
package com.evmeto.sdk.abtest.Dao;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.evmeto.sdk.abtest.ABTestContants;

import java.util.HashMap;
import java.util.HashSet;

public class ABTestDatabase_Impl extends ABTestDatabase {

    private volatile ABTestDao abTestDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate version 1 matches the version in the @Database annotation on ABTestDatabase.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `" + ABTestContants.TABLE_NAME + "` (`switch_id` TEXT NOT NULL, `current` TEXT, PRIMARY KEY(`switch_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"e41410901910bfa8b6c04c67a5036ece\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Only the abtest table is dropped; room_master_table stays.
                _db.execSQL("DROP TABLE IF EXISTS `" + ABTestContants.TABLE_NAME + "`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    int _size = mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase and the invalidation tracker are set up before the registered
                // callbacks run, so those callbacks see an initialised database object.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    int _size = mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Expected schema: switch_id is TEXT, NOT NULL and at primary-key position 1;
                // current is nullable TEXT outside the key; there are no foreign keys or indices.
                // Any difference from the table read from disk throws IllegalStateException naming
                // both.
                final HashMap<String, TableInfo.Column> _columnsAbtest = new HashMap<String, TableInfo.Column>(2);
                _columnsAbtest.put("switch_id", new TableInfo.Column("switch_id", "TEXT", true, 1));
                _columnsAbtest.put("current", new TableInfo.Column("current", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAbtest = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAbtest = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoAbtest = new TableInfo(ABTestContants.TABLE_NAME, _columnsAbtest, _foreignKeysAbtest, _indicesAbtest);
                final TableInfo _existingAbtest = TableInfo.read(_db, ABTestContants.TABLE_NAME);
                if (!_infoAbtest.equals(_existingAbtest)) {
                    throw new IllegalStateException("Migration didn't properly handle " + ABTestContants.TABLE_NAME + "(com.evmeto.sdk.abtest.ABTestBean).\n"
                            + " Expected:\n" + _infoAbtest + "\n"
                            + " Found:\n" + _existingAbtest);
                }
            }
        }, "e41410901910bfa8b6c04c67a5036ece");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Tracks changes to the abtest table only.
        return new InvalidationTracker(this, ABTestContants.TABLE_NAME);
    }

    @Override
    public ABTestDao getAbTestDao() {
        // Double-checked creation: the volatile field lets the fast path skip locking, and the
        // re-check under the lock keeps two threads from creating separate DAOs.
        if (abTestDao != null) {
            return abTestDao;
        } else {
            synchronized (this) {
                if (abTestDao == null) {
                    abTestDao = new ABTestDao_Impl(this);
                }
                return abTestDao;
            }
        }
    }
}
