/*
 * Lazily creates one shared ProbeConfigApi through Retrofit, built on HawkeyeUtils.getApmUrl(),
 * the shared OkHttp client and a FastJson converter, and hands it to every caller.
 */
package com.evmeto.lib.hawkeye.probe.config;

import com.evmeto.lib.hawkeye.converter.FastJsonConverterFactory;
import com.evmeto.lib.hawkeye.okhttp.OkHttpClientManager;
import com.evmeto.lib.hawkeye.utils.HawkeyeUtils;

import retrofit2.Retrofit;

public class ProbeConfigApiManager {
    public static ProbeConfigApiManager probeConfigApiManager;

    /**
     * Double-checked lazy creation; the first call builds Retrofit.
     */
    public static ProbeConfigApiManager getInstance() {
        if (probeConfigApiManager == null) {
            synchronized (ProbeConfigApiManager.class) {
                if (probeConfigApiManager == null) {
                    probeConfigApiManager = new ProbeConfigApiManager();
                }
            }
        }
        return probeConfigApiManager;
    }

    public ProbeConfigApi configApi;

    public ProbeConfigApiManager() {
        // The base URL is read once here, so later changes from getApmUrl are not seen. Retrofit
        // rejects a base URL whose path does not end in "/".
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HawkeyeUtils.getApmUrl())
                .client(OkHttpClientManager.getInstance().getOkHttpClient())
                .addConverterFactory(FastJsonConverterFactory.create())
                .build();
        configApi = retrofit.create(ProbeConfigApi.class);
    }

    public ProbeConfigApi getProbeConfigApi() {
        return configApi;
    }
}
