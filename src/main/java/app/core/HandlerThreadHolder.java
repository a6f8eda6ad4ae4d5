/*
 * Lazily starts one shared HandlerThread and hands out its Looper. It replaces the thread when the
 * old one is missing or dead, and serializes all callers on lock so they share the same thread.
 */
package app.core;

import android.os.HandlerThread;
import android.os.Looper;

public final class HandlerThreadHolder {

    public static Object lock = new Object();
    public static HandlerThread thread;

    public static Looper getLooper() {
        synchronized (lock) {
            try {
                if (thread == null || !thread.isAlive()) {
                    thread = new HandlerThread("kcsdk_core");
                    thread.start();
                }
            } catch (Throwable e) {
            }
            if (thread != null) {
                return thread.getLooper();
            }
        }
        return null;
    }
}
