/*
 * Judges coarse location access from the network provider. It returns true when that provider is
 * among the enabled providers, or when the device lacks FEATURE_LOCATION_NETWORK. Otherwise it
 * returns true only if the provider is disabled, so false means the provider reports enabled yet
 * is missing from getProviders(true).
 */
package com.evmeto.lib.permission.checker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import java.util.List;

class LocationCoarseTest implements PermissionTest {
    private Context context;

    LocationCoarseTest(Context context) {
        this.context = context;
    }

    @Override
    public boolean check() throws Throwable {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> list = locationManager.getProviders(true);
        if (list.contains(LocationManager.NETWORK_PROVIDER)) {
            return true;
        }
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_NETWORK)) {
            return !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        return true;
    }

}
