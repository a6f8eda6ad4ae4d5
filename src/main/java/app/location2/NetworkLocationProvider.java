/*
 * Gets device positions from the network provider of the system LocationManager and passes them to
 * one LocationCallback. locate checks for the network-location feature and coarse-location
 * permission, then locateInternal sends any cached fix and calls requestUpdates. requestUpdates
 * saves the callback in the shared field that onLocationChanged uses. With timeout 0 one update is
 * requested; otherwise updates repeat at that interval until stop unregisters this listener.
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
 * Registers itself as the LocationListener, which lets stop cancel all requests this instance
 * made.
 */
public class NetworkLocationProvider implements LocationProvider, LocationListener {

    public static final String TAG = "libLocation_sys_net";

    /**
     * Replaced on every requestUpdates call; only the latest caller receives system updates.
     */
    public LocationCallback callback;

    @Override
    public void locate(Context context, long timeout, LocationCallback callback) {
        // Feature is checked before permission, so a device without network location gets 6 even
        // if permission is also absent.
        boolean hasFeature = hasFeature(context);
        if (!hasFeature) {
            StepLog.logMessage(TAG, "系统没有网络定位服务");
            callback.onError(6, "系统没有定位服务");
            return;
        }
        boolean hasPermission = hasPermission(context);
        if (!hasPermission) {
            StepLog.logMessage(TAG, "没有开启网络定位所需权限");
            callback.onError(1, "没有开启定位权限");
            return;
        }
        // Exceptions thrown by LocationManager, for example a SecurityException, are turned into
        // error 5.
        try {
            locateInternal(context, timeout, callback);
        } catch (Exception e) {
            StepLog.logMessage(TAG, "定位失败:" + e.getMessage());
            callback.onError(5, "定位失败");
        }
    }

    @Override
    public boolean hasPermission(Context context) {
        // Always true before API 23, where permissions come with installation; afterwards
        // ACCESS_COARSE_LOCATION must be granted at runtime.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public boolean hasFeature(Context context) {
        // Says whether the device supports network location at all; whether the provider is
        // enabled is checked in locateInternal.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_NETWORK);
    }

    @Override
    public void onLocationChanged(android.location.Location location) {
        StepLog.logMessage(TAG, "网络定位 onLocationChanged lat:" + location.getLatitude() + " long:" + location.getLongitude());
        // Null when a single request was answered from the last known fix; its update is then only
        // logged.
        if (callback != null) {
            callback.onLocation(location);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        StepLog.logMessage(TAG, "网络定位onProviderDisabled provider:" + provider);
    }

    @Override
    public void onProviderEnabled(String provider) {
        StepLog.logMessage(TAG, "网络定位onProviderEnabled provider:" + provider);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        StepLog.logMessage(TAG, "网络定位onStatusChanged status:" + status);
    }

    private void locateInternal(Context context, long timeout, LocationCallback callback) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing manager or a disabled network provider yields 7 before anything is registered.
        if (locationManager == null || !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            if (callback != null) {
                callback.onError(7, "没有开启位置信息");
            }
            return;
        }
        // No age check is made, so the cached position can be old.
        android.location.Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        // The cached fix goes out at once; a single request starts with a null callback, so the
        // caller sees only this location, while continuous updates keep reaching the caller.
        if (location != null) {
            callback.onLocation(location);
            requestUpdates(locationManager, timeout, timeout == 0 ? null : callback);
        } else {
            // Without a cached fix, API 28 and later also require the global location switch to be
            // on; older versions request at once.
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
        // Saved first, since onLocationChanged reads this field and not an argument.
        this.callback = callback;
        if (timeout == 0) {
            StepLog.logMessage(TAG, "开始单次网络定位");
            // A single fix is delivered on the main thread and the request then ends.
            locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this, Looper.getMainLooper());
        } else {
            StepLog.logMessage(TAG, "开始持续网络定位");
            // timeout acts as the minimum interval in milliseconds with a distance threshold of 0;
            // for example 10000 gives at most one update about every 10 s even without movement.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, timeout, 0, NetworkLocationProvider.this, Looper.getMainLooper());
        }
    }

    @Override
    public void stop(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            // Cancels single and repeating requests alike; the callback field is left as it was.
            locationManager.removeUpdates(this);
        }
        StepLog.logMessage(TAG, "release 停止定位");
    }
}
