/*
 * Lazily builds one shared OkHttpClient and adds each interceptor from the static interceptors
 * array, in array order. The array is read only when the instance is created, so it must be
 * assigned before the first getInstance call.
 */
package com.evmeto.lib.hawkeye.okhttp;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * okhttp管理类
 */
public class OkHttpClientManager {

    public static OkHttpClientManager okhttpClientManager;
    public OkHttpClient okHttpClient;
    public static Interceptor[] interceptors;

    public OkHttpClientManager() {
        // A null or empty array gives a client with default settings and no interceptors.
        if (interceptors == null || interceptors.length == 0) {
            okHttpClient = new OkHttpClient.Builder().build();
        } else {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
            okHttpClient = builder.build();
        }
    }

    public static OkHttpClientManager getInstance() {

        // The instance is created on the first call; later calls return it and never rebuild the
        // client.
        if (okhttpClientManager == null) {
            okhttpClientManager = new OkHttpClientManager();
        }
        return okhttpClientManager;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
