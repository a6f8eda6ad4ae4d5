/*
 * Lazily builds one process-wide Room database for the Follow entity in the file named by
 * DATABASE_NAME, using the application context from DYBaseApplication, and hands out its FollowDao
 * through getFollowDao.
 */
package com.evmeto.follow.dao;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.evmeto.module.base.DYBaseApplication;


import follow.dao.Follow;
import follow.dao.FollowDao;

@Database(entities = {Follow.class}, version = 1, exportSchema = false)
public abstract class FollowDatabase extends RoomDatabase {

    public static final String DATABASE_NAME = "rush_follow.db";
    public static FollowDatabase instance;

    // The first null test skips the lock once the database exists; the second, under the class
    // lock, stops two threads that both saw null from building two databases.
    public static FollowDatabase getInstance() {
        if (instance == null) {
            synchronized (FollowDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(DYBaseApplication.getInstance(), FollowDatabase.class, DATABASE_NAME).build();//构建
                }
            }
        }
        return instance;
    }

    /**
     * 关闭数据库
     */
    public void closeDatabase() {
        instance.close();
    }

    public abstract FollowDao getFollowDao();
}
