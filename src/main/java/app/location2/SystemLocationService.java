/*
 * Runs GPS and network location at the same time, converts each fix to a CacheEntry through
 * CoordinateConverter and reports it to a CacheListener. startLocation stops any earlier run,
 * checks network, feature and permission, then starts both providers with the shared timeout. A
 * new fix from either provider cancels any conversion still pending. Failure reaches the listener
 * only once both providers have reported errors. With timeout 0 the first converted result stops
 * both providers; otherwise updates continue until stopLocation.
 */
package app.location2;

import android.content.Context;
import android.location.Location;
import android.os.Build;

import com.evmeto.lib.elsatix.log.StepLog;
import com.evmeto.lib.location.core.LocationConstants;
import com.evmeto.lib.utils.DYNetUtils;

import app.context.AppConfig;
import location.BaseLocationService;
import location.CacheEntry;
import location.CacheListener;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SystemLocationService extends BaseLocationService {

    public static final String TAG = "libLocation_sys";

    public LocationProvider gpsProvider;

    public LocationProvider networkProvider;

    /**
     * Shared by both providers: 0 means one fix and then stop, any other value is the update
     * interval in milliseconds.
     */
    public long timeout;

    /**
     * Set for each run and cleared by stopLocation; deliverFailure reads it, so failures after a
     * stop are dropped.
     */
    public CacheListener listener;

    /**
     * Subscription of the pending coordinate conversion; geocode keeps at most one.
     */
    public Subscription s;

    /**
     * Each flag is set when its provider reports an error; both must be true before failure is
     * delivered.
     */
    public boolean networkFailed;

    public boolean gpsFailed;

    /**
     * These hold the error of whichever provider failed last, which is what the listener receives.
     */
    public String errorMessage;

    @LocationConstants.ErrorCode
    public int errorCode;

    @Override
    public void setTimeout(int type, long timeout) {
        // type is ignored; the value applies to every later startLocation until it is changed.
        this.timeout = timeout;
    }

    @Override
    public boolean locateDefault(CacheListener listener) {
        // A null context makes startLocation use AppConfig.application.
        return startLocation(null, listener);
    }

    @Override
    public boolean startLocation(Context context, final CacheListener listener) {
        // Without a listener there is nobody to notify, so it returns false with no callback.
        if (listener == null) {
            return false;
        }
        // Below API 23 a run is refused until LocationConstants.sCheckedPermission is set; this
        // case and a missing network both report 2.
        boolean isLowOsVersionAndNoPermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                && !LocationConstants.sCheckedPermission;
        StepLog.logMessage(TAG, "isLowOsVersionAndNoPermission:" + isLowOsVersionAndNoPermission);
        StepLog.logMessage(TAG, "sCheckedPermisssion:" + LocationConstants.sCheckedPermission);
        if (isLowOsVersionAndNoPermission
                || !DYNetUtils.isNetworkAvailable()) {
            listener.onLocateFailed(2,
                    "网络异常，没有成功向服务器发起请求，请确认当前测试手机网络是否通畅，尝试重新请求定位");
            return false;
        }
        // Tears down the providers and conversion of an earlier run before the new listener is
        // stored, since stopLocation clears the listener field.
        stopLocation(null);
        this.listener = listener;
        Context c;
        if (context == null) {
            c = AppConfig.application;
        } else {
            c = context;
        }

        gpsProvider = new GpsLocationProvider();
        networkProvider = new NetworkLocationProvider();
        // One capable provider is enough to go on; the other then reports its own error through
        // its callback and counts as failed.
        boolean hasFeature = gpsProvider.hasFeature(c) || networkProvider.hasFeature(c);
        if (!hasFeature) {
            StepLog.logMessage(TAG, "没有定位服务");
            listener.onLocateFailed(6, "系统没有定位服务");
            return false;
        }
        boolean hasPermission = gpsProvider.hasPermission(c) || networkProvider.hasPermission(c);
        if (!hasPermission) {
            StepLog.logMessage(TAG, "没有开启位置权限");
            listener.onLocateFailed(1, "没有开启定位权限");
            return false;
        }
        // Reset before locate, because a provider can call onError synchronously inside locate,
        // for example when its feature is missing.
        networkFailed = false;
        gpsFailed = false;

        StepLog.logMessage(TAG, "系统定位，开始时间 " + System.currentTimeMillis());
        gpsProvider.locate(c, timeout, new LocationCallback() {
            @Override
            public void onLocation(Location location) {
                // Every fix from this provider, cached or live, goes through geocode.
                geocode(listener, location);
                StepLog.logMessage(TAG, "系统gps定位，结束时间 " + System.currentTimeMillis());
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                gpsFailed = true;
                SystemLocationService.this.errorMessage = errorMessage;
                SystemLocationService.this.errorCode = errorCode;
                // Example: GPS fails with 7, then network fails with 1; the first call sees
                // networkFailed false and does nothing, and the second delivers 1 with the network
                // message.
                deliverFailure();
                StepLog.logMessage(TAG, "系统gps定位，结束时间 " + System.currentTimeMillis());
            }
        });
        networkProvider.locate(c, timeout, new LocationCallback() {
            @Override
            public void onLocation(Location location) {
                geocode(listener, location);
                StepLog.logMessage(TAG, "系统网络定位，结束时间 " + System.currentTimeMillis());
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                networkFailed = true;
                SystemLocationService.this.errorMessage = errorMessage;
                SystemLocationService.this.errorCode = errorCode;
                deliverFailure();
                StepLog.logMessage(TAG, "系统网络定位，结束时间 " + System.currentTimeMillis());
            }
        });
        return true;
    }

    private void deliverFailure() {
        if (networkFailed && gpsFailed && listener != null) {
            listener.onLocateFailed(errorCode, errorMessage);
        }
    }

    private void geocode(final CacheListener listener, final Location location) {
        // Cancels a conversion still pending, so when both providers answer quickly only the later
        // fix is reported.
        if (s != null && !s.isUnsubscribed()) {
            s.unsubscribe();
        }
        if (location != null) {
            StepLog.logMessage(TAG, "转换前的经纬度信息： lat:" + location.getLatitude()
                    + " long:" + location.getLongitude());
        }
        // Results are observed on the main thread, the same thread the providers use for location
        // updates.
        s = CoordinateConverter.locate(AppConfig.application, location)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CacheEntry>() {
                    @Override
                    public void call(CacheEntry entry) {
                        if (listener == null) {
                            return;
                        }
                        StepLog.logMessage(TAG, "经纬度转换成地理位置成功");
                        StepLog.logMessage(TAG, "lat:" + entry.getLatitude()
                                + " long:" + entry.getLongitude());
                        listener.onLocateSuccess(entry);
                        // In single mode the first successful conversion ends the run, stopping
                        // both providers so later fixes are not reported.
                        if (timeout == 0) {
                            stopLocation(null);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        StepLog.logMessage(TAG, "经纬度转换成地理位置报错");
                        if (listener == null) {
                            return;
                        }
                        // If conversion fails, the raw coordinates are still reported as a
                        // success, in an entry with only latitude and longitude set.
                        CacheEntry entry = new CacheEntry();
                        entry.setLatitude(location.getLatitude());
                        entry.setLongitude(location.getLongitude());
                        listener.onLocateSuccess(entry);
                        if (timeout == 0) {
                            stopLocation(null);
                        }
                    }
                });
    }

    @Override
    public void stopLocation(CacheListener listener) {
        try {
            this.listener = null;
            if (s != null && !s.isUnsubscribed()) {
                s.unsubscribe();
                s = null;
            }
            if (gpsProvider != null) {
                gpsProvider.stop(AppConfig.application);
                gpsProvider = null;
            }
            if (networkProvider != null) {
                networkProvider.stop(AppConfig.application);
                networkProvider = null;
            }
        } catch (Exception e) {
            StepLog.logMessage(TAG, "removeLocationListener error:" + e.getMessage());
        }
    }
}
