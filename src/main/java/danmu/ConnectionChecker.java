package danmu;

/**
 * Records the state of the danmu connection: 11 connecting, 12 logged in, 13 stopped, 16 error,
 * 17 banned, 18 logged in on server type 100.
 */
public class ConnectionChecker {

    public static final int STATE_CONNECTING = 11;
    public static final int STATE_LOGGED_IN = 12;
    public static final int STATE_STOPPED = 13;
    public static final int STATE_ERROR = 16;
    public static final int STATE_BANNED = 17;
    public static final int STATE_SERVER_LOGGED_IN = 18;

    private static volatile int state = STATE_STOPPED;

    public static void recordState(int newState) {
        state = newState;
    }

    public static int getState() {
        return state;
    }

    /**
     * Connecting or logged in.
     */
    public static boolean isActive() {
        return state == STATE_CONNECTING || isConnected();
    }

    public static boolean isStopped() {
        return state == STATE_STOPPED;
    }

    public static boolean isConnected() {
        return state == STATE_LOGGED_IN || state == STATE_SERVER_LOGGED_IN;
    }
}
