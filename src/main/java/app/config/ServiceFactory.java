/*
 * Creates Retrofit service proxies that share NetConstants.BASE_URL, the main OkHttp client and a
 * bounded worker pool. Each call builds a new Retrofit2 instance, attaches the current error
 * handler and wraps the result through ServiceFactoryHelper. All methods read OkHttpProvider's
 * client, so NetInitializer.init must run first.
 */
package app.config;

import com.evmeto.sdk.net.callAdapter.CallAdapterFactory;

import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import app.net.adapter.SchedulerAdapterFactory;
import app.net.json.JsonConverterFactory;
import app.net.proxy.ServiceFactoryHelper;
import app.net.retrofit.Retrofit2;
import app.network.HostMatcher;
import app.network.HttpClientProvider;

public class ServiceFactory {
    public static final int CORE_POOL_SIZE = 4;
    public static final int MAX_POOL_SIZE = 8;

    public static HostMatcher errorHandler;
    /**
     * Shared by every service: 4 core threads, up to 8, a queue of 1000 tasks, and the caller runs
     * a task itself when both are full.
     */
    public static final ThreadPoolExecutor executor =
            ThreadPools.newNamedThreadPool("NET_OkHttpClientProvider_P", CORE_POOL_SIZE, MAX_POOL_SIZE);

    /**
     * Work runs on the executor and results are observed on the Android main thread.
     */
    public static <T> T createService(Class<T> clazz) {
        Retrofit2.RetrofitConfigBuilder builder = new Retrofit2.RetrofitConfigBuilder()
                .baseUrl(NetConstants.BASE_URL)
                .callAdapterFactory(SchedulerAdapterFactory.create(Schedulers.from(executor),
                        AndroidSchedulers.mainThread()))
                .converterFactory(JsonConverterFactory.create())
                .client(OkHttpProvider.INSTANCE.getClient())
                .netClient(HttpClientProvider.INSTANCE.getClient());
        Retrofit2 retrofit = builder.build();
        // The handler is read now, so a later setErrorHandler call does not reach this instance.
        retrofit.setErrorHandler(errorHandler);
        return ServiceFactoryHelper.wrap(clazz, retrofit.create(clazz));
    }

    // Results are delivered on the pool thread rather than the main thread
    public static <T> T createBackgroundService(Class<T> clazz) {
        Retrofit2.RetrofitConfigBuilder builder = new Retrofit2.RetrofitConfigBuilder()
                .baseUrl(NetConstants.BASE_URL)
                .callAdapterFactory(SchedulerAdapterFactory.create(Schedulers.from(executor), null))
                .converterFactory(JsonConverterFactory.create())
                .client(OkHttpProvider.INSTANCE.getClient())
                .netClient(HttpClientProvider.INSTANCE.getClient());
        Retrofit2 retrofit = builder.build();
        retrofit.setErrorHandler(errorHandler);
        return ServiceFactoryHelper.wrap(clazz, retrofit.create(clazz));
    }

    @Deprecated
    public static <T> T createLegacyService(Class<T> clazz) {
        // Uses plain Retrofit with a different converter and call adapter, and no netClient or
        // error handler.
        OkHttpClient client = OkHttpProvider.INSTANCE.getClient();
        return ServiceFactoryHelper.wrap(clazz, new Retrofit.Builder()
                .baseUrl(NetConstants.BASE_URL)
                .addCallAdapterFactory(CallAdapterFactory.create(Schedulers.from(executor),
                        AndroidSchedulers.mainThread()))
                .addConverterFactory(app.net.converter.JsonConverterFactory.create())
                .client(client)
                .build()
                .create(clazz));
    }

    public static void setErrorHandler(HostMatcher errorHandler) {
        ServiceFactory.errorHandler = errorHandler;
    }

    @Deprecated
    public static <T> T createServiceWithSchedulers(Class<T> clazz, Scheduler subscribeOn, Scheduler observeOn) {
        // Runs on the given schedulers; unlike the other builders, no error handler is set on this
        // instance.
        Retrofit2.RetrofitConfigBuilder builder = new Retrofit2.RetrofitConfigBuilder()
                .baseUrl(NetConstants.BASE_URL)
                .callAdapterFactory(SchedulerAdapterFactory.create(subscribeOn, observeOn))
                .converterFactory(JsonConverterFactory.create())
                .client(OkHttpProvider.INSTANCE.getClient())
                .netClient(HttpClientProvider.INSTANCE.getClient());
        return ServiceFactoryHelper.wrap(clazz, builder.build().create(clazz));
    }

}
