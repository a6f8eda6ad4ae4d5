/*
 * Room entity for one follow row: roomId is the non-null primary key and pushStatus is stored in
 * push_status as 1 or 0. FollowDao_Impl builds rows through the two-argument constructor.
 */
package com.evmeto.follow.dao;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import androidx.annotation.NonNull;

@Entity(tableName = FollowDao.TABLE_NAME)
public class LocalFollowBean {
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "room_id")
    public String roomId;

    @ColumnInfo(name = "push_status")
    public boolean pushStatus;

    public LocalFollowBean(@NonNull String roomId,boolean pushStatus) {
        this.roomId = roomId;
        this.pushStatus = pushStatus;
    }

}
