package scheduler;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread after a delay.
 */
public class DelayedExecutor {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
