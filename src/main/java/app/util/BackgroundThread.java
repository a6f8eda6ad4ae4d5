/*
 * Provides one lazily created, already started HandlerThread named "BackgroundLooper" at
 * background priority, shared through a static instance.
 */
package app.util;

import android.os.HandlerThread;
import android.os.Process;

/**
 * 后台线程
 */
public class BackgroundThread extends HandlerThread {
    public static BackgroundThread instance;


    public static BackgroundThread getInstance() {
        if (instance == null) {
            synchronized (BackgroundThread.class) {
                // The second null check inside the lock keeps two racing callers from each
                // creating and starting a thread.
                if (instance == null) {
                    instance = new BackgroundThread("BackgroundLooper", Process.THREAD_PRIORITY_BACKGROUND);
                    instance.start();
                }
            }
        }
        return instance;
    }


    public BackgroundThread(String name, int priority) {
        super(name, priority);
    }

    public BackgroundThread(String name) {
        super(name);
    }
}
