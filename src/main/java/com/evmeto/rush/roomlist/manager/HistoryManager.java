/*
 * Records which rooms were visited and when, in the history table of the database from SQLHelper,
 * with room_id and last_time in seconds. Each method opens its own database handle, runs one query
 * or write, and closes the handle in finally. Exceptions are caught and printed, so a failure
 * shows up only as an empty or null result. A single visit is added or refreshed with the current
 * time, while a batch of entries is merged in one transaction that keeps the newer time per room.
 * Readers return one room's time or up to 99 most recent room ids, as a list or as comma-joined
 * text.
 */
package com.evmeto.rush.roomlist.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evmeto.db.SQLHelper;
import com.evmeto.rush.roomlist.model.LiveHistoryBean;

import java.util.ArrayList;
import java.util.List;

public class HistoryManager {
    /**
     * Lazy singleton with no state of its own. It only gives callers one shared entry point.
     */
    private static HistoryManager instance;

    private HistoryManager() {
    }

    public static HistoryManager getInstance() {
        if (instance == null) {
            synchronized (HistoryManager.class) {
                if (instance == null) {
                    instance = new HistoryManager();
                }
            }
        }
        return instance;
    }


    public void clearHistory() {
        SQLiteDatabase db = null;
        try {
            db = SQLHelper.getInstance().getWritableDatabase();
            db.execSQL("delete from history");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    public void deleteHistory(String rid) {
        SQLiteDatabase db = null;
        try {
            db = SQLHelper.getInstance().getWritableDatabase();
            db.delete("history", "room_id = ?", new String[]{rid});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Looks the room up first, then updates or inserts, so this path adds at most one row per
     * room. last_time is the current time in whole seconds: 12345678 ms becomes 12345.
     */
    public void addOrUpdateHistory(String rid) {
        SQLiteDatabase db = null;
        try {
            db = SQLHelper.getInstance().getWritableDatabase();
            Cursor cursor = db.query(true, "history", null, "room_id = ?", new String[]{rid}, null, null, null, null);
            ContentValues cv = new ContentValues();
            cv.put("room_id", rid);
            cv.put("last_time", System.currentTimeMillis() / 1000);
            if (cursor.getCount() != 0) {
                db.update("history", cv, "room_id = ?", new String[]{rid});
            } else {
                db.insert("history", null, cv);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Returns the stored seconds as a decimal string. Returns null when the room has no row or the
     * query fails.
     */
    public String getLastTime(String rid) {
        SQLiteDatabase db = null;
        String lastTime = null;
        try {
            db = SQLHelper.getInstance().getReadableDatabase();
            Cursor cursor = db.query(true, "history", null, "room_id = ?", new String[]{rid}, null, null, "last_time desc", null);
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    lastTime = String.valueOf(cursor.getInt(cursor.getColumnIndex("last_time")));
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return lastTime;
    }

    /**
     * Merges a batch in one transaction, so the writes either all commit or are all rolled back.
     * Rollback happens when an exception skips setTransactionSuccessful before endTransaction.
     * synchronized stops two batches on this instance from interleaving.
     */
    public synchronized void saveHistoryList(List<LiveHistoryBean> histories) {
        SQLiteDatabase db = null;
        try {
            db = SQLHelper.getInstance().getWritableDatabase();
            db.beginTransaction();
            for (LiveHistoryBean history : histories) {
                Cursor cursor = db.query(true, "history", null, "room_id = ?", new String[]{history.roomId}, null, null, null, null);
                ContentValues cv = new ContentValues();
                cv.put("room_id", history.roomId);
                String lastTime = history.lastTime;
                // Each entry's time is chosen in this order: its own lastTime, else the time
                // already stored for the room, else the current time in seconds.
                if (TextUtils.isEmpty(lastTime) && cursor.moveToFirst()) {
                    lastTime = String.valueOf(cursor.getInt(cursor.getColumnIndex("last_time")));
                }
                if (TextUtils.isEmpty(lastTime)) {
                    lastTime = String.valueOf(System.currentTimeMillis() / 1000);
                }
                // Long.valueOf throws on non-numeric text, which rolls back the whole batch.
                Long timestamp = Long.valueOf(lastTime);
                cv.put("last_time", timestamp);
                // only overwrite an existing row with a newer time
                if (cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    // Example: with 500 stored, an entry at 600 updates the row, while one at 400
                    // is skipped. Equal times are skipped too, so an entry with no lastTime that
                    // took the stored time leaves the row unchanged.
                    if (timestamp > cursor.getInt(cursor.getColumnIndex("last_time"))) {
                        db.update("history", cv, "room_id = ?", new String[]{history.roomId});
                    }
                } else {
                    db.insert("history", null, cv);
                }
                cursor.close();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }

    public String getRecentRoomIds() {
        StringBuilder sb = new StringBuilder();
        SQLiteDatabase db = null;
        try {
            db = SQLHelper.getInstance().getReadableDatabase();
            // Distinct rows, newest first, limited to 99. Every id is followed by a comma, the
            // last one included: rooms 12 and 34 give "12,34,", and no rows give an empty string.
            Cursor cursor = db.query(true, "history", null, null, null, null, null, "last_time desc", "99");
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    sb.append(cursor.getString(cursor.getColumnIndex("room_id")));
                    sb.append(",");
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return sb.toString();
    }

    /**
     * Same query as getRecentRoomIds, but returns the ids as a list. The list is empty when there
     * are no rows or the query fails.
     */
    public List<String> getRecentRoomIdList() {
        List<String> historyRoomList = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = SQLHelper.getInstance().getReadableDatabase();
            Cursor cursor = db.query(true, "history", null, null, null, null, null, "last_time desc", "99");
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    String rid = cursor.getString(cursor.getColumnIndex("room_id"));
                    historyRoomList.add(rid);
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return historyRoomList;
    }
}
