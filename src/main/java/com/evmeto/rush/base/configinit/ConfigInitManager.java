/*
 * Runs the config init groups of a ConfigInitTask in three stages tied to app startup.
 * startTimeSync asks DYNetTime to sync server time, and its completion runs the time-sync group
 * and then the token check. The token check runs its group once the user provider reports any
 * result, or at once when no user is logged in or the check cannot start. The main-activity group
 * runs only after both the token check and onMainActivityReady have happened, in either order, and
 * at most once. The singleton is built lazily through a holder class.
 */
package com.evmeto.rush.base.configinit;

import com.evmeto.init.api.Logger;
import com.evmeto.init.api.config.ConfigInitTask;
import com.evmeto.init.common.InitLogger;
import com.evmeto.init.common.config.NetConfig;
import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.NetSdkInitHelper;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.base.provider.callback.TokenCheckCallback;
import com.evmeto.sdk.net.DYNetTime;
import com.evmeto.sdk.net.converter.FastJsonConverterFactory;
import com.evmeto.sdk.net.interceptor.RequestInterceptor;
import com.evmeto.sdk.net.utils.scheduler.LauncherThreadScheduler;
import com.orhanobut.logger.MasterLog;

import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * config 动态配置同步管理类，处理 config 同步完成后，启动的其他操作
 */
public class ConfigInitManager implements DYNetTime.OnCheckComplteListener {

    /**
     * Group ids handed to initGroup; they run in the reverse of their numeric order: 2, then 1,
     * then 0.
     */
    public static final int STAGE_MAIN_ACTIVITY = 0;  // PROCESSSTAGE_AFTER_MAINACT
    public static final int STAGE_TOKEN_CHECK = 1;    // PROCESSSTAGE_AFTER_TOKEN_CHECK
    public static final int STAGE_TIME_SYNC = 2;      // PROCESSSTAGE_AFTER_TIME_SYNC
    private static final String TAG = "ConfigInitManager";

    private ConfigInitTask initTask;
    private IModuleUserProvider userProvider;

    // 标记各阶段完成状态
    private AtomicBoolean timeSynced = new AtomicBoolean(false);
    private AtomicBoolean tokenChecked = new AtomicBoolean(false);
    private AtomicBoolean mainActivityStarted = new AtomicBoolean(false);

    private ConfigInitManager() {
        // Set before the task is built so the init framework has a logger from the start.
        InitLogger.logger = new Logger();
        NetConfig netConfig = new NetConfig(new RequestInterceptor(NetSdkInitHelper.getUserAgent(), DYEnvConfig.application.getApplicationContext()),
                RxJavaCallAdapterFactory.createWithScheduler(LauncherThreadScheduler.getInstance()),
                FastJsonConverterFactory.create());
        netConfig.name = "rush";
        initTask = new ConfigInitTask(netConfig);
        initTask.setCacheSizeLimit(1000000);
        // May be null when no user module is routed; startTokenCheck then treats the user as
        // logged out.
        userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
    }

    public static ConfigInitManager getInstance() {
        // The JVM initializes the holder class on first access, so the instance is created lazily
        // and only once without explicit locking.
        return LazyHolder.instance;
    }

    /**
     * 同步时间
     */
    public void startTimeSync() {
        // This manager is the completion listener, so onSyncComplete follows the sync.
        DYNetTime.syncServerTime(this);
    }

    /**
     * MainActivity 初始化完成
     */
    public void onMainActivityReady() {
        // Sets the gate that tryFinishStartup reads as timeSynced; onSyncComplete never sets it,
        // so this call is required before the main-activity group can run.
        timeSynced.set(true);
        tryFinishStartup();
    }

    /**
     * 当时间同步完成
     */
    @Override
    public void onSyncComplete() {
        if (DYEnvConfig.debug) {
            MasterLog.error(TAG, "PROCESSSTAGE_AFTER_TIME_SYNC");
        }
        // The time-sync group runs before the token check starts, and the check below reads its
        // timestamp from DYNetTime after the sync.
        initTask.initGroup(STAGE_TIME_SYNC);
        startTokenCheck();
    }

    /**
     * 开始进行 token 检查
     */
    private void startTokenCheck() {
        // 未登录 → 跳过，直接通知完成
        if (userProvider == null || !userProvider.isLogin()) {
            onTokenCheckDone();
            return;
        }
        // 已登录 → 调用 checkToken，完成后发通知
        TokenCheckCallback callback = new TokenCheckCallback() {
            @Override
            public void onTokenValid() {
                onTokenCheckDone();
            }

            @Override
            public void onTokenExpired() {
                onTokenCheckDone();
            }

            @Override
            public void onTokenInvalid(String msg) {
                onTokenCheckDone();
            }
        };
        // checkToken gets the server time in seconds as a string; a false return is treated as a
        // finished check.
        if (userProvider != null && !userProvider.checkToken(
                1,
                String.valueOf(DYNetTime.getServerTimeSeconds()),
                callback)) {
            // 调用失败，也计为完成
            onTokenCheckDone();
        }
    }

    /**
     * token 检查完成（无论成功失败）
     */
    private void onTokenCheckDone() {
        if (DYEnvConfig.debug) {
            MasterLog.error(TAG, "PROCESSSTAGE_AFTER_TOKEN_CHECK");
        }
        // Set before tryFinishStartup, so that call or a later onMainActivityReady can see both
        // gates open.
        tokenChecked.set(true);
        initTask.initGroup(STAGE_TOKEN_CHECK);
        tryFinishStartup();
    }

    /**
     * 检查所有关卡是否都已通过，如果是则触发 STAGE_MAIN_ACTIVITY
     */
    private void tryFinishStartup() {
        if (timeSynced.get() && tokenChecked.get()) {
            // compareAndSet lets exactly one caller through even if both gates are checked
            // concurrently. Example: onMainActivityReady arrives first and finds tokenChecked
            // false, so nothing runs; the later onTokenCheckDone finds both flags true and wins
            // the compareAndSet.
            if (mainActivityStarted.compareAndSet(false, true)) {
                if (DYEnvConfig.debug) {
                    MasterLog.error(TAG, "PROCESSSTAGE_AFTER_MAINACT");
                }
                initTask.initGroup(STAGE_MAIN_ACTIVITY);
            }
        }
    }

    private static class LazyHolder {
        private static final ConfigInitManager instance = new ConfigInitManager();
    }
}
