/*
 * Supplies the dot SDK with the settings it asks for through DotConfig. These are the upload
 * address, device and user identity, server-based time, a version tag, cache rules, the shared
 * OkHttp client and a logging sink. Most values are read fresh from app-wide helpers on each call
 * instead of being stored here. The upload URL depends on a debug-only run mode kept in shared
 * preferences.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;

import app.dot.cache.DotCacheRule;
import app.config.ApiConfig;
import app.config.OkHttpProvider;
import app.config.ServerTime;
import app.context.AppConfig;
import app.logger.AppLog;
import app.util.AppInfoUtils;
import app.util.DeviceInfo;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.sdk.dot2.Dot;

import dot.DotConfig;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

public class DotInterfaceImpl implements DotConfig {
    public static final String TAG = "DotInterfaceImpl";

    public static final String APP_EXIT_DOT_FILE = "file_app_exit_dot_save";

    public Context context;
    public String cachedUserId;
    public String cachedChannel;
    public List<String> dotKeys;

    public DotInterfaceImpl(Context context) {
        this.context = context;
    }

    @Override
    public String getDotUrl() {
        String url;
        // In debug builds the run_mode preference, which defaults to ENV_PROD, picks the URL:
        // ENV_PROD gives BLACK_LIST_URL and any other mode gives DOTCOLLECT_6990_URL. Non-debug
        // builds always use BLACK_LIST_URL.
        if (AppConfig.debug) {
            SharedPreferences sp = AppConfig.application
                    .getSharedPreferences("Debug" + "Sp",
                            Context.MODE_PRIVATE);
            int runMode = sp.getInt("run_mode", ApiConfig.ENV_PROD);
            url = runMode == ApiConfig.ENV_PROD ? ApiConfig.BLACK_LIST_URL : ApiConfig.DOTCOLLECT_6990_URL;
        } else {
            url = ApiConfig.BLACK_LIST_URL;
        }
        return url;
    }

    @Override
    public String getDeviceId() {
        return DeviceInfo.getDeviceId();
    }

    @Override
    public long getServerTimeMillis() {
        // The server time is multiplied by 1000, so a value of 5 becomes 5000, the millisecond
        // unit the method name asks for.
        return ServerTime.getCurrentServerTime() * 1000L;
    }

    @Override
    public String getVersionTag() {
        // Prefixes the version name with v; a version name of 3.1.2 gives v3.1.2.
        return "v" + AppInfoUtils.getVersionName();
    }

    @Override
    public String getUserId() {
        IModuleUserProvider moduleUserProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        // Returns "0" when no user provider is registered or the user is not logged in.
        return moduleUserProvider != null && moduleUserProvider.isLogin() ? moduleUserProvider.getUserInfo().userId : "0";
    }

    @Override
    public List<DotCacheRule> getCacheRules() {
        // A new one-element list is built on each call.
        List<DotCacheRule> rules = new ArrayList<>();
        DotCacheRule cacheRule = new DotCacheRule(null, "_testid", ApiConfig.DOTAB_APP_URL, true);
        rules.add(cacheRule);
        return rules;
    }

    @Override
    public String getServerUrl() {
        return ApiConfig.DOT_SERVER_URL;
    }


    @Override
    public OkHttpClient getOkHttpClient() {
        return OkHttpProvider.INSTANCE.getClient();
    }

    @Override
    public void log(String tag, String message) {
        AppLog.logInfoWithTag(tag, message);
    }


    @Override
    public Dot processDot(Dot dot) {
        // Returns the dot unchanged, so events reach the SDK exactly as built.
        return dot;
    }

}
