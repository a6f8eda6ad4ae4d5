/*
 * Runs a unit of work under a thread name built from a fixed prefix plus the caller's name, and
 * tells an optional watch listener when the work starts and ends. The thread's previous name is
 * put back in finally, even if doWork throws.
 */
package com.evmeto.lib.utils.workmanager;

import androidx.annotation.NonNull;

/**
 * 用来标记Runnable名称
 */
public abstract class NamedRunnable implements Runnable {

    private static final String PREFIX = "dywm-";
    public final String name;

    IWatchListener watchListener;

    public NamedRunnable(@NonNull String name) {
        Utils.log("create runnable name=" + name);
        this.name = PREFIX + name;
    }

    void setWatchListener(IWatchListener mWatchListener) {
        this.watchListener = mWatchListener;
    }

    @Override
    public final void run() {
        String oldName = Thread.currentThread().getName();
        Thread.currentThread().setName(name);
        try {
            if (watchListener != null) {
                watchListener.onStart();
            }
            doWork();
            // If doWork throws, onEnd is skipped, so a listener can see onStart with no matching
            // onEnd.
            if (watchListener != null) {
                watchListener.onEnd();
            }
        } finally {
            Utils.log("runnable name=" + name + ";;old name=" + oldName);
            Thread.currentThread().setName(oldName);
        }
    }

    protected abstract void doWork();


    interface IWatchListener {
        void onStart();

        void onEnd();
    }

}
