/*
 * Builds Retrofit service proxies that share the OkHttp client from OkHttpClientProvider. Each
 * call builds a new Retrofit with a fixed base URL and a call adapter given
 * LauncherThreadScheduler and the RxJava io scheduler. It uses the supplied converter, or FastJson
 * when that is null.
 */
package com.evmeto.module.base.net;

import com.evmeto.sdk.net.OkHttpClientProvider;
import com.evmeto.sdk.net.callAdapter.CallAdapterFactory;
import com.evmeto.sdk.net.converter.FastJsonConverterFactory;

import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;

import rx.schedulers.Schedulers;

public class LauncherServiceGenerator {

    public static <T> T create2(Class<T> serviceClass) {
        return createWithConverter(serviceClass, null);
    }

    public static <T> T createWithConverter(Class<T> serviceClass , Converter.Factory converterFactory) {

        OkHttpClient client = OkHttpClientProvider.INSTANCE.getClient();

        // Relative endpoint paths resolve against this fixed base URL.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://tmd")
                .addCallAdapterFactory(CallAdapterFactory.create(LauncherThreadScheduler.getInstance(), Schedulers.io()))
                .addConverterFactory(converterFactory != null ? converterFactory : FastJsonConverterFactory.create())
                .client(client)
                .build();

        return retrofit.create(serviceClass);
    }

}
