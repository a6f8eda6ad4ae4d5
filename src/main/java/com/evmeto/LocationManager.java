/*
 * Keeps one process-wide holder for the last known location. requestLocation starts updates
 * through the location library and stores the first fix it delivers. getLocation returns that fix,
 * which is null until one arrives and stays null if the request fails.
 */
package com.evmeto;

import android.content.Context;

import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.location.core.Location;
import com.evmeto.lib.location.core.LocationListener;
import com.evmeto.lib.location.core.LocationRequest;
import com.evmeto.lib.location.core.LocationRequestFactory;

public class LocationManager {
    private static LocationManager instance;
    private LocationRequest request;
    private Location location;

    /**
     * Synchronized lazy creation, so concurrent first calls all get the same instance.
     */
    public static synchronized LocationManager getInstance() {
        if (instance == null) {
            instance = new LocationManager();
        }
        return instance;
    }

    /**
     * Each call replaces the stored request. The listener unregisters itself after the first fix
     * or the first failure, which makes every request one-shot. Updates are started against the
     * application context rather than the context passed in.
     */
    public void requestLocation(Context context) {
        request = new LocationRequestFactory().create(context, 4);
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                LocationManager.this.location = location;
                request.unregisterListener(this);
            }

            @Override
            public void onLocationFailed(int code, String message) {
                request.unregisterListener(this);
            }
        };

        request.startLocationUpdates(DYEnvConfig.application, listener);
    }

    public Location getLocation() {
        return location;
    }
}
