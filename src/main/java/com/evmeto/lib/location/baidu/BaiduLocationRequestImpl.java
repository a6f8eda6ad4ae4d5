/*
 * Implements LocationRequest on top of a Baidu LocationClient that only the Context constructor
 * creates. Callers configure the client with setLevelAndInterval, start it with
 * startLocationUpdates, which wraps the listener and registers it, and end with stopLocation,
 * which unregisters, stops and drops the client. Because the client is discarded on stop and never
 * made by the no-argument constructor, startLocationUpdates returns false from then on and
 * setLevelAndInterval does nothing.
 */
package com.evmeto.lib.location.baidu;

import android.content.Context;
import android.os.Build;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.evmeto.lib.elsatix.log.StepLog;
import com.evmeto.lib.location.core.LocationConstants;
import com.evmeto.lib.location.core.LocationListener;
import com.evmeto.lib.location.core.LocationRequest;
import com.evmeto.lib.utils.DYNetUtils;
import com.evmeto.lib.utils.DYPermissionUtils;

/**
 * 百度定位请求实现类
 */
public class BaiduLocationRequestImpl extends LocationRequest {
    private LocationClient locationClient;
    private BaiduLocationListenerImpl listenerImpl;

    public BaiduLocationRequestImpl() {
    }

    public BaiduLocationRequestImpl(Context context) {
        locationClient = new LocationClient(context.getApplicationContext());
    }

    @Override
    public void stopLocation(LocationListener listener) {
        if (listenerImpl != null) {
            listenerImpl.removeListener(listener);
        }
        if (locationClient != null && listenerImpl != null) {
            locationClient.unRegisterLocationListener(listenerImpl);
            locationClient.stop();
        }
        // Cleared even when no listener was registered, so this instance cannot start again.
        locationClient = null;
    }

    @Override
    public void setLevelAndInterval(int level, long intervalMillis) {
        if (locationClient != null) {
            LocationClientOption locationClientOption = BaiduLocationUtils.getLocationOption(level);
            // The interval is narrowed to int, so millisecond values above Integer.MAX_VALUE wrap.
            locationClientOption.setScanSpan((int) intervalMillis);
            locationClient.setLocOption(locationClientOption);
        }
    }

    @Override
    public boolean startLocationUpdates(Context context, LocationListener listener) {
        //若位置注册出现异常，不再进行定位
        if (locationClient == null) {
            return false;
        }

        //判断是否是6.0以下系统，并且尚未检查过定位权限
        boolean isLowOsVersionAndNoPermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !LocationConstants.sCheckedPermission;
        StepLog.log("Location", "isLowOsVersionAndNoPermission:" + isLowOsVersionAndNoPermission);

        StepLog.log("Location", "sCheckedPermisssion:" + LocationConstants.sCheckedPermission);
        //若在6.0以上系统，没有定位相关权限，则不进行定位，返回无权限错误码
        if (DYNetUtils.isNetworkAvailable()) {
            // A null context, or a pre-6.0 system not yet checked, skips the permission check and starts directly.
            if (!isLowOsVersionAndNoPermission && context != null && !DYPermissionUtils.hasPermissions(context, DYPermissionUtils.LOCATION_PERMISSIONS)) {
                // Permission and network failures reuse codes 1 and 2, matching the listener
                // adapter's codes for the same causes.
                if (listener != null) {
                    listener.onLocationFailed(1, "请到系统设置中，允许星河访问您的定位信息");
                }
            } else {
                listenerImpl = new BaiduLocationListenerImpl(listener);
                locationClient.registerLocationListener(listenerImpl);
                locationClient.start();
            }
        } else {
            if (listener != null) {
                listener.onLocationFailed(2, "网络异常，没有成功向服务器发起请求，请确认当前测试手机网络是否通畅，尝试重新请求定位");
            }
        }
        // True only means a client existed; the failures above are reported through the listener,
        // not through the return value.
        return true;
    }

    @Override
    public boolean unregisterListener(LocationListener listener) {
        if (listenerImpl == null) {
            return false;
        }
        // Detaches the app listener but leaves the client registered and running.
        listenerImpl.removeListener(listener);
        return true;
    }
}
