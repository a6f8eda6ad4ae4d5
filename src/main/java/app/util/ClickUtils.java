package app.util;

import android.os.SystemClock;

/**
 * Drops repeat taps: a click within {@link #MIN_CLICK_INTERVAL} ms of the last accepted one is
 * "fast" and callers ignore it.
 */
public class ClickUtils {

    public static final long MIN_CLICK_INTERVAL = 500;

    private static long lastClickTime;

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
