/*
 * Configures the network SDK by filling a SdkNetConfigParam with the given callbacks, listeners
 * and flags plus fixed values, then hands it to NetInitHelper.init and sets the default channel
 * id. It then reads the channel id on an RxJava io thread and stores it in
 * NetGlobalParams.userAgent, falling back to "market" if that read fails. getUserAgent builds the
 * string stored as appVersion.
 */
package com.evmeto.module.base;

import android.content.Context;
import android.os.Build;

import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.NetGlobalParams;
import com.evmeto.sdk.net.NetInitHelper;
import com.evmeto.sdk.net.RuntimeDataProvider;
import com.evmeto.sdk.net.SdkNetConfigParam;
import com.evmeto.sdk.net.business.DyNetworkBusinessManager;
import com.evmeto.sdk.net.eventlistener.AnalysisListener;
import com.evmeto.sdk.net2.eventlistener.DYNetAnalysisListener;
import com.orhanobut.logger.MasterLog;

import app.util.AppInfoUtils;
import app.util.ChannelUtils;

import java.net.URLEncoder;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class NetSdkInitHelper {

    public static void initNetSdk(Context context, DyNetworkBusinessManager.LogUploadCallback logUploadCallback,
                                  AnalysisListener analysisListener, DYNetAnalysisListener dyNetAnalysisListener,
                                  DyNetworkBusinessManager.UpdateTokenCallback updateTokenCallback,
                                  boolean isDebug, boolean useHttpDns, long baseTime, RuntimeDataProvider runtimeDataProvider) {
        SdkNetConfigParam sdkNetConfigParam = new SdkNetConfigParam();
        sdkNetConfigParam.retryCount = 11;
        sdkNetConfigParam.channel = "rush";
        // appVersion receives the full user agent string from getUserAgent, not a bare version
        // name.
        sdkNetConfigParam.appVersion = getUserAgent();
        sdkNetConfigParam.logUploadCallback = logUploadCallback;
        sdkNetConfigParam.updateTokenCallback = updateTokenCallback;
        sdkNetConfigParam.netAnalysisListener = dyNetAnalysisListener;
        sdkNetConfigParam.analysisListener = analysisListener;
        sdkNetConfigParam.runtimeDataProvider = runtimeDataProvider;
        sdkNetConfigParam.logLevel = 12;
        sdkNetConfigParam.dnsEnabled = useHttpDns;
        sdkNetConfigParam.debugMode = isDebug;
        sdkNetConfigParam.startTime = baseTime;

        NetInitHelper.init(context, false, sdkNetConfigParam);

        DYHostAPI.defaultChannelId = "33";

        // 在io线程读取DYManifestUtil的渠道信息，失败时使用market
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                fetchMarketChannel(subscriber);
            }

            public void fetchMarketChannel(Subscriber<? super String> subscriber) {
                // Runs on the Schedulers.io() thread chosen by subscribeOn, and with no observeOn
                // the actions below run on that same thread.
                String data = ChannelUtils.getChannelId();
                // Only onNext is emitted. If getChannelId throws, RxJava routes the exception to
                // the error action.
                subscriber.onNext(data);
            }
        }).subscribeOn(Schedulers.io()).subscribe(
                new Action1<String>() {
                    @Override
                    public void call(String text) {
                        setUserAgent(text);
                    }

                    public void setUserAgent(String marketUserAgent) {
                        // userAgent ends up holding the channel id, written from the io thread,
                        // possibly after initNetSdk has returned.
                        NetGlobalParams.userAgent = marketUserAgent;
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable ex) {
                        // A failure stores "market", so userAgent is set on both the success and
                        // the error path.
                        String version = "market";
                        NetGlobalParams.userAgent = version;
                    }
                }
        );

    }

    /**
     * Produces "android/" + version name + " (android " + OS release + "; " + network + "; " +
     * model + ")". The OS release and model are URL-encoded as UTF-8, so a model "My Phone"
     * appears as "My+Phone", and network is always empty. An encoding failure is logged and leaves
     * that part empty.
     */
    public static String getUserAgent() {
        String network = "";
        String os;

        String mobClass = "";

        try {
            os = URLEncoder.encode(Build.VERSION.RELEASE, "utf-8");
        } catch (Exception e) {
            MasterLog.logException(e);
            os = "";
        }

        try {
            mobClass = URLEncoder.encode(Build.MODEL, "utf-8");
        } catch (Exception e) {
            MasterLog.logException(e);
            mobClass = "";
        }

        StringBuilder res = new StringBuilder();
        res.append("android").append('/')
                .append(AppInfoUtils.getVersionName())
                .append(' ')
                .append('(')
                .append("android")
                .append(' ')
                .append(os)
                .append(';')
                .append(' ')
                .append(network)
                .append(';')
                .append(' ')
                .append(mobClass)
                .append(')');
        return res.toString();
    }
}
