/*
 * Holds the OkHttp interceptor and the Retrofit call adapter and converter factories handed out by
 * IConfig.getNetConfig; the constructor leaves name null.
 */
package com.evmeto.init.common.config;

import okhttp3.Interceptor;

import retrofit2.CallAdapter;
import retrofit2.Converter;

public class NetConfig {
    public String name;
    public Interceptor interceptor;
    public CallAdapter.Factory callAdapterFactory;
    public Converter.Factory converterFactory;

    public NetConfig(Interceptor interceptor, CallAdapter.Factory callAdapterFactory, Converter.Factory converterFactory) {
        this.interceptor = interceptor;
        this.callAdapterFactory = callAdapterFactory;
        this.converterFactory = converterFactory;
    }

}
