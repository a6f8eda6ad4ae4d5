package com.evmeto.lib.location.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import location.BaseLocationService;
import location.CacheEntry;
import location.CacheListener;
import location.CacheRequestBuilder;

/**
 * Makes the LocationRequest of a type over the location service of that type (location.*, the
 * system's GPS and network providers).
 */
public class LocationRequestFactory {

    public LocationRequest create(Context context, int type) {
        return new ServiceLocationRequest(new CacheRequestBuilder().build(context, type));
    }

    /**
     * Each listener gets its own service listener, which turns the service's entries into
     * Locations.
     */
    static class ServiceLocationRequest extends LocationRequest {

        final BaseLocationService service;
        final Map<LocationListener, CacheListener> listeners = new HashMap<>();

        ServiceLocationRequest(BaseLocationService service) {
            this.service = service;
        }

        /** The service takes one fix a start and has no levels; both stay as the service sets them. */
        @Override
        public void setLevelAndInterval(int level, long interval) {
        }

        @Override
        public boolean startLocationUpdates(Context context, final LocationListener callback) {
            CacheListener listener = new CacheListener() {
                @Override
                public void onLocateSuccess(CacheEntry entry) {
                    callback.onLocationChanged(new Location()
                            .setLatitude(entry.getLatitude())
                            .setLongitude(entry.getLongitude())
                            .setCity(entry.getCity())
                            .setStreet(entry.getStreet())
                            .setCityCode(entry.getLocCode())
                            .setProvince(entry.getProCode()));
                }

                @Override
                public void onLocateFailed(int errorCode, String errorMessage) {
                    callback.onLocationFailed(errorCode, errorMessage);
                }
            };
            listeners.put(callback, listener);
            return service.startLocation(context, listener);
        }

        @Override
        public boolean unregisterListener(LocationListener callback) {
            stopLocation(callback);
            return true;
        }

        @Override
        public void stopLocation(LocationListener callback) {
            CacheListener listener = listeners.remove(callback);
            if (listener != null) {
                service.stopLocation(listener);
            }
        }
    }
}
