/*
 * Builds a Retrofit client for MInitApi whose base URL depends on the run mode and whose
 * interceptor, call adapter and converter come from a NetConfig. Each create2 call builds a new
 * OkHttpClient and Retrofit instance; nothing is cached between calls.
 */
package com.evmeto.init.api.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.evmeto.init.common.config.NetConfig;
import com.evmeto.lib.base.DYEnvConfig;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class MInitApiHelper {

    private static String prodBaseUrl = "https://config.example";

    private static String liveBaseUrl = "https://config-live.example";

    private static String testBaseUrl = "https://config-test.example";

    private static String devBaseUrl = "https://config-dev.example";

    private static final int MODE_PROD = 0;

    private static final int MODE_DEV = 1;

    private static final int MODE_LIVE = 2;

    private static final int MODE_TEST = 3;

    private MInitApi api;

    private MInitApiHelper(NetConfig netConfig) {
        api = new Retrofit.Builder()
                .baseUrl(resolveBaseUrl())
                .client(new OkHttpClient.Builder()
                        .addInterceptor(netConfig.interceptor)
                        .build())
                .addCallAdapterFactory(netConfig.callAdapterFactory)
                .addConverterFactory(netConfig.converterFactory)
                .build()
                .create(MInitApi.class);
    }

    private String resolveBaseUrl() {
        // Only debug builds read run_mode from the DebugSp preferences: 0 selects prod, 1 dev, 2
        // live and 3 test. Any other value falls through to prod, as every release build does.
        if (DYEnvConfig.debug) {
            SharedPreferences sp = DYEnvConfig.application.getSharedPreferences("DebugSp", Context.MODE_PRIVATE);
            int key = sp.getInt("run_mode", MODE_PROD);
            switch (key) {
                case MODE_PROD:
                    return prodBaseUrl;
                case MODE_LIVE:
                    return liveBaseUrl;
                case MODE_TEST:
                    return testBaseUrl;
                case MODE_DEV:
                    return devBaseUrl;
            }
        }
        return prodBaseUrl;
    }

    public static MInitApi create2(NetConfig netConfig) {
        return new MInitApiHelper(netConfig).api;
    }


}
