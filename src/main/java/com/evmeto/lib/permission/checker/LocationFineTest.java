/*
 * Judges fine location access from the GPS and passive providers. An entry for either among the
 * enabled providers gives true, and a device without FEATURE_LOCATION_GPS gives true. Otherwise
 * the result is true only when GPS is disabled, so false means GPS reports enabled but neither GPS
 * nor passive shows up in getProviders(true).
 */
package com.evmeto.lib.permission.checker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import java.util.List;

class LocationFineTest implements PermissionTest {
    private Context context;

    LocationFineTest(Context context) {
        this.context = context;
    }

    @Override
    public boolean check() throws Throwable {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        boolean contains = providers.contains(LocationManager.GPS_PROVIDER);
        boolean contains2 = providers.contains(LocationManager.PASSIVE_PROVIDER);
        if (contains || contains2) {
            return true;
        }
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)) {
            return !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        return true;
    }

}
