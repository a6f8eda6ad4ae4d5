/*
 * Room DAO for the follow table: full and paged reads, counts, insert, update by primary key, and
 * deletes by room id or by a list of entities.
 */
package follow.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface FollowDao {
    String TABLE_NAME = "follow";
    @Query("SELECT * FROM " + TABLE_NAME)
    List<Follow> getAll();

    @Query("SELECT count(*) FROM " + TABLE_NAME)
    long count();

    /**
     * SQLite's LIMIT offset,count form: start rows are skipped, then up to limit rows are
     * returned.
     */
    @Query("SELECT * FROM " + TABLE_NAME + " LIMIT :start,:limit")
    List<Follow> getPage(int start, int limit);

    //返回匹配的行数，没有匹配时为0
    @Query("SELECT count(*) FROM " + TABLE_NAME + " WHERE follow.room_id = :roomId")
    long countByRoomId(String roomId);

    @Insert
    long insert(Follow follow);

    @Update
    int update(Follow follow);

    @Query("DELETE FROM " + TABLE_NAME + " WHERE follow.room_id = :roomId")
    int deleteByRoomId(String roomId);

    @Delete
    int deleteAll(List<Follow> follows);
}
