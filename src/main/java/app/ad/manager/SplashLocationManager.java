/*
 * Keeps the splash ad location as a lazily created singleton backed by a ConfigStore entry under
 * keySplashLocation. fetchLocation clears that stored entry and reports the in-memory location
 * field with progress 0. getLocation reads the store, so after a fetch it returns the empty
 * default.
 */
package app.ad.manager;

import android.content.Context;

import callbacks2.ProgressCallback;

import store.ConfigStore;

public class SplashLocationManager {

    public String location;

    public static final String keySplashLocation = "key_splash_location";

    public ConfigStore store = new ConfigStore();

    public static SplashLocationManager instance = null;

    /**
     * Double-checked locking creates the instance on the first call.
     */
    public static SplashLocationManager getInstance() {
        if (instance == null) {
            synchronized (SplashLocationManager.class) {
                if (instance == null) {
                    instance = new SplashLocationManager();
                }
            }
        }
        return instance;
    }

    // 清空记录的闪屏广告地址，并回调当前地址
    public void fetchLocation(final Context context, final ProgressCallback callback) {
        // With a null callback nothing happens, not even the store reset.
        if (callback != null) {
            store.putString(keySplashLocation, "");
            callback.onProgress(location, 0l);
        }

    }

    public String getLocation() {
        return store.getString(keySplashLocation, "");
    }

}
