package follow;

/**
 * Posted after a follow or unfollow request for a room has completed.
 */
public class FollowRoomEvent {

    public final String roomId;

    public FollowRoomEvent(String roomId) {
        this.roomId = roomId;
    }
}
