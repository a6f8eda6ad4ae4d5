/*
 * Process-wide holder for one TTANet, guarded by sLock. init builds it from optional settings the
 * first time it runs, and getInstance returns it or throws before init has run.
 */
package com.evmeto.lib.tta;

public final class TTANetHolder {
    public static final Object sLock = new Object();
    public static TTANet sNetCore;
    public static boolean initialized = false;

    public static TTANet getInstance() {
        synchronized (sLock) {
            if (sNetCore == null) {
                throw new RuntimeException("You Must call init() first !");
            } else {
                return sNetCore;
            }
        }
    }

    public static void init() {
        init(null);
    }

    public static boolean isInitialized() {
        synchronized (sLock) {
            return initialized;
        }
    }

    public static void init(TTASettings settings) {
        synchronized (sLock) {
            // Later init calls return here, so settings passed after the first call are ignored.
            if (initialized) {
                return;
            }

            if (sNetCore == null) {
                sNetCore = new TTANet(settings);
            }

            initialized = true;
        }
    }
}
