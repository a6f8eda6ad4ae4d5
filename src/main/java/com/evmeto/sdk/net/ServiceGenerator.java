/*
 * Creates Retrofit service proxies that run on the shared base OkHttp client. Two DYRetrofit
 * instances are built once, when the class loads. One runs calls on a private thread pool and
 * delivers results on the Android main thread; the other leaves results on the pool thread. Each
 * service is wrapped by RetrofitProxy. Loading the class calls getBaseClient, so
 * OkHttpClientProvider.init must run first or class initialization fails.
 */
package com.evmeto.sdk.net;

import com.evmeto.sdk.net.cache.retrofit.RetrofitProxy;
import com.evmeto.sdk.net.callAdapter.CallAdapterFactory;
import com.evmeto.sdk.net.converter.FastJsonConverterFactory;
import com.evmeto.sdk.net2.DYNetConfigCallback;
import com.evmeto.sdk.net2.adapter.rxjava.CustomCallAdapterFactory;
import com.evmeto.sdk.net2.converter.CustomFastJsonConverterFactory;
import com.evmeto.sdk.net2.retrofit.DYRetrofit;

import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 创建retrofit服务
 */
public class ServiceGenerator {

    private static final int MAX_POOL_SIZE = 8;

    private static final int CORE_POOL_SIZE = 4;

    /**
     * Pool of 4 core and up to 8 threads, shared by every service made here, including those from
     * the deprecated factories.
     */
    private static final ThreadPoolExecutor threadPool = ThreadPoolCreator.create("DY_OkHttpClientProvider_P", CORE_POOL_SIZE,MAX_POOL_SIZE);

    /**
     * Built eagerly during class initialization; if this throws, every later use of the class
     * fails too.
     */
    private static final ServiceGenerator INSTANCE = new ServiceGenerator();

    /**
     * Both instances capture the base client current at construction, so a client replaced later
     * by addNetworkInterceptor is not seen.
     */
    private final DYRetrofit mainRetrofit;
    private final DYRetrofit asyncRetrofit;

    private ServiceGenerator() {
        mainRetrofit = new DYRetrofit.Builder()
                .baseUrl("https://tmd")
                //请求在线程池中执行，结果切换到主线程
                .addCallAdapterFactory(CustomCallAdapterFactory.create(Schedulers.from(threadPool), AndroidSchedulers.mainThread()))
                .addConverterFactory(CustomFastJsonConverterFactory.create())
                .client(OkHttpClientProvider.INSTANCE.getBaseClient())
                .build();

        asyncRetrofit = new DYRetrofit.Builder()
                .baseUrl("https://tmd")
                //请求在线程池中执行，结果不切换到主线程
                .addCallAdapterFactory(CustomCallAdapterFactory.create(Schedulers.from(threadPool), null))
                .addConverterFactory(CustomFastJsonConverterFactory.create())
                .client(OkHttpClientProvider.INSTANCE.getBaseClient())
                .build();
    }

    /**
     * Builds a new proxy on each call; its results arrive on the main thread.
     */
    public static <T> T create(final Class<T> serviceClass) {
        return RetrofitProxy.create(serviceClass, INSTANCE.mainRetrofit.create(serviceClass));
    }


    public static <T> T createAsync(final Class<T> serviceClass) {
        return RetrofitProxy.create(serviceClass, INSTANCE.asyncRetrofit.create(serviceClass));
    }

    /**
     * @param serviceClass serviceClass
     * @param <T>          T
     * @return T
     */
    @Deprecated
    public static <T> T createLegacy(final Class<T> serviceClass) {
        // Builds a fresh plain Retrofit on each call, using the older adapter and converter; it
        // gets no config callback.
        OkHttpClient client = OkHttpClientProvider.INSTANCE.getBaseClient();
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://tmd")
                .addCallAdapterFactory(CallAdapterFactory.create(Schedulers.from(threadPool), AndroidSchedulers.mainThread()))
                .addConverterFactory(FastJsonConverterFactory.create())
                .client(client).build();
        return RetrofitProxy.create(serviceClass, retrofit.create(serviceClass));
    }



    /**
     * Only the two shared instances receive the callback; the per-call Retrofits from createLegacy
     * and createWithSchedulers do not.
     */
    static void registerCallback(DYNetConfigCallback callback) {
        INSTANCE.mainRetrofit.setConfigCallback(callback);
        INSTANCE.asyncRetrofit.setConfigCallback(callback);
    }

    @Deprecated
    public static <T> T createWithSchedulers(final Class<T> serviceClass, Scheduler subscribeOn, Scheduler observeOn) {
        DYRetrofit retrofit =
                new DYRetrofit.Builder()
                        .baseUrl("https://tmd")
                        .addCallAdapterFactory(CustomCallAdapterFactory.create(subscribeOn, observeOn))
                        .addConverterFactory(CustomFastJsonConverterFactory.create())
                        .client(OkHttpClientProvider.INSTANCE.getBaseClient())
                        .build();

        return RetrofitProxy.create(serviceClass, retrofit.create(serviceClass));
    }
}
