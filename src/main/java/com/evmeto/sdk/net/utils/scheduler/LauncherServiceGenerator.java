/*
 * Holds one DYRetrofit, built when the class loads, and creates service proxies from it for
 * launcher requests. The adapted calls subscribe on LauncherThreadScheduler and have no observe
 * scheduler. Bodies are parsed by the FastJson converter factory, and requests go through the
 * shared base OkHttp client from OkHttpClientProvider.
 */
package com.evmeto.sdk.net.utils.scheduler;

import com.evmeto.sdk.net.OkHttpClientProvider;
import com.evmeto.sdk.net2.DYNetConfigCallback;
import com.evmeto.sdk.net2.adapter.rxjava.CustomCallAdapterFactory;
import com.evmeto.sdk.net2.converter.CustomFastJsonConverterFactory;
import com.evmeto.sdk.net2.retrofit.DYRetrofit;

/**
 * @ClassName LauncherServiceGenerator
 * @Description Launcher请求专用
 */
public class LauncherServiceGenerator {

    /**
     * Created eagerly when the class loads. The constructor calls OkHttpClientProvider.getBaseClient,
     * so NetInitHelper.init must have run.
     */
    private static final LauncherServiceGenerator instance = new LauncherServiceGenerator();

    private final DYRetrofit retrofit;

    private LauncherServiceGenerator() {
        retrofit = new DYRetrofit.Builder()
                .baseUrl("https://tmd")
                .addCallAdapterFactory(CustomCallAdapterFactory.create(LauncherThreadScheduler.getInstance(), null))
                .addConverterFactory(CustomFastJsonConverterFactory.create())
                .client(OkHttpClientProvider.INSTANCE.getBaseClient())
                .build();
    }

    public static <T> T createService(Class<T> serviceClass) {
        return instance.retrofit.create(serviceClass);
    }

    /**
     * Sets the callback on the one shared DYRetrofit that every service from createService comes
     * from.
     */
    public static void setConfigCallback(DYNetConfigCallback callback) {
        instance.retrofit.setConfigCallback(callback);
    }
}
