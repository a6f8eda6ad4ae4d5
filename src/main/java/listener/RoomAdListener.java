package listener;

/**
 * Told when a room ad appears or goes away.
 */
public interface RoomAdListener {
    void onVisibilityChanged(boolean visible);
}
