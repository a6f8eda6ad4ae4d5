/*
 * Builds the encoded app info string and reads the channel id, and offers each as a deferred
 * Observable.
 */
package com.evmeto.rush.base.util;

import android.util.Base64;

import com.evmeto.lib.utils.DYAppUtils;
import com.evmeto.lib.utils.DYManifestUtil;
import com.evmeto.lib.utils.DYUUIDUtils;

import rx.Observable;
import rx.functions.Func0;

public class AppInfoUtil {

    /**
     * 获取渠道号
     *
     * @return Observable
     */
    public static Observable<String> getManifestObservable() {
        // defer reads the channel id again at each subscription, not once when the Observable is
        // built.
        return Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                return getManifestValue();
            }

            public Observable<String> getManifestValue() {
                String value = DYManifestUtil.getChannelId();
                return Observable.just(value);
            }
        });
    }

    /**
     * 获取appinfo信息
     *
     * @return Observable
     */
    public static Observable<String> getAppInfoObservable() {
        // Deferred as well, so the uuid and version are read and encoded again for each
        // subscription.
        return Observable.defer(new Func0<Observable<String>>() {

            @Override
            public Observable<String> call() {
                return getEncodedAppInfo();
            }

            public Observable<String> getEncodedAppInfo() {
                String value = encodeAppInfo();
                return Observable.just(value);
            }
        });
    }

    /**
     * 获取AppInfo
     *
     * @return appInfo字符串
     */
    public static String encodeAppInfo() {
        // Joins uuid and version as uuid|vVERSION, so uuid abc and version 1.2 give abc|v1.2;
        // NO_WRAP keeps the Base64 output free of line breaks.
        String appInfo = DYUUIDUtils.getUuid() + "|"
                + "v" + DYAppUtils.getVersionName();
        return new String(Base64.encode(appInfo.getBytes(), Base64.NO_WRAP));
    }
}
