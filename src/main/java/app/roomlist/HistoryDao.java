/*
 * Keeps a per-room timestamp, in whole seconds, in the SQLite table history, which has the columns
 * room_id and last_time. Each database method opens a database from SQLHelper, runs one read or
 * write, and closes it in finally, so no open handle is shared between calls. Exceptions are
 * printed and swallowed, leaving the method's default result: null, an empty list or an empty
 * string. saveLastTime stamps one room with the current time, and saveHistory merges a batch
 * inside one transaction, keeping the newer time for each room. The readers return rooms ordered
 * newest first.
 */
package app.roomlist;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evmeto.rush.roomlist.model.LiveHistoryBean;

import java.util.ArrayList;
import java.util.List;

import com.evmeto.db.SQLHelper;

/**
 * 轻量级的数据库数据操作类
 */
public class HistoryDao {

    public static HistoryDao instance;

    public static HistoryDao getInstance() {
        if (instance == null) {
            synchronized (HistoryDao.class) {
                if (instance == null) {
                    instance = new HistoryDao();
                }
            }
        }
        return instance;
    }

    public void clearHistory() {
        SQLiteDatabase db = null;
        try {
            db = SQLHelper.getInstance().getWritableDatabase();
            String sqlString = "delete from history";
            db.execSQL(sqlString);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
    }

    public String getLastTime(String roomId) {
        String lastTime = null;
        SQLiteDatabase db = null;

        try {            db = SQLHelper.getInstance().getReadableDatabase();

            String selection = "room_id = ?";
            String[] selectionArgs = {roomId};

            // Rows arrive newest first and each pass of the loop overwrites lastTime, so if a room
            // has several rows the oldest time is returned; if it has none, null is returned.
            Cursor c = db.query(true, "history", null, selection, selectionArgs, null, null, "last_time desc", null);
            if (c.getCount() != 0) {
                while (c.moveToNext()) {
                    int time = c.getInt(c.getColumnIndex("last_time"));

                    lastTime = String.valueOf(time);
                }
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) db.close();
        }

        return lastTime;
    }

    public void saveLastTime(String roomId) {
        SQLiteDatabase db = null;

        try {
            db = SQLHelper.getInstance().getWritableDatabase();

            String selection = "room_id = ?";
            String[] selectionArgs = {roomId};
            // The cursor is only used to choose between update and insert; its row contents are
            // not read.
            Cursor c = db.query(true, "history", null, selection, selectionArgs, null, null, null, null);

            ContentValues values = new ContentValues();
            values.put("room_id", roomId);
            // Integer division drops the milliseconds, so 5,999 ms becomes 5.
            values.put("last_time", System.currentTimeMillis() / 1000);

            if (c.getCount() != 0) {
                // The update rewrites every row with this room_id, so repeated saves for one room
                // never add rows.
                db.update("history", values, "room_id = ?", new String[]{roomId});
            } else {
                db.insert("history", null, values);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
    }

    public void removeRoom(String roomId) {
        SQLiteDatabase db = null;
        try {
            db = SQLHelper.getInstance().getWritableDatabase();
            db.delete("history", "room_id = ?", new String[]{roomId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
    }

    /**
     * Synchronized on the instance, so two batches cannot interleave. The other methods are not
     * synchronized and can run alongside a batch. Any exception in the middle of a batch skips
     * setTransactionSuccessful, so endTransaction rolls back every row written so far.
     */
    public synchronized void saveHistory(List<LiveHistoryBean> rooms) {
        SQLiteDatabase db = null;
        try {

            db = SQLHelper.getInstance().getWritableDatabase();
            db.beginTransaction();    //开启事务
            for (LiveHistoryBean bean :
                    rooms) {
                String selection = "room_id = ?";
                String[] selectionArgs = {bean.roomId};
                Cursor c = db.query(true, "history", null, selection, selectionArgs, null, null, null, null);

                ContentValues values = new ContentValues();
                values.put("room_id", bean.roomId);

                String lastTime = bean.lastTime;
                // Time is chosen in this order: the bean's own lastTime, then the time already
                // stored for that room, then the current time in seconds.
                if (TextUtils.isEmpty(lastTime) && c.moveToFirst()) {
                    lastTime = String.valueOf(c.getInt(c.getColumnIndex("last_time")));
                }
                if (TextUtils.isEmpty(lastTime)) {
                    lastTime = String.valueOf(System.currentTimeMillis() / 1000);
                }

                // A lastTime that is not numeric makes Long.valueOf throw, which aborts and rolls
                // back the whole batch.
                long newTime = Long.valueOf(lastTime);
                values.put("last_time", newTime);

                if (c.getCount() != 0) {
                    c.moveToFirst();
                    int oldtime = c.getInt(c.getColumnIndex("last_time"));

                    // Only a strictly newer time overwrites the stored one. With 100 stored, an
                    // incoming 90 or 100 leaves the row unchanged and an incoming 120 replaces it.
                    // A time taken from the row itself is therefore never rewritten.
                    if (newTime > oldtime) {
                        db.update("history", values, "room_id = ?", new String[]{bean.roomId});
                    }
                } else {
                    db.insert("history", null, values);
                }
                c.close();
            }
            db.setTransactionSuccessful();       //设置事务表示成功
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // If getWritableDatabase failed, no transaction was begun, which is why endTransaction
            // is only called when db is set.
            if (db != null) {
                db.endTransaction(); //处理完成
                db.close();
            }
        }
    }

    public List<String> getRoomIds() {
        List<String> historyRooms = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = SQLHelper.getInstance().getReadableDatabase();

            // The last argument caps the result at 99 distinct rows, newest first.
            Cursor c = db.query(true, "history", null, null, null, null, null, "last_time desc", "99");
            if (c.getCount() != 0) {
                while (c.moveToNext()) {
                    String roomId = c.getString(c.getColumnIndex("room_id"));
                    historyRooms.add(roomId);
                }
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
        return historyRooms;
    }

    public String getRoomIdsText() {
        StringBuilder roomids = new StringBuilder();
        SQLiteDatabase db = null;
        try {
            db = SQLHelper.getInstance().getReadableDatabase();

            // Runs the same query as getRoomIds. Each id is followed by a comma, so ids 12 and 34
            // give "12,34," with a trailing comma.
            Cursor c = db.query(true, "history", null, null, null, null, null, "last_time desc", "99");
            if (c.getCount() != 0) {
                while (c.moveToNext()) {
                    String roomId = c.getString(c.getColumnIndex("room_id"));
                    roomids.append(roomId).append(",");
                }
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
        return roomids.toString();
    }
}
