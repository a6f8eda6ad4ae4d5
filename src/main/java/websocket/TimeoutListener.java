package websocket;

/**
 * Observer of a {@link Watchdog}.
 */
public interface TimeoutListener {

    /**
     *Called when the watchdog timeout.
     *@param watchdog the watchdog triggers timeout.
     */
    void onTimeout(Watchdog watchdog);
}
