/*
 * Provides one lazily started, background-priority HandlerThread that the whole app shares.
 */
package com.evmeto.lib.utils;

import android.os.HandlerThread;
import android.os.Process;

public class DYBackgroundLooper extends HandlerThread
{
    static DYBackgroundLooper sInstance;

    private DYBackgroundLooper (String name)
    {
        super(name);
    }

    private DYBackgroundLooper (String name, int priority)
    {
        super(name, priority);
    }

    public static DYBackgroundLooper getInstance ()
    {
        // Double-checked: the lock is taken only while no instance exists, and the thread is
        // started inside it, so every caller gets a thread that is already running.
        if (sInstance == null)
        {
            synchronized (DYBackgroundLooper.class)
            {
                if (sInstance == null)
                {
                    sInstance = new DYBackgroundLooper("BackgroundLooper", Process.THREAD_PRIORITY_BACKGROUND);
                    sInstance.start();
                }
            }
        }

        return sInstance;
    }
}
