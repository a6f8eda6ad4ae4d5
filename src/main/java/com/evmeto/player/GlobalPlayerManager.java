/*
 * Holds a lazily created single instance returned by getInstance; the class has no other fields or
 * methods.
 */
package com.evmeto.player;

public class GlobalPlayerManager {

    private static GlobalPlayerManager instance;

    private GlobalPlayerManager() {

    }

    public static GlobalPlayerManager getInstance() {
        if (instance == null) {
            instance = new GlobalPlayerManager();
        }
        return instance;
    }

}
