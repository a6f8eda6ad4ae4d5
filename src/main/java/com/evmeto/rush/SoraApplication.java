/*
 * Prepares process-wide state when the app starts. attachBaseContext sets up ElsaTix logging for
 * the main process only, and initBaseComponents fills the static AppConfig fields. initLibraries
 * starts KVStore, Talvotia monitoring, the core app init, Flutter Boost and a WebView workaround,
 * and initModules clears the push badge. The base application decides when these hooks run, and
 * initDeviceInfo reads AppConfig.application, so that field must already be set when
 * attachBaseContext runs.
 */
package com.evmeto.rush;

import android.content.Context;
import android.text.TextUtils;

import app.context.AppConfig;

import com.evmeto.lib.elsatix.encryption.ElsaTixEncryptionUtils;
import com.evmeto.lib.elsatix.log.StepLog;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.DYBaseApplication;
import com.evmeto.module.base.provider.IModulePushProvider;

import app.util.AppInfoUtils;
import app.util.DeviceInfo;
import app.util.KVStore;

import elsatix.ElsaTix;
import elsatix.LogInitCallback;

import app.config.ApiConfig;
import app.config.ServerTime;

import appinit.AppInitManager;

import app.logger.AppLog;

import app.talvotia.TalvotiaConfig;
import app.talvotia.TalvotiaFilter;
import app.talvotia.TalvotiaManager;
import app.talvotia.Logger;

import bradetia.WebViewFixer;

import flutter.boost.FlutterBoostInitializer;

import app.context2.AppContextHolder;
import app.ui.ActivityStackManager;

/**
 * Application entry point. appInstance is assigned only in onCreate, so getInstance returns null
 * before then, including during attachBaseContext.
 */
public class SoraApplication extends DYBaseApplication {
    public static SoraApplication appInstance;

    public static SoraApplication getInstance() {
        return appInstance;
    }

    private void initDeviceInfo() {
        // AppLog output is turned off in every process, before the main-process check.
        AppLog.setEnabled(false);
        // Logging is set up only in the main process, where the current process name matches the
        // application's process name. Other processes skip ElsaTix entirely.
        if (TextUtils.equals(AppConfig.application.getApplicationInfo().processName, AppInfoUtils.getProcessName(AppConfig.application))) {
            ElsaTix.init(AppConfig.application, new LogInitCallback() {
                @Override
                public ElsaTixEncryptionUtils.ServerType getServerType() {
                    // For example, a debug run whose DebugSp run_mode differs from ENV_PROD gets
                    // the test server, while a non-debug run, or a run_mode equal to ENV_PROD,
                    // gets release. A missing preference falls back to ApiConfig.RUN_MODE.
                    if (AppConfig.debug) {
                        int mode = AppConfig.application.getSharedPreferences("DebugSp", Context.MODE_PRIVATE).getInt("run_mode", ApiConfig.RUN_MODE);
                        if (mode != ApiConfig.ENV_PROD) {
                            return ElsaTixEncryptionUtils.ServerType.SSERVERTYPE_TEST;
                        }
                    }

                    return ElsaTixEncryptionUtils.ServerType.SERVERTYPE_RELEASE;
                }

                @Override
                public String getAppKey() {
                    // The key follows the fixed ApiConfig.RUN_MODE rather than the DebugSp
                    // override, so in a debug run the server type and the key can belong to
                    // different environments.
                    if (ApiConfig.RUN_MODE == ApiConfig.ENV_PROD) {
                        return "YOUR_RELEASE_LOG_APP_KEY";
                    } else {
                        return "YOUR_TEST_LOG_APP_KEY";
                    }
                }

                @Override
                public String getDid() {
                    return DeviceInfo.getDeviceId();
                }


                @Override
                public long getFileLimit() {
                    return ServerTime.getCurrentServerTime();
                }

                @Override
                public String getEncryptKey() {
                    return "rush";
                }
            });
        }
    }

    @Override
    public void initModules() {
        IModulePushProvider provider = DYRouter.getInstance().navigation(IModulePushProvider.class);
        // The push module may not be registered with the router, and then clearing the badge is
        // skipped.
        if (provider != null) {
            provider.clearPushBadge();
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs when the base context is attached, before onCreate, so getInstance still returns
        // null at this point.
        initDeviceInfo();
    }

    @Override
    public void initLibraries() {
        KVStore.init(this);
        // Both filter checks read AppInitManager.initialized on each call, so Talvotia neither
        // watches nor logs until initialization is marked done. Its messages are passed on to
        // StepLog with their category.
        TalvotiaManager.init(new TalvotiaConfig.Builder().setFilter(new TalvotiaFilter() {
            @Override
            public boolean shouldWatch() {
                return AppInitManager.initialized;
            }

            @Override
            public boolean shouldLog() {
                return AppInitManager.initialized;
            }
        }).setLogger(new Logger() {
            @Override
            public void log(String category, String message) {
                StepLog.logMessage(category, message);
            }
        }).build());
        // The current wall-clock time in milliseconds is handed over before initCore runs.
        AppInitManager.getInstance().setTimeout(System.currentTimeMillis());
        AppInitManager.getInstance().initCore();
        FlutterBoostInitializer.INSTANCE.init(this);
        AppContextHolder.INSTANCE.setup(this);
        WebViewFixer.fixArm64WebViewCrash();
    }

    @Override
    public void initBaseComponents() {
        AppConfig.application = this;
        // Because debug is false here, getServerType takes the release path unless AppConfig.debug
        // is changed later.
        AppConfig.debug = false;
        AppConfig.channel = "1755852194549";
    }

    @Override
    public boolean isStatusBarTransparent() {
        return AppInitManager.getInstance().initAfterPrivacy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned only after super.onCreate returns, so anything the base onCreate calls still
        // sees getInstance return null.
        appInstance = this;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        StepLog.logMessage("Memory", "onLowMemory");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        StepLog.logMessage("Memory", "onTrimMemory level: " + level);
    }

    /**
     * Finishes every activity and ends the process.
     */
    public void exitApp() {
        ActivityStackManager.getInstance().exitApp(false, this);
    }

    public void addListener(AppInitManager.PrivacyChecker listener) {
        // Nothing is kept here. Each call passes the listener straight to AppInitManager.init.
        AppInitManager.getInstance().init(listener);
    }
}
