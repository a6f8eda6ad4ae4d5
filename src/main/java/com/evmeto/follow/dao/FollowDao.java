/*
 * Room query interface for the local follow table, whose rows are LocalFollowBean; FollowDao_Impl
 * implements it and FollowDatabaseManager calls it on the io scheduler.
 */
package com.evmeto.follow.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

@Dao
public interface FollowDao {
    public static final String TABLE_NAME = "follow";


    @Query("SELECT * FROM " + TABLE_NAME)
    List<LocalFollowBean> getAll();

    /**
     * SQLite reads LIMIT a,b as an offset of a followed by at most b rows: getPage(20,10) gives
     * the 21st to 30th rows, in no set order because there is no ORDER BY.
     */
    @Query("SELECT * FROM " + TABLE_NAME + " LIMIT :start,:limit")
    List<LocalFollowBean> getPage(int start,int limit);

    @Query("SELECT count(*) FROM " + TABLE_NAME + " WHERE "+TABLE_NAME+".room_id = :roomId")
    long countByRoomId(String roomId);

    @Query("SELECT count(*) FROM " + TABLE_NAME)
    long count2();

    @Insert
    long insert(LocalFollowBean bean);


    @Delete
    int deleteList(List<LocalFollowBean> follows);

    @Query("DELETE FROM " + TABLE_NAME +" WHERE "+TABLE_NAME+".room_id = :roomId")
    int deleteByRoomId(String roomId);

    @Update
    int update(LocalFollowBean bean);
}
