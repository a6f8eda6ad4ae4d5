/*
 * Provides one lazily created OkHttpClient wired for timing. An event listener records each stage,
 * and an interceptor reports the totals when the call returns.
 */
package com.evmeto.lib.hawkeye.probe.speed;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

public class SpeedClientInstance {

    public static SpeedClientInstance instance;

    public OkHttpClient okHttpClient;

    public SpeedClientInstance() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The same listener instance goes to the interceptor and to the event listener, so normal
        // ends and failures report to one place.
        SpeedAnalysisListener maxdurationInstance = SpeedAnalysisListener.getInstance();
        AnalysisInterceptor interceptor = new AnalysisInterceptor(maxdurationInstance);
        //请求结束时汇总统计结果
        builder.addInterceptor(interceptor);
        //拦截统计各个阶段耗时
        builder.eventListener(new SpeedEventListener(maxdurationInstance));
        //最多保留1个空闲连接，空闲1秒后回收
        builder.connectionPool(new ConnectionPool(1, 1, TimeUnit.SECONDS));
        okHttpClient = builder.build();
    }

    public static SpeedClientInstance getInstance() {
        // Double-checked creation, so later calls return the same client.
        if (instance == null) {
            synchronized (SpeedClientInstance.class) {
                if (instance == null) {
                    instance = new SpeedClientInstance();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
