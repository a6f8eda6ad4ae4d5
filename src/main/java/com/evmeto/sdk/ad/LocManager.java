/*
 * Process-wide singleton that keeps the splash location under one preference key through SpHelper.
 * requestLocation clears that stored value and at once reports the in-memory location field with
 * code 0, while getLocation reads the stored value back.
 */
package com.evmeto.sdk.ad;

import android.content.Context;

import com.evmeto.sdk.ad.callback.LocationCallback;

import tv.douyu.misc.helper.SpHelper;

public class LocManager {

    private static final String SPLASH_LOCATION_KEY = "key_splash_location";

    private SpHelper spHelper;
    private String location;
    private static LocManager instance;

    public static LocManager getInstance() {
        if (instance == null) {
            synchronized (LocManager.class) {
                if (instance == null)
                    instance = new LocManager();
            }
        }
        return instance;
    }

    private LocManager() {
        spHelper = new SpHelper();
    }

    public void requestLocation(Context ctx, final LocationCallback callback) {
        // A null callback returns before the stored value is cleared.
        if (callback == null)
            return;
        spHelper.putString(SPLASH_LOCATION_KEY, "");
        callback.onLocationResult(location, 0);
    }

    public String getLocation() {
        return spHelper.getString(SPLASH_LOCATION_KEY, "");
    }
}
