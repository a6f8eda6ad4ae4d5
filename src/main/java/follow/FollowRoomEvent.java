package follow;

/**
 * Posted when the follow state of a room changes, so lists showing that room re-query it.
 */
public class FollowRoomEvent {

    public final String roomId;

    public FollowRoomEvent(String roomId) {
        this.roomId = roomId;
    }
}
