/*
 * Creates the app's SQLite database through one shared open helper and defines the push-tag and
 * watch-history tables, whose table and column names are public for the code that queries them.
 */
package com.evmeto.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evmeto.lib.base.DYEnvConfig;

/**
 * 数据库创建和升级类
 */
public class SQLHelper extends SQLiteOpenHelper{
    private static final String DB_NAME = "dyrush.db";//数据库名
    private static final int DB_VERSION = 1;//版本号

    private SQLHelper() {
        // The helper opens the database with the application context that DYEnvConfig holds when
        // getInstance first runs.
        super(DYEnvConfig.application, DB_NAME, null, DB_VERSION);
    }

    private static SQLHelper instance;

    /**
     * Synchronized so that concurrent first calls still create only one helper.
     */
    public synchronized static SQLHelper getInstance(){
        if (instance == null) {
            instance = new SQLHelper();
        }
        return instance;
    }

    /**
     * Runs only when the database file does not exist yet; IF NOT EXISTS in both statements keeps
     * a rerun from failing on tables already present.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(CREATE_TAGS_SQL);
        db.execSQL(CREATE_HISTORY_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    //正在观看历史记录
    public static final String TABLE_HISTORY = "history";
    public static final String COLUMN_ROOM_ID = "room_id";
    public static final String COLUMN_LAST_TIME = "last_time";

    public static final String TABLE_TAGS = "sql_table_push_sdk_tags";
    public static final String KEY_TAG_NAME = "key_push_sdk_tag_name";
    public static final String KEY_TAG_VALUE = "key_push_sdk_tag_value";

    //创建推送标签表
    private static final String CREATE_TAGS_SQL = "CREATE TABLE IF NOT EXISTS "
            + TABLE_TAGS + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "+KEY_TAG_NAME + " TEXT, " + KEY_TAG_VALUE+ "  TEXT)";

    /**
     * Each history row pairs a room id stored as text with a last time stored as an integer.
     */
    private static final String CREATE_HISTORY_SQL = "CREATE TABLE IF NOT EXISTS "
            + TABLE_HISTORY + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "+COLUMN_ROOM_ID + " TEXT, " + COLUMN_LAST_TIME+ " INTEGER)";
}
