/*
 * Owns the process-wide DYHttpClient reached through INSTANCE. init4 sets timeouts, an event
 * listener, optional custom DNS, a cookie jar and four interceptors. It builds the client on the
 * first call only and caps the dispatcher, while every call resets debugMode and the TTANet
 * logging and switch settings. getClient hands out the client and throws until init4 has run.
 * setNetworkType2 passes the network type and the device DNS servers to the TTA layer.
 */
package com.evmeto.sdk.net2;

import android.content.Context;
import android.util.Log;

import com.evmeto.lib.tta.TTANet;
import com.evmeto.lib.tta.TTANetHolder;
import com.evmeto.lib.tta.XLogCallback;
import com.evmeto.sdk.net.SdkNetConfigParam;
import com.evmeto.sdk.net.business.DyNetworkBusinessManager;
import com.evmeto.sdk.net.dns.OkHttpDns;
import com.evmeto.sdk.net2.cache.DYCacheInterceptor;
import com.evmeto.sdk.net2.cookie.SimpleCookieJar;
import com.evmeto.sdk.net2.dyhttp.DYHttpClient;
import com.evmeto.sdk.net2.eventlistener.DYNetworkEventListener;
import com.evmeto.sdk.net2.interceptor.DYAnalysisInterceptor;
import com.evmeto.sdk.net2.interceptor.DYRequestInterceptor;
import com.evmeto.sdk.net2.interceptor.DYTimeoutInterceptor;
import com.evmeto.sdk.net2.utils.NetUtil;
import com.orhanobut.logger.MasterLog;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Describe: 用于提供DYHttpClient
 */
public class DYHttpClientProvider {

    private static final String LOG_TAG = "DYHttpClientProvider";
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes.
     */
    private static final int CACHE_SIZE = 1024 * 1024 * 10;//10M

    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    /**
     * Created eagerly, but the private constructor does no setup, so init4 must run before
     * getClient.
     */
    public static DYHttpClientProvider INSTANCE = new DYHttpClientProvider();
    private DYHttpClient httpClient;
    private boolean debugMode = false;

    private DYHttpClientProvider() {
    }

    public void init4(Context ctx, boolean debug, SdkNetConfigParam configParam) {
        this.debugMode = debug;

        // The read timeout is the sum of the configured read and write timeouts in milliseconds;
        // for 10000 and 5000 it is 15000.
        DYHttpClient.Builder clientBuilder = new DYHttpClient.Builder()
                .connectTimeout(configParam.connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(configParam.readTimeout + configParam.writeTimeout, TimeUnit.MILLISECONDS);

        DYNetworkEventListener dyNetworkEventListener = new DYNetworkEventListener(ctx);
        dyNetworkEventListener.setAnalysisListener(configParam.netAnalysisListener);
        clientBuilder.eventListener(dyNetworkEventListener);

        // Without dnsEnabled, no dns is set on the builder.
        if (configParam.dnsEnabled) {
            clientBuilder.dns(new OkHttpDns(ctx));
        }

        clientBuilder.cookieJar(new SimpleCookieJar());
        //缓存拦截器
        clientBuilder.addInterceptor(DYCacheInterceptor.getInstance());
        //超时相关的拦截器
        clientBuilder.addInterceptor(new DYTimeoutInterceptor());
        // Interceptors are added in the order cache, timeout, request, analysis; the cache one is
        // a shared instance from getInstance, the others are new on each init4 call.
        clientBuilder.addInterceptor(new DYRequestInterceptor(configParam.appVersion, ctx));
        clientBuilder.addInterceptor(new DYAnalysisInterceptor(ctx, configParam.netAnalysisListener));
        if (debug) {
            clientBuilder.logLevel(10);
        } else {
            clientBuilder.logLevel(1);
        }


        // Only the first init4 builds the client; later calls still construct a builder, but it is
        // dropped, so new timeouts or listeners never reach the existing client. The dispatcher is
        // capped at 8 concurrent requests, 2 per host.
        if (httpClient == null) {
            httpClient = clientBuilder.build();
            httpClient.dispatcher().setMaxRequests(8);
            httpClient.dispatcher().setMaxRequestsPerHost(2);
        }

        // Forwards TTANet log lines to DyNetworkBusinessManager for upload; this registration
        // repeats on every init4 call.
        TTANet.setXLogCallback(new XLogCallback() {
            @Override
            public void doXLog(String log) {
                DyNetworkBusinessManager.notifyLogUpload(log);
            }
        });

        //tta-net 启动
        TTANet.setEnableDYNet(configParam.debugMode);
        // Both TTANet switches come from configParam: the enable flag above uses its debugMode,
        // not the debug argument, and the diag flag uses startTime.
        TTANet.setDiagSwitchFlag(configParam.startTime);
    }


    /**
     * 这里请使用client的时候i请确保您已经调用了{@link DYHttpClientProvider#init4(Context, boolean, SdkNetConfigParam)}函数
     *
     * @return DYHttpClient
     */
    public DYHttpClient getClient() {
        // Throws IllegalStateException until init4 has run. The stack trace is also logged when
        // MasterLog.isEnabled() returns true.
        if (httpClient == null) {
            IllegalStateException error = new IllegalStateException("call init() first!");
            if (MasterLog.isEnabled()) {
                MasterLog.error("error", Log.getStackTraceString(error));
            }
            throw error;
        }

        return httpClient;
    }

    /**
     * Reads the device DNS server list, logs it through the upload channel, then passes the
     * network type and the list to the TTANetHolder singleton. It is static and touches no client,
     * so it does not depend on init4.
     */
    public static void setNetworkType2(Context context, int network) {
        String[] localDns = NetUtil.getDnsServers(context);
        DyNetworkBusinessManager.notifyLogUpload("DYHttpClientProvider Local Dns:" + Arrays.toString(localDns));
        TTANetHolder.getInstance().setNetworkType(network, localDns);
    }
}
