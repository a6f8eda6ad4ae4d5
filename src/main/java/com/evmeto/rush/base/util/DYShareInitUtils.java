/*
 * Sets up the share SDK. It turns on SDK logging in debug builds and reads the app keys and
 * secrets from XParamsUtils. It then runs SDK init and the configuration of each platform on an io
 * thread.
 */
package com.evmeto.rush.base.util;

import android.content.Context;

import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.module.base.util.XParamsUtils;
import com.evmeto.sdk.share.util.DYShareUtils;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DYShareInitUtils {

    public static void initShare(final Context context) {
        if (DYEnvConfig.debug)
            DYShareUtils.setLogEnabled(true);

        final String umengKey = XParamsUtils.UMENG_APP_KEY;

        final String WEI_XIN_APP_ID = XParamsUtils.WEIXIN_APP_ID;
        final String WEI_XIN_SECRET = XParamsUtils.WEIXIN_APP_SECRET;

        final String QQ_APK_KEY = XParamsUtils.QQ_APP_KEY;
        final String QQ_APK_SECRET = XParamsUtils.QQ_APP_SECRET;

        final String SINA_WEI_BO_APP_ID = XParamsUtils.SINA_APP_KEY;
        final String SINA_WEI_BO_APP_SECRET = XParamsUtils.SINA_APP_SECRET;

        // observeOn(Schedulers.io()) moves the subscriber onto an io worker, so initShare returns
        // before setup finishes and callers can't assume sharing is ready; the emitted value
        // itself is unused.
        Observable.just(true)
                .observeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean s) {
                        // The SDK is initialised with the app key first, and then the three
                        // platforms are configured in turn.
                        DYShareUtils.initUmeng(context, umengKey, "umeng");
                        DYShareUtils.configureWeixin(WEI_XIN_APP_ID, WEI_XIN_SECRET);
                        DYShareUtils.configureQQ(QQ_APK_KEY, QQ_APK_SECRET);
                        DYShareUtils.configureSinaWeibo(SINA_WEI_BO_APP_ID, SINA_WEI_BO_APP_SECRET
                                , "http://sns.whalecloud.com/sina2/callback");
                    }
                });
    }
}
