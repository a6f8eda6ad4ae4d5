/*
 * Playback event callbacks, including an error carrying the player type and error code.
 */
package app.player.heartbeat;

public interface HeartbeatListener {
    void onStart();
    void onError(int playerBaseType, int error);
	void onPause();
	void onResume();
	void onStall();
	void onStop();
}
