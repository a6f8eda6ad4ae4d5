package jalbera;

/**
 * The room the user is in, for the live-room dots that carry no room id of their own.
 */
public class RoomStore {

    private static final RoomStore INSTANCE = new RoomStore();

    private volatile String roomId = "";

    public static RoomStore getInstance() {
        return INSTANCE;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId == null ? "" : roomId;
    }
}
