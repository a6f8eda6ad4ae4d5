/*
 * Loads config in stages through a ConfigManager, one group per integer stage id. registerCallback
 * starts a server time sync; when it finishes, the time-sync group loads and the login token is
 * checked. Once the check is done, whatever its outcome, the token-check group loads. The
 * main-activity group loads once, only after both onMainActCreated and the token check have
 * happened, in either order. The AtomicBoolean flags carry that shared state between the two
 * paths.
 */
package config.init;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.sdk.net.utils.scheduler.LauncherThreadScheduler;

import java.util.concurrent.atomic.AtomicBoolean;

import app.config.ServerTime;
import app.context.AppConfig;
import com.evmeto.module.base.provider.callback.TokenCheckCallback;
import app.config2.ConfigManager;
import app.net.converter.JsonConverterFactory;
import app.net.AuthInterceptor;
import app.ui.RushLauncher;
import app.logger.AppLog;
import app.init.AppInitLogger;
import app.config4.LogUtil2;
import app.config.ConfigOptions;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class ConfigInitManager implements ServerTime.SyncCallback {

    public static final int STAGE_MAIN_ACT = 0;
    public static final int STAGE_TOKEN_CHECK = 1;
    public static final int STAGE_TIME_SYNC = 2;
    public static final String TAG = "ConfigInitManager";
    /**
     * Built in the constructor; every stage group is loaded through it.
     */
    public ConfigManager tracker;

    public IModuleUserProvider userProvider;
    /**
     * Set by onMainActCreated; one of the two conditions tryFinishStartup waits for.
     */
    public AtomicBoolean mainActReady = new AtomicBoolean(false);
    // 是否检查过登录
    public AtomicBoolean tokenChecked = new AtomicBoolean(false);
    /**
     * Flips to true once, so the main-activity group loads at most once even if both paths reach
     * tryFinishStartup together.
     */
    public AtomicBoolean startupDone = new AtomicBoolean(false);

    public void registerCallback() {
        ServerTime.syncServerTime(this);
    }

    private void checkToken() {
        // A check is only attempted for a logged-in user, or when no provider was found;
        // logged-out users go straight on. A missing provider, or a false return from checkToken,
        // also leads straight to afterTokenCheck.
        if (userProvider == null || userProvider.isLogin()) {
            TokenCheckCallback listener = new TokenCheckCallback() {
                // All three outcomes continue the same way, so an expired or invalid token does
                // not stop startup.
                @Override public void onTokenValid() {
                    afterTokenCheck();
                }

                @Override public void onTokenExpired() {
                    afterTokenCheck();
                }

                @Override public void onTokenInvalid(String msg) {
                    afterTokenCheck();
                }
            };
            if (userProvider == null || !userProvider.checkToken(
                    1,
                    String.valueOf(ServerTime.getCurrentServerTime()),
                    listener)) {
                afterTokenCheck();
            }
        } else {
            afterTokenCheck();
        }
    }

    private void afterTokenCheck() {
        if (AppConfig.debug) {
            AppLog.logError(TAG, "PROCESSSTAGE_AFTER_TOKEN_CHECK");
        }
        // Must be set before tryFinishStartup so that call sees the token check as done.
        tokenChecked.set(true);
        tracker.loadGroup(STAGE_TOKEN_CHECK);
        tryFinishStartup();
    }

    /**
     * compareAndSet lets only the first caller that sees both flags load the group.
     */
    private void tryFinishStartup() {
        // 等待 MainActivity 创建 且 完成 Token 检查，然后一次性执行后续流程
        if (mainActReady.get() && tokenChecked.get()
                && startupDone.compareAndSet(false, true)) {
            if (AppConfig.debug) {
                AppLog.logError(TAG, "PROCESSSTAGE_AFTER_MAINACT");
            }
            tracker.loadGroup(STAGE_MAIN_ACT);
        }
    }

    public void onMainActCreated() {
        mainActReady.set(true);
        tryFinishStartup();
    }

    /**
     * The instance is created when this holder class is first used, which happens on the first
     * getInstance call.
     */
    public static class InstanceHolder {
        public static final ConfigInitManager INSTANCE = new ConfigInitManager();

        public static ConfigInitManager get() {
            return INSTANCE;
        }
    }

    public static ConfigInitManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Builds the network options (auth interceptor, Rx call adapter on the launcher scheduler,
     * JSON converter) for the ConfigManager. The tracker starts at group 1000000 before any stage
     * group loads.
     */
    public ConfigInitManager() {
        LogUtil2.logger = new AppInitLogger();

        JsonConverterFactory jsonFactory = JsonConverterFactory.create();
        ConfigOptions options = new ConfigOptions(
                new AuthInterceptor(
                        RushLauncher.buildUserAgent(),
                        AppConfig.application.getApplicationContext()),
                RxJavaCallAdapterFactory.createWithScheduler(
                        LauncherThreadScheduler.getInstance()),
                jsonFactory
        );
        options.type = "rush";
        tracker = new ConfigManager(options);
        tracker.setCurrentGroup(1000000);
        // May be null when the user module is not registered; checkToken treats that as "go
        // straight on".
        userProvider = DYRouter.getInstance()
                .navigation(IModuleUserProvider.class);
    }

    /**
     * The time-sync group loads before the token check starts, so the check runs after server time
     * is synced.
     */
    @Override public void onSyncFinished() {
        if (AppConfig.debug) {
            AppLog.logError(TAG, "PROCESSSTAGE_AFTER_TIME_SYNC");
        }
        tracker.loadGroup(STAGE_TIME_SYNC);
        checkToken();
    }
}
