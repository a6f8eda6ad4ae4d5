/*
 * Turns the device's last known position into a numeric region code for the rule request in
 * Hawkeye.start(). It reverse-geocodes the network provider's last fix and falls back to the GPS
 * fix, then maps the province name from Geocoder onto the code table.
 */
package com.evmeto.lib.hawkeye;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import app.context.AppConfig;

import com.evmeto.lib.hawkeye.probe.ProbeLog;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationList {

    /**
     * Province-level names, exactly as Geocoder's getAdminArea returns them, mapped to two-digit
     * region codes; a lookup matches only on the exact string.
     */
    public static final Map<String, Integer> locations = new HashMap<>();

    static {

        locations.put("北京市", 11);
        locations.put("天津市", 12);
        locations.put("河北省", 13);
        locations.put("山西省", 14);
        locations.put("内蒙古自治区", 15);

        locations.put("辽宁省", 21);
        locations.put("吉林省", 22);
        locations.put("黑龙江省", 23);

        locations.put("上海市", 31);
        locations.put("江苏省", 32);
        locations.put("浙江省", 33);
        locations.put("安徽省", 34);
        locations.put("福建省", 35);
        locations.put("江西省", 36);
        locations.put("山东省", 37);

        locations.put("河南省", 41);
        locations.put("湖北省", 42);
        locations.put("湖南省", 43);
        locations.put("广东省", 44);
        locations.put("广西壮族自治区", 45);
        locations.put("海南省", 46);

        locations.put("重庆市", 50);
        locations.put("四川省", 51);
        locations.put("贵州省", 52);
        locations.put("云南省", 53);
        locations.put("西藏自治区", 54);

        locations.put("陕西省", 61);
        locations.put("甘肃省", 62);
        locations.put("青海省", 63);
        locations.put("宁夏回族自治区", 64);
        locations.put("新疆维吾尔自治区", 65);

        locations.put("台湾省", 71);

        locations.put("香港特别行政区", 81);
        locations.put("澳门特别行政区", 82);
    }

    /**
     * Returns -1 when permission is missing, no LocationManager exists, neither provider has a fix
     * or the geocoder yields no address; it never requests a fresh fix.
     */
    public static int getLocation() {

        int regionCode = -1;

        // Either fine or coarse permission is enough; the method returns early only when both are
        // denied.
        if (ContextCompat.checkSelfPermission(AppConfig.application, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(AppConfig.application, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ProbeLog.i("没有位置权限");
            return regionCode;
        }

        LocationManager locationManager = (LocationManager) AppConfig.application.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            ProbeLog.i("locationManager == null");
            return -1;
        }
        try {
            // Last cached fix only, so it may be stale or null if no app has requested network
            // location.
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                double longitude = location.getLongitude();
                double latitude = location.getLatitude();
                Geocoder geocoder = new Geocoder(AppConfig.application);
                List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 1);
                if (addressList != null && addressList.size() > 0) {
                    String current_province_name = addressList.get(0).getAdminArea();
                    // For example, an admin area of 浙江省 yields 33.
                    regionCode = locations.get(current_province_name);
                }
            }

            // Falls back to the last GPS fix when the network provider produced no usable code.
            if (regionCode == 0 || regionCode == -1) {
                Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                if (gpsLocation != null) {
                    double longitude = gpsLocation.getLongitude();
                    double latitude = gpsLocation.getLatitude();
                    Geocoder geocoder = new Geocoder(AppConfig.application);
                    List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 1);
                    if (addressList != null && addressList.size() > 0) {
                        String current_province_name = addressList.get(0).getAdminArea();
                        regionCode = locations.get(current_province_name);
                    }
                }
            }
        } catch (Exception e) {
            // Geocoder I/O errors and other exceptions are logged and return whatever code was set
            // before the failure.
            ProbeLog.i("getLocation exception " + e.getMessage());
        }
        return regionCode;
    }
}
