/*
 * Storage keys shared by room-list code; RoomListDataManager clears both after a successful follow
 * sync.
 */
package roomlist;

/**
 * 房间常量
 */
public interface RoomConstants {

    String ROOM_ID_KEY = "key_room_id";

    String PUSH_STATUS_KEY = "key_push_status";

    int PUSH_STATUS_VALUE = 9;
}
