package com.evmeto.sdk.net.cache.retrofit;

/**
 * Hook around each created service; services are used as Retrofit creates them.
 */
public class RetrofitProxy {
    public static <T> T create(Class<T> serviceClass, T service) {
        return service;
    }
}
