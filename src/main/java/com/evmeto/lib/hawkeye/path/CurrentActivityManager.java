/*
 * Holds the class name of the most recently resumed activity behind a lazily created singleton.
 * Creation uses double-checked locking on the class, and both fields are volatile so other threads
 * see the instance and the latest name.
 */
package com.evmeto.lib.hawkeye.path;

public class CurrentActivityManager {

    public static volatile CurrentActivityManager currentActivityManager;
    public volatile String currentActivityName;

    public static CurrentActivityManager getInstance() {

        if (currentActivityManager == null) {
            synchronized (CurrentActivityManager.class) {
                if (currentActivityManager == null) {
                    currentActivityManager = new CurrentActivityManager();
                }
            }

        }
        return currentActivityManager;
    }

    public String getCurrentActivity() {
        // Stays null until setCurrentActivity is first called.
        return currentActivityName;
    }

    public synchronized void setCurrentActivity(String currentActivityName) {
        this.currentActivityName = currentActivityName;
    }
}
