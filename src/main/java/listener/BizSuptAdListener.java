package listener;

/**
 * Room listener of the app-promotion ad, also handed the link of an ad that opens inside the room.
 */
public interface BizSuptAdListener extends RoomAdListener {
    void onMessage(String message);
}
