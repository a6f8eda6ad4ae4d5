/*
 * Fetches one location fix and passes its latitude and longitude to a callback. getLocation picks
 * an enabled provider, preferring network over GPS, and checks that fine or coarse location
 * permission is granted. It then delivers a cached fix directly, or registers a
 * CallbackLocationListener subclass that unregisters itself after the first update. When no
 * provider is enabled or neither permission is granted, it returns and the callback is never
 * called.
 */
package com.evmeto.lib.hawkeye.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * 定位工具
 */
public class LocationUtils {

    /**
     * Receives the coordinates in degrees.
     */
    public interface ILocationCallback {
        void onGetLocation(double lat, double lng);
    }

    public static class CallbackLocationListener implements LocationListener {

        /**
         * May be null, as with the no-argument constructor, in which case updates are ignored.
         */
        public ILocationCallback callback;

        public CallbackLocationListener() {

        }

        public CallbackLocationListener(ILocationCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onLocationChanged(Location location) {
            if (callback != null) {
                callback.onGetLocation(location.getLatitude(), location.getLongitude());
            }
        }

        /**
         * The status and provider callbacks do nothing; only position changes are forwarded.
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    }

    public static void getLocation(Context context, ILocationCallback callback) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Passing true limits the list to enabled providers.
        List<String> providers = locationManager.getProviders(true);
        String locationProvider = null;
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            //如果是网络定位
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            //如果是GPS定位
            locationProvider = LocationManager.GPS_PROVIDER;
        } else {
            // With no enabled provider, nothing is requested and the callback never fires.
            return;
        }

        // Either permission is enough; without both, the method returns silently.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // A cached fix is delivered at once. Otherwise updates are requested at a 1000 ms
            // minimum interval and 0 m minimum distance, and the listener is removed after the first update.
            Location location = locationManager.getLastKnownLocation(locationProvider);
            // This requestLocationUpdates overload delivers on the calling thread's Looper.
            // Without a cached fix, getLocation must therefore run on a thread that has a Looper.
            if (location != null) {
                callback.onGetLocation(location.getLatitude(), location.getLongitude());
            } else {
                //监视地理位置变化
                locationManager.requestLocationUpdates(locationProvider, 1000 * 1, 0,
                        new CallbackLocationListener(callback) {
                            @Override
                            public void onLocationChanged(Location location) {
                                // Unregisters before forwarding, so this request gives the
                                // callback exactly one fix.
                                locationManager.removeUpdates(this);
                                super.onLocationChanged(location);
                            }
                        });
            }
        }
    }
}
