/*
 * Builds a Retrofit ConfigApi whose OkHttp interceptor, call adapter and converter come from
 * ConfigOptions. The base URL is chosen once, at construction: non-debug builds always use
 * releaseUrl, while debug builds read run_mode from the DebugSp preferences.
 */
package app.config3;

import android.content.Context;
import android.content.SharedPreferences;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import app.context.AppConfig;

import app.config.ConfigOptions;
import app.config.ServerSetting;

public class ConfigClient {

    /**
     * These are mutable statics that are read only when a client is constructed, so changing them
     * affects clients built later, not existing ones.
     */
    public static String releaseUrl = "https://config.example", liveUrl = "https://config-live.example", testUrl = "https://config-test.example", devUrl = "https://config-dev.example";

    public static final int MODE_RELEASE = 0, MODE_DEV = 1, MODE_LIVE = 2, MODE_TEST = 3;

    public ConfigApi api;

    public ConfigClient(ConfigOptions mOptions) {
        ServerSetting.apply(ConfigClient.class);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(new OkHttpClient.Builder().addInterceptor(mOptions.interceptor).build())
                .addCallAdapterFactory(mOptions.callAdapterFactory)
                .addConverterFactory(mOptions.converterFactory)
                .build();
        api = retrofit.create(ConfigApi.class);
    }

    private String getBaseUrl(){
        if (AppConfig.debug) {
            SharedPreferences pf = AppConfig.application.getSharedPreferences("DebugSp", Context.MODE_PRIVATE);
            // A missing or unknown run_mode falls back to releaseUrl; for example, a stored 7
            // gives releaseUrl.
            int mode = pf.getInt("run_mode", MODE_RELEASE);
            if (mode == MODE_RELEASE) {
                return releaseUrl;
            } else if (mode == MODE_DEV) {
                return devUrl;
            } else if (mode == MODE_LIVE) {
                return liveUrl;
            }  else if (mode == MODE_TEST) {
                return testUrl;
            } else {
                return releaseUrl;
            }
        } else {
            return releaseUrl;
        }
    }

    public static ConfigApi createApi(ConfigOptions mOptions) {
        // Each call builds a new Retrofit and OkHttpClient, and only the api proxy is kept.
        return new ConfigClient(mOptions).api;
    }
}
