/*
 * Shifts a latitude/longitude pair through two fixed formula stages, and in locate pairs the
 * result with a reverse-geocoded city and street in a location.CacheEntry. convert first runs
 * offsetOf, which adds polynomial-and-sine offsets scaled by the ellipsoid constants below. It
 * then feeds that point through applyOffset, which perturbs it in polar form and adds a constant
 * shift. The intermediate Pairs hold longitude first and latitude second. Every helper is static
 * and depends only on its arguments and the static constants, except locate, which calls the
 * Android Geocoder on the RxJava io scheduler.
 */
package app.location2;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.util.Pair;

import com.evmeto.lib.location.sys.GPS;

import java.io.IOException;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/*
 * CoordinateConverter
 * 坐标转换/逆地址解析
 */
public class CoordinateConverter {

    /**
     * Scale factor for the sine and cosine perturbations in applyOffset; like the other constants
     * here it is a public non-final static, so reassigning it changes every later conversion.
     */
    public static double xPi = 52.35987755982988;
    public static double PI = Math.PI;

    /**
     * Semi-major axis and squared eccentricity that offsetOf uses to turn the raw offsets into
     * degrees.
     */
    public static double EARTH_RADIUS = 6378245.0;
    public static double ECCENTRICITY_SQ = 0.00669342162296594323;

    /**
     * Same as convert; the argument order is latitude, then longitude.
     */
    public static GPS toGps(double lat, double lon) {
        return convert(lat, lon);
    }

    /**
     * offsetOf takes longitude first, so the arguments are swapped here; the GPS is built from
     * result.second (latitude) and then result.first (longitude).
     */
    public static GPS convert(double lat, double lon) {
        Pair<Double, Double> offset = offsetOf(lon, lat);
        Pair<Double, Double> result = applyOffset(offset.first, offset.second);
        return new GPS(result.second, result.first);
    }

    /**
     * x is longitude and y is latitude. The point is rewritten as radius z and angle theta, each
     * nudged by a tiny sine or cosine term, then turned back into Cartesian form with 0.0065 added
     * to longitude and 0.006 to latitude; the returned Pair is (longitude, latitude).
     */
    public static Pair<Double, Double> applyOffset(double x, double y) {
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * xPi);
        double gg_lng = z * Math.cos(theta) + 0.0065;
        double gg_lat = z * Math.sin(theta) + 0.006;
        return new Pair<>(gg_lng, gg_lat);
    }

    /**
     * Raw latitude offset in unscaled units; x and y are longitude minus 105 and latitude minus
     * 35, so at (0, 0) every sine and square-root term vanishes and the result is -100.
     */
    public static double latOffset(double x, double y) {
        return -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y
                + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
    }

    /**
     * Longitude counterpart of latOffset, with the same shifted inputs; at (0, 0) it returns 300.
     */
    public static double lonOffset(double x, double y) {
        return 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1
                * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
    }

    /**
     * Returns (lng, lat) with the scaled offsets added. With W = 1 - e² sin²(lat), dLat is divided
     * by a(1 - e²)/W^1.5 times π/180 and dLng by a/√W · cos(lat) times π/180, so both come out in
     * degrees. Near the poles cos(lat) approaches zero and dLng grows without bound.
     */
    public static Pair<Double, Double> offsetOf(double lon, double lat) {
        double lng = lon - 105.0;
        double lt = lat - 35.0;
        double dLat = latOffset(lng, lt);
        double dLng = lonOffset(lng, lt);
        double radLat = lat / 180.0 * PI;
        double magic = Math.sin(radLat);
        magic = 1 - ECCENTRICITY_SQ * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((EARTH_RADIUS * (1 - ECCENTRICITY_SQ)) / (magic * sqrtMagic) * PI);
        dLng = (dLng * 180.0) / (EARTH_RADIUS / sqrtMagic * Math.cos(radLat) * PI);
        Double mgLat = lat + dLat;
        Double mgLng = lon + dLng;
        return new Pair<>(mgLng, mgLat);
    }

    /**
     * Emits nothing and completes when location is null; otherwise emits one entry. observeOn
     * moves the flatMap body, including the blocking Geocoder call, onto the io scheduler.
     */
    public static Observable<location.CacheEntry> locate(final Context context, final Location location) {
        return Observable.just(location)
                .filter(new Func1<Location, Boolean>() {
                    @Override
                    public Boolean call(Location location) {
                        return location != null;
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Func1<Location, Observable<location.CacheEntry>>() {
                    @Override
                    public Observable<location.CacheEntry> call(Location location) {
                        final location.CacheEntry entry = new location.CacheEntry();
                        double latitude = location.getLatitude();
                        double longitude = location.getLongitude();
                        // The raw values are written first and then overwritten with the converted
                        // ones just below; the reverse lookup still uses the raw latitude and
                        // longitude.
                        entry.setLatitude(latitude);
                        entry.setLongitude(longitude);
                        // 坐标转换
                        GPS gps = CoordinateConverter.toGps(latitude, longitude);
                        entry.setLatitude(gps.getLat());
                        entry.setLongitude(gps.getLon());
                        // 逆地址
                        Geocoder gc = new Geocoder(context);
                        // With no geocoder backend, city and street stay unset. An IOException
                        // from the lookup is swallowed the same way, so the entry is emitted in
                        // both cases.
                        if (Geocoder.isPresent()) {
                            try {
                                List<Address> addresses = gc.getFromLocation(latitude, longitude, 1);
                                if (addresses.size() > 0) {
                                    Address address = addresses.get(0);
                                    entry.setCity(address.getLocality());
                                    entry.setStreet(address.getFeatureName());
                                }
                            } catch (IOException e) {
                                // 逆地址解析失败时忽略
                            }
                        }
                        return Observable.just(entry);
                    }
                });
    }
}
