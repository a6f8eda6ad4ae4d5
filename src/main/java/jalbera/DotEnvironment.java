package jalbera;

import com.evmeto.sdk.dot.Dot;
import com.evmeto.sdk.dot.player.PlayerDot;

import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * Supplies the URLs, identity fields, storage and serializers that the uploaders read.
 */
public interface DotEnvironment {

    void saveKeyValue(String key, String value);
    void saveCachedKeys(List<String> keys);
    List<String> getCachedKeys();

    String getReportUrl();
    String getBatchUrl();
    String getLogUrl();
    String getAppVersion();
    String getDeviceId();
    String getInstanceId();
    String getNetType();
    String getUserId();
    String getChannelCode();
    boolean isEnabled();
    boolean isLoggedIn();
    String serializeDots(List<Dot> batch);

    OkHttpClient getHttpClient();

    String getPageName();
    String getUserDevice();
    String getPerfUrl();
    String serializePlayerDots(List<PlayerDot> batch);

    long getSessionTime();

    String getUrlFor(String key);

    String getAccessKey();
    void saveExtras(HashMap<Integer, Object> extras);
    HashMap<Integer, Object> getExtras();

    void saveDotsJson(String cachedDots);

    void saveExitData(String json);

    /**
     * Declared in an interface, so it is implicitly public, static and final.
     */
    String EXIT_SAVE_KEY="app_exit_dot_save";

    long getFlushIntervalMs();



}
