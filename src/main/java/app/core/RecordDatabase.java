package app.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.protocol.AppEnv;

public class RecordDatabase {
    public static volatile RecordDatabase mDatabase;
    public static Object mLock = new Object();
    public SQLiteOpenHelper mOpenHelper;
    public SQLiteDatabase mSQLiteDatabase;
    public boolean mResetAll = false;

    public static RecordDatabase getInstance() {
        if (mDatabase == null) {
            synchronized (RecordDatabase.class) {
                if (mDatabase == null) {
                    mDatabase = new RecordDatabase();
                }
            }
        }
        return mDatabase;
    }

    public static void createTable(SQLiteDatabase sqLiteDatabase) {
        try {
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS r_tb (a INTEGER PRIMARY KEY,f INTEGER,b INTEGER,c INTEGER,d INTEGER,e LONG,et TEXT,p INTEGER,i TEXT,j TEXT,pi TEXT,k INTEGER,l INTEGER,m INTEGER)");
        } catch (Throwable e) {
            Logger.onError();
        }
    }

    public static void deleteDatabaseFile() {
        try {
            AppEnv.getContext().getDatabasePath("r2.db").deleteOnExit();
        } catch (Throwable e) {
            Logger.onError();
        }
    }

    public static void dropTable(SQLiteDatabase sqLiteDatabase) {
        try {
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS r_tb");
        } catch (Throwable e) {
            Logger.onError();
        }
    }

    private SQLiteDatabase openDatabase() {
        SQLiteDatabase sQLiteDatabase = this.mSQLiteDatabase;
        if (sQLiteDatabase == null || !sQLiteDatabase.isOpen()) {
            this.mOpenHelper = new SQLiteOpenHelper(AppEnv.getContext(), "r3.db", null, 3) {
                @Override
                public void onCreate(SQLiteDatabase sQLiteDatabase) {
                    RecordDatabase.deleteDatabaseFile();
                    RecordDatabase.createTable(sQLiteDatabase);
                }

                @Override
                public void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i1) {
                    RecordDatabase.dropTable(sQLiteDatabase);
                    RecordDatabase.createTable(sQLiteDatabase);
                }

                @Override
                public void onDowngrade(SQLiteDatabase sQLiteDatabase, int i, int i1) {
                    RecordDatabase.dropTable(sQLiteDatabase);
                    RecordDatabase.createTable(sQLiteDatabase);
                }
            };
            this.mSQLiteDatabase = this.mOpenHelper.getWritableDatabase();
            this.mSQLiteDatabase.setLockingEnabled(false);
        }
        this.mResetAll = false;
        return this.mSQLiteDatabase;
    }


    public final int update(String tableName, ContentValues contentValues, String str) {
        synchronized (mLock) {
            try {
                return this.openDatabase().update(tableName, contentValues, str, null);
            } catch (Throwable e) {
                Logger.onError();
                return -1;
            }
        }
    }

    public final int delete(String tableName, String whereClause) {
        synchronized (mLock) {
            try {
                int deletedRows = this.openDatabase().delete(tableName, whereClause, null);
                return deletedRows;
            } catch (Throwable e) {
                Logger.onError();
                return -1;
            }
        }
    }

    public final long insert(String tableName, ContentValues values) {
        synchronized (mLock) {
            try {
                long rowId = this.openDatabase().insert(tableName, null, values);
                return rowId;
            } catch (Throwable e) {
                Logger.onError();
                return -1;
            }
        }
    }

    public final Cursor query(String sql) {
        synchronized (mLock) {
            try {
                SQLiteDatabase sQLiteDatabase = this.openDatabase();
                String[] strArr = null;
                return sQLiteDatabase.rawQuery(sql, strArr);
            } catch (Throwable e) {
                Logger.onError();
                return null;
            }
        }
    }
}
