/*
 * Concrete FollowDatabase that Room uses at runtime for the follow table, which has a text room_id
 * primary key and an integer push_status. createOpenHelper wraps a RoomOpenHelper.Delegate in the
 * helper from the configured SQLite factory. The delegate creates or drops the table and checks
 * its shape after migrations. Its onOpen stores the live database and starts invalidation
 * tracking. getFollowDao hands out one lazily created FollowDaoImpl per database object.
 */
package com.evmeto.follow.dao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import follow.dao.FollowDao;
import follow.dao.FollowDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public final class FollowDatabase_Impl extends FollowDatabase {
  /**
   * Volatile so the unlocked read in getFollowDao sees a DAO fully built by another thread.
   */
  public volatile FollowDao _followDao;

  @Override
  public void clearAllTables() {
    // Deleting and vacuuming is blocking disk work, so this call refuses to run on the main
    // thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Only rows are deleted; the table and its schema stay in place.
      _db.execSQL("DELETE FROM `follow`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs after the transaction ends, so write-ahead log pages reach the main
      // file before VACUUM. VACUUM is skipped while an outer transaction is open, since SQLite
      // cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Observers registered for the follow table are notified when its rows change.
    return new InvalidationTracker(this, "follow");
  }

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 1 must match version = 1 in the @Database annotation. The two hash strings
    // passed after the delegate are checked against the hash stored in the database file.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `follow` (`room_id` TEXT NOT NULL, `push_status` INTEGER NOT NULL, PRIMARY KEY(`room_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Writes the schema identity hash into the single master-table row, so later opens can
        // detect a schema that no longer matches.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"f84f60eca9168c13b8ecc8a4b1b45db9\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `follow`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were added through the builder, so the loop is
        // guarded.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      protected void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be set before the invalidation tracker is initialized and before user
        // onOpen callbacks run, since both use the open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsFollow = new HashMap<String, TableInfo.Column>(2);
        // The last argument is the primary-key position: 1 for room_id, 0 for a column outside the
        // key.
        _columnsFollow.put("room_id", new TableInfo.Column("room_id", "TEXT", true, 1));
        _columnsFollow.put("push_status", new TableInfo.Column("push_status", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFollow = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFollow = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFollow = new TableInfo("follow", _columnsFollow, _foreignKeysFollow, _indicesFollow);
        // Reads the actual table shape from the file. Any difference in columns, types,
        // nullability, keys or indices throws, printing both expected and found shapes.
        final TableInfo _existingFollow = TableInfo.read(_db, "follow");
        if (! _infoFollow.equals(_existingFollow)) {
          throw new IllegalStateException("Migration didn't properly handle follow(com.evmeto.follow.dao.LocalFollowBean).\n"
                  + " Expected:\n" + _infoFollow + "\n"
                  + " Found:\n" + _existingFollow);
        }
      }
    }, "f84f60eca9168c13b8ecc8a4b1b45db9", "f3ecef4ab70431561f9c9bffb00deb9e");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public FollowDao getFollowDao() {
    // Same double-checked pattern as the database singleton: locks only while no DAO exists yet.
    if (_followDao != null) {
      return _followDao;
    } else {
      synchronized(this) {
        if(_followDao == null) {
          _followDao = new FollowDaoImpl(this);
        }
        return _followDao;
      }
    }
  }
}
