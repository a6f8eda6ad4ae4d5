/*
 * Adapts the app to the DotEnvironment contract, which the dot library calls for serialization,
 * endpoints, identity and persisted extras. Dot lists become JSON encoded with the app's auth key,
 * and "[]" collapses to an empty string. saveDotsJson and saveExitData fill domain, backupDomain
 * and h1Keys, which getLogUrl, getChannelCode and getCachedKeys read back. Report URLs therefore
 * fall back from domain to backupDomain to a fixed counter URL. Extras survive restarts as JSON in
 * ConfigStore, while the other state lives only in this instance.
 */
package app.dot;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.utils.DYNetUtils;
import com.evmeto.module.base.model.UserInfo;
import com.evmeto.module.base.provider.IModuleSettingsProvider;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.sdk.dot.Dot;
import com.evmeto.sdk.dot.player.PlayerDot;

import douyu.tv.air.secret.SecretUtilRush;

import app.config.ApiConfig;
import app.config.OkHttpProvider;
import app.config.ServerTime;
import app.context.AppConfig;
import app.logger.AppLog;
import app.util.AppInfoUtils;
import app.util.DeviceInfo;

import store.ConfigStore;

import jalbera.DotEnvironment;

import net.jalrenix.UrlSigner;

import network.url.UrlClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

public class DotInterfaceImpl implements DotEnvironment {
    public static final String TAG = "DotInterfaceImpl";
    /**
     * Stamped as ct on every dot by serializeDots.
     */
    public final String platform = "android_ts";
    public Application application;

    public DotInterfaceImpl(Application application) {
        this.application = application;
    }

    @Override
    public String serializeDots(List<Dot> dots) {
        for (Dot dot : dots) {
            dot.setCt(platform);
        }
        String json = JSON.toJSONString(dots);
        if ("[]".equals(json)) {
            return "";
        }
        return UrlClient.getInstance().encodeAuthCode(application, json, SecretUtilRush.getAuthKey(AppConfig.application));
    }

    @Override
    public String serializePlayerDots(List<PlayerDot> dots) {
        // Unlike serializeDots, this sets no ct and logs the raw JSON before encoding.
        String json = JSON.toJSONString(dots);
        if ("[]".equals(json)) {
            return "";
        }
        AppLog.logInfoWithTag("dy_video_dot", json);
        return UrlClient.getInstance().encodeAuthCode(application, json, SecretUtilRush.getAuthKey(AppConfig.application));
    }

    @Override
    public String getAppVersion() {
        return "v" + AppInfoUtils.getVersionName();
    }

    @Override
    public String getDeviceId() {
        return DeviceInfo.getDeviceId();
    }

    @Override
    public void saveCachedKeys(List<String> keys) {
        // Kept in memory only. getCachedKeys returns null until this method or saveDotsJson has
        // run.
        h1Keys = keys;
    }

    public List<String> h1Keys;

    @Override
    public List<String> getCachedKeys() {
        return h1Keys;
    }

    @Override
    public void saveKeyValue(String key, String value) {
        AppLog.logInfoWithTag(key, value);
    }

    public String domain;
    public String backupDomain;

    @Override
    public void saveDotsJson(String json) {
        try {
            // Parse failures are swallowed, leaving h1Keys, domain and backupDomain as they were.
            HashMap<String, String> map = JSON.parseObject(json, HashMap.class);
            if (map == null) {
                return;
            }
            // h1Keys is replaced only after parsing returned a map, so an empty object clears it.
            // For example, {"a":"h1","dh":"D"} gives h1Keys [a] and backupDomain "D", while domain
            // keeps its old value because a field is overwritten only when its key is present.
            h1Keys = new ArrayList<>();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String k = entry.getKey();
                String v = entry.getValue();
                if (TextUtils.equals("h1", v)) {
                    h1Keys.add(k);
                }
                if (TextUtils.equals("h1", k)) {
                    domain = v;
                }
                if (TextUtils.equals("dh", k)) {
                    backupDomain = v;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The ConfigStore key under which saveExtras writes the extras JSON and getExtras reads it
     * back.
     */
    private static final String KEY_APP_EXIT_DOT_SAVE = "app_exit_dot_save";

    @Override
    public void saveExitData(String domain) {
        // Overrides any domain taken from saveDotsJson, and getLogUrl prefers this value.
        this.domain = domain;
    }

    @Override
    public HashMap<Integer, Object> getExtras() {
        // Missing stored JSON, empty stored JSON and unparsable JSON all yield null rather than an
        // empty map.
        String json = new ConfigStore().getString(KEY_APP_EXIT_DOT_SAVE);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, HashMap.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void saveExtras(HashMap<Integer, Object> map) {
        // A null map is ignored, and serialization or storage errors are swallowed, so the
        // previously stored value remains.
        if (map == null) {
            return;
        }
        try {
            String json = JSON.toJSONString(map);
            new ConfigStore().putString(KEY_APP_EXIT_DOT_SAVE, json);
        } catch (Exception e) {
        }
    }

    /**
     * Looked up once when the instance is built. getInstanceId uses this copy, while getAccessKey
     * looks the provider up again.
     */
    public IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);

    @Override
    public boolean isEnabled() {
        IModuleSettingsProvider moduleSettingsProvider = DYRouter.getInstance().navigation(IModuleSettingsProvider.class);
        // A missing settings provider disables reporting.
        boolean enabled = moduleSettingsProvider != null && moduleSettingsProvider.isDotReportEnabled();
        return enabled;
    }

    @Override
    public boolean isLoggedIn() {
        return true;
    }

    @Override
    public String getInstanceId() {
        // A logged-out user and a missing provider both give "0".
        return userProvider != null && userProvider.isLogin() ?
                userProvider.getUserInfo().userId : "0";
    }

    @Override
    public String getReportUrl() {
        return ApiConfig.APM_PERFORM_URL + UrlSigner.appendParams("?", null);
    }

    @Override
    public OkHttpClient getHttpClient() {
        return OkHttpProvider.INSTANCE.getClient();
    }

    @Override
    public String getNetType() {
        return DYNetUtils.getNetworkType();
    }

    @Override
    public String getAccessKey() {
        IModuleUserProvider iModuleUserProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);

        if (iModuleUserProvider != null) {
            UserInfo userInfo = iModuleUserProvider.getUserInfo();
            if (userInfo != null) {
                return userInfo.nickname;
            }
        }
        return DeviceInfo.getDeviceId();
    }

    @Override
    public String getPageName() {
        return ApiConfig.DOT_SERVER_URL;
    }

    @Override
    public String getUserId() {
        return ApiConfig.VOD_STREAM_URL;
    }

    @Override
    public String getBatchUrl() {
        return ApiConfig.UCP_URL + UrlSigner.appendParams("?", null);
    }

    @Override
    public String getChannelCode() {
        // With no backupDomain, the fixed DOT_COUNTER_URL plus "fish2?" is used. Both branches
        // append the parameters from UrlSigner.appendParams.
        if (TextUtils.isEmpty(backupDomain)) {
            return ApiConfig.DOT_COUNTER_URL + UrlSigner.appendParams("fish2?", null);
        }
        return backupDomain + UrlSigner.appendParams("?", null);
    }

    @Override
    public String getLogUrl() {
        // Falls back through getChannelCode, so the order is domain, then backupDomain, then
        // DOT_COUNTER_URL.
        if (TextUtils.isEmpty(domain)) {
            return getChannelCode();
        }
        return domain + UrlSigner.appendParams("?", null);
    }

    @Override
    public String getUrlFor(String url) {
        // Uses the same "[]" short-circuit as the serializers. Any other string is encoded with
        // the same auth key.
        if ("[]".equals(url)) {
            return "";
        }
        return UrlClient.getInstance().encodeAuthCode(application, url, SecretUtilRush.getAuthKey(AppConfig.application));
    }

    @Override
    public String getPerfUrl() {
        return ApiConfig.UACT_URL;
    }

    @Override
    public long getSessionTime() {
        return ServerTime.getCurrentServerTime();
    }

    @Override
    public long getFlushIntervalMs() {
        return ServerTime.getCurrentServerTime() * 1000l;
    }

    @Override
    public String getUserDevice() {
        // Returns the Base64 "<deviceId>|v<version>" string from ApmReporter.buildAppInfo.
        return ApmReporter.buildAppInfo();
    }
}
