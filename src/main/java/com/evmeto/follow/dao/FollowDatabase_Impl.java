package com.evmeto.follow.dao;

import f2.d_2;
import f2.g_2;

import follow.dao.FollowDao;
import follow.dao.FollowDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public final class FollowDatabase_Impl extends FollowDatabase {
  public volatile FollowDao _followDao;

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final k2.c_2 _db = super.getOpenHelper().b();
    try {
      // The delete runs in a transaction so the table is emptied all at once or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `follow`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Checkpoint and VACUUM run after the transaction ends. VACUUM is skipped while an outer
      // transaction is still open, because SQLite cannot vacuum inside one.
      _db.c("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public d_2 createInvalidationTracker() {
    return new d_2(this, "follow");
  }

  @Override
  public k2.d_2 createOpenHelper(f2.a_2 configuration) {
    final g_2 _openCallback = new g_2(configuration, new g_2.a_2(1) {
      @Override
      public void a(k2.c_2 _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `follow` (`room_id` TEXT NOT NULL, `push_status` INTEGER NOT NULL, PRIMARY KEY(`room_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash stored under id 42 must equal the first hash passed to the callback below;
        // change both together.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"f84f60eca9168c13b8ecc8a4b1b45db9\")");
      }

      @Override
      public void b(k2.c_2 _db) {
        _db.execSQL("DROP TABLE IF EXISTS `follow`");
      }

      @Override
      public void c(k2.c_2 _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void d(k2.c_2 _db) {
        // Keep the handle and start invalidation tracking before any onOpen callback runs.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void e(k2.c_2 _db) {
        final HashMap<String, i2.b_2.a_2> _columnsFollow = new HashMap<String, i2.b_2.a_2>(2);
        _columnsFollow.put("room_id", new i2.b_2.a_2("room_id", "TEXT", true, 1));
        _columnsFollow.put("push_status", new i2.b_2.a_2("push_status", "INTEGER", true, 0));
        final HashSet<i2.b_2.b_3> _foreignKeysFollow = new HashSet<i2.b_2.b_3>(0);
        final HashSet<i2.b_2.d_2> _indicesFollow = new HashSet<i2.b_2.d_2>(0);
        final i2.b_2 _infoFollow = new i2.b_2("follow", _columnsFollow, _foreignKeysFollow, _indicesFollow);
        final i2.b_2 _existingFollow = i2.b_2.a(_db, "follow");
        // Expected layout is room_id TEXT primary key and push_status INTEGER, both NOT NULL, with
        // no foreign keys or indices. Any difference from the file aborts the open.
        if (! _infoFollow.equals(_existingFollow)) {
          throw new IllegalStateException("Migration didn't properly handle follow(com.evmeto.follow.dao.LocalFollowBean).\n"
                  + " Expected:\n" + _infoFollow + "\n"
                  + " Found:\n" + _existingFollow);
        }
      }
    }, "f84f60eca9168c13b8ecc8a4b1b45db9", "f3ecef4ab70431561f9c9bffb00deb9e");
    final k2.d_2.b_2 _sqliteConfig = k2.d_2.b_2.a(configuration.b)
        .a(configuration.c)
        .a(_openCallback)
        .a();
    final k2.d_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public FollowDao getFollowDao() {
    // The volatile field lets this unlocked check see a fully built DAO; the locked check stops a
    // second DAO from being created.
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
