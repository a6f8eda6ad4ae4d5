/*
 * Configures the ShareUtils sharing library. It turns on the library's logging in debug builds,
 * then on an IO thread initializes it with the Umeng key and sets the WeChat, QQ and Sina app
 * credentials and file-provider authority. The debug flag comes from app.context.AppConfig, while
 * the keys come from app.util2.AppConfig.
 */
package app.startup2;

import android.content.Context;

import app.util2.AppConfig;

import shareutil.ShareUtils;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * SDK 统一初始化管理类
 *
 * 在 IO 线程中完成第三方分享 ShareUtils 的初始化。
 */
public class SdkInitializer {

    public static void initSdks(Context context) {
        // 第三方分享
        if (app.context.AppConfig.debug) {
            ShareUtils.setLogEnabled(true);
        }
        // The keys are read on the caller's thread and captured as finals for the background
        // action.
        final String umengKey = AppConfig.UMENG_KEY;
        final String wxAppId = AppConfig.WX_APP_ID;
        final String wxAppKey = AppConfig.WX_APP_KEY;
        final String qqAppId = AppConfig.QQ_APP_ID;
        final String qqAppKey = AppConfig.QQ_APP_KEY;
        final String sinaAppId = AppConfig.SINA_APP_ID;
        final String sinaAppKey = AppConfig.SINA_APP_KEY;
        // observeOn moves the action to the IO scheduler, so initSdks returns before the
        // configuration has run.
        Observable.just(true).observeOn(Schedulers.io()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean o) {
                ShareUtils.initUmeng(context, umengKey, "umeng");
                ShareUtils.setWeixinConfig(wxAppId, wxAppKey);
                ShareUtils.setQQConfig(qqAppId, qqAppKey);
                ShareUtils.setSinaConfig(sinaAppId, sinaAppKey, "http://sns.whalecloud.com/sina2/callback");
                ShareUtils.setWxFileProvider("com.evmeto.rush.provider");
                ShareUtils.setQQFileProvider("com.evmeto.rush.provider");
                ShareUtils.setSinaFileProvider("com.evmeto.rush.provider");
            }
        });
    }
}
