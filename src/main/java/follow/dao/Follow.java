/*
 * Room entity for one row of the follow table: a room id as the primary key, and a push flag kept
 * in push_status.
 */
package follow.dao;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = FollowDao.TABLE_NAME)
public class Follow {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "room_id")
    public String roomId;
    @ColumnInfo(name = "push_status")
    public boolean pushStatus;

    public Follow(@NonNull String roomId, boolean pushStatus) {
        this.roomId = roomId;
        this.pushStatus = pushStatus;
    }
}
