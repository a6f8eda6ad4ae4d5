/*
 * Sets up networking for the "rush" client. It fills fields of NetConfig, initializes the app
 * network layer, and then initializes the SDK network stack with a log callback, a token-check
 * hook and a runtime data provider. Next it sets the app id and loads the channel id on an IO
 * thread into NetGlobals.sysId. Because that load is asynchronous, sysId is filled some time after
 * startRush returns, and set to "market" if the load fails.
 */
package app.ui;

import android.content.Context;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.NetSdkInitHelper;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.base.provider.callback.TokenCheckCallback;
import com.evmeto.lib.elsatix.log.StepLog;
import com.evmeto.sdk.net.RuntimeDataProvider;
import com.evmeto.sdk.net.business.DyNetworkBusinessManager;

import app.config.ApiConfig;
import app.config.NetConfig;
import app.config.NetGlobals;
import app.config.NetInitializer;
import app.device.DeviceInfo;
import app.logger.AppLog;
import app.util.AppInfoUtils;
import app.util.ChannelUtils;

import java.net.URLEncoder;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RushLauncher {

    public static void startRush(Context context, NetConfig netConfig) {
        netConfig.versionCode = 11;
        netConfig.clientType = "rush";
        // The user agent built below, e.g. model "Pixel 7" and release "13" give
        // "android/<versionName> (android 13; ; Pixel+7)".
        netConfig.appName = buildUserAgent();
        netConfig.retryCount = 12;
        NetInitializer.init(context, false, netConfig);
        // The SDK stack's log lines go to the file log; a token-expired answer (902/903/110008) has
        // the user provider refresh the token; the SDK stack reads the device and user values from
        // the same provider as the app's stack.
        NetSdkInitHelper.initNetSdk(context, new DyNetworkBusinessManager.LogUploadCallback() {
                    @Override
                    public void onLogUploadFailed(String appTraceId, String cdnUrl, String ip, String content, Exception e) {
                    }

                    @Override
                    public void onLogUploaded(String appTraceId, String cdnUrl, String ip, String content) {
                    }

                    @Override
                    public void onLogMessage(String message) {
                        StepLog.log("Net", message);
                    }
                }, null, null,
                isCache -> DYRouter.getInstance().navigation(IModuleUserProvider.class).checkToken((TokenCheckCallback) null),
                false, false, 0, netConfig.paramProvider == null ? null : new RuntimeDataProvider() {
                    @Override
                    public String getUuid() {
                        return netConfig.paramProvider.getUserToken();
                    }

                    @Override
                    public String getAppInfo() {
                        return netConfig.paramProvider.getAppSecret();
                    }

                    @Override
                    public String getUserId() {
                        return netConfig.paramProvider.getChannel();
                    }
                });

        ApiConfig.APP_ID = "33";

        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Emits one value and does not call onCompleted; an exception from getChannelId
                // goes to the error action below.
                subscriber.onNext(ChannelUtils.getChannelId());
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        // Written from the IO thread, and the subscription is not kept.
                        NetGlobals.sysId = s;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        NetGlobals.sysId = "market";
                    }
                });
    }

    public static String buildUserAgent() {
        String model = "";
        String version = "";
        try {
            // URL-encoding turns spaces into "+"; if it fails, the field stays empty and the
            // string still forms, e.g. "(android ; ; Pixel+7)".
            model = URLEncoder.encode(DeviceInfo.getModel(), "utf-8");
        } catch (Exception e) {
            AppLog.logException(e);
        }
        try {
            version = URLEncoder.encode(DeviceInfo.getRelease(), "utf-8");
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return "android" + "/" + AppInfoUtils.getVersionName() + " (android " + version + "; ; " + model + ")";
    }
}
