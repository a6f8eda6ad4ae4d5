/*
 * Gets device positions from the GPS provider of the system LocationManager and hands them to one
 * LocationCallback. locate checks for GPS hardware and fine-location permission first.
 * locateInternal then delivers any cached fix and calls requestUpdates, which stores the callback
 * in the shared field that onLocationChanged reads. A timeout of 0 asks for one update; any other
 * value asks for repeating updates at that interval until stop removes this listener.
 */
package app.location2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import com.evmeto.lib.elsatix.log.StepLog;

/**
 * Acts as both the provider and its own LocationListener, so stop can remove every request this
 * instance registered.
 */
public class GpsLocationProvider implements LocationProvider, LocationListener {

    public static final String TAG = "libLocation_sys_gps";

    /**
     * Target for updates from the system; each requestUpdates call replaces it, so one instance
     * serves one caller at a time.
     */
    public LocationCallback callback;

    @Override
    public void locate(Context context, long timeout, LocationCallback callback) {
        // The checks run in this order, so a device without GPS reports 6 even when permission is
        // also missing.
        boolean hasFeature = hasFeature(context);
        if (!hasFeature) {
            StepLog.logMessage(TAG, "系统没有gps定位服务");
            callback.onError(6, "系统没有定位服务");
            return;
        }
        boolean hasPermission = hasPermission(context);
        if (!hasPermission) {
            StepLog.logMessage(TAG, "没有开启gps定位所需权限");
            callback.onError(1, "没有开启定位权限");
            return;
        }
        // Any exception from the manager calls, such as a SecurityException when the request is
        // made, becomes error 5 instead of reaching the caller.
        try {
            locateInternal(context, timeout, callback);
        } catch (Exception e) {
            StepLog.logMessage(TAG, "定位失败:" + e.getMessage());
            callback.onError(5, "定位失败");
        }
    }

    @Override
    public boolean hasPermission(Context context) {
        // Before API 23, permissions are granted at install, so this is always true there; on
        // later versions ACCESS_FINE_LOCATION must be granted at runtime.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public boolean hasFeature(Context context) {
        // Reports only whether GPS hardware exists, not whether it is switched on; locateInternal
        // checks that.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
    }

    @Override
    public void onLocationChanged(android.location.Location location) {
        StepLog.logMessage(TAG, "gps定位 onLocationChanged lat:" + location.getLatitude() + " long:" + location.getLongitude());
        // Null when a single request was answered from the last known fix, so its update is only
        // logged.
        if (callback != null) {
            callback.onLocation(location);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        StepLog.logMessage(TAG, "gps定位onProviderDisabled provider:" + provider);
    }

    @Override
    public void onProviderEnabled(String provider) {
        StepLog.logMessage(TAG, "gps定位onProviderEnabled provider:" + provider);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        StepLog.logMessage(TAG, "gps定位onStatusChanged status:" + status);
    }

    private void locateInternal(Context context, long timeout, LocationCallback callback) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Reports 7 and returns before any request is registered when there is no LocationManager
        // or the GPS provider is off.
        if (locationManager == null || !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (callback != null) {
                callback.onError(7, "没有开启位置信息");
            }
            return;
        }
        // The age of this fix is not checked, so the first position a caller receives may be old.
        android.location.Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // A cached fix is delivered at once; a single request still starts, but with a null callback,
        // so the caller gets only this location, while continuous updates keep reaching the caller.
        if (location != null) {
            callback.onLocation(location);
            requestUpdates(locationManager, timeout, timeout == 0 ? null : callback);
        } else {
            // With no cached fix, API 28 and later also check the device-wide location switch;
            // older versions lack isLocationEnabled and go straight to requesting.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                boolean locationEnabled = locationManager.isLocationEnabled();
                if (locationEnabled) {
                    StepLog.logMessage(TAG, "开启了定位");
                    requestUpdates(locationManager, timeout, callback);
                } else {
                    StepLog.logMessage(TAG, "没有开启定位");
                    if (callback != null) {
                        callback.onError(7, "没有开启位置信息");
                    }
                }
            } else {
                StepLog.logMessage(TAG, "低版本系统，开始定位");
                requestUpdates(locationManager, timeout, callback);
            }
        }
    }

    @SuppressLint("MissingPermission")
    private void requestUpdates(LocationManager locationManager, long timeout, LocationCallback callback) {
        // Stored before registering, because onLocationChanged reads this field rather than a
        // parameter.
        this.callback = callback;
        if (timeout == 0) {
            StepLog.logMessage(TAG, "开始单次gps定位");
            // The system sends one fix and then drops the request; the listener runs on the main
            // thread.
            locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this, Looper.getMainLooper());
        } else {
            StepLog.logMessage(TAG, "开始持续gps定位");
            // Here timeout is the minimum time between updates in milliseconds and the distance
            // threshold is 0, so with 5000 updates arrive at most about every 5 s even if the
            // device has not moved.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, timeout, 0, GpsLocationProvider.this, Looper.getMainLooper());
        }
    }

    @Override
    public void stop(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            // Removes both single and repeating requests made with this listener; the callback
            // field keeps its last value.
            locationManager.removeUpdates(this);
        }
        StepLog.logMessage(TAG, "release 停止定位");
    }
}
