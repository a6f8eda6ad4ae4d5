/*
 * Runs app startup in two stages through one InitStageRunner, gated by the stored privacy flag
 * "key_has_click_know_privacy". initCore runs stage 1. initAfterPrivacy makes sure the callbacks
 * are registered, then runs stage 1 and stage 2. init registers the activity lifecycle tracker and
 * the connectivity receiver. Three AtomicBoolean flags make sure stage 1, the registration and the
 * privacy path each start at most once per process, even when called from several places. Because
 * the singleton's constructor reads AppConfig.application, that field must be set before the first
 * getInstance call.
 */
package appinit;

import android.content.IntentFilter;

import com.evmeto.rush.base.init.AppNetworkChangeReceiver;

import java.util.concurrent.atomic.AtomicBoolean;

import app.context.AppConfig;
import app.logger.AppLog;
import app.startup.AppLifecycleTracker;
import app.util.AppInfoUtils;
import app.util.KVStore;
import appinit2.InitCallback;
import appinit2.InitStageRunner;

/**
 * 应用初始化管理器
 * 负责管理应用的初始化流程
 */
public class AppInitManager {
    /**
     * Set by the first successful compareAndSet in initCore; a later false-to-true switch fails,
     * so stage 1 cannot start twice.
     */
    public AtomicBoolean coreInitStarted = new AtomicBoolean(false);
    /**
     * Guards the one-time registration in init; initAfterPrivacy also reads it to decide whether
     * init still has to run.
     */
    public AtomicBoolean callbackRegistered = new AtomicBoolean(false);
    /**
     * Marks that initAfterPrivacy has already started stage 2; later calls skip the work but still
     * return true.
     */
    public AtomicBoolean privacyInitStarted = new AtomicBoolean(false);
    public static final int STATE_IDLE = 1;
    public static final int STATE_RUNNING = 2;
    public static final int STATE_DONE = 3;
    public InitStageRunner initializer;
    public AppLifecycleTracker activityCallback;
    public AppNetworkChangeReceiver networkReceiver;
    /**
     * Set to true at the end of every init call, including repeated calls that register nothing.
     */
    public static boolean initialized;

    /**
     * 获取应用初始化管理器单例实例
     * @return 初始化管理器实例
     */
    public static AppInitManager getInstance() {
        // The holder class is only initialised on the first call, so the instance and its
        // InitStageRunner are created lazily and by the JVM only once.
        return SingletonHolder.getInstance();
    }

    public AppInitManager() {
        // Passes both the current process name and the app's main process name to the runner,
        // along with fixed arguments.
        this.initializer = new InitStageRunner(AppConfig.application, AppInfoUtils.getProcessName(AppConfig.application), AppConfig.application.getApplicationInfo().processName, 1, 2, true);
    }

    public static class SingletonHolder {
        public static final AppInitManager INSTANCE = new AppInitManager();

        public static AppInitManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 设置超时时间
     * @param timeout 超时时间
     */
    public void setTimeout(long timeout) {
        // The value is forwarded to the runner's setStartTime.
        this.initializer.setStartTime(timeout);
    }

    /**
     * 初始化核心组件
     * 如果用户尚未同意隐私政策，则不会执行初始化
     */
    public void initCore() {
        // Without the stored privacy flag nothing happens, and coreInitStarted stays false so a
        // later call can still start stage 1.
        if (!KVStore.getDefault().getBoolean("key_has_click_know_privacy", false)) {
            return;
        }
        // Only the caller that switches the flag from false to true runs stage 1; concurrent or
        // repeated callers fall through.
        if (this.coreInitStarted.compareAndSet(false, true)) {
            this.initializer.runStage(1, new InitCallback() {
                @Override
                public void onComplete() {
                    AppLog.logDebug("application onCreate init completed");
                }
            });
        }
    }

    /**
     * 注册网络状态变化接收器
     */
    public void registerNetworkReceiver() {
        // A second call keeps the existing receiver instead of registering another one.
        if (this.networkReceiver != null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        this.networkReceiver = new AppNetworkChangeReceiver();
        AppConfig.application.registerReceiver(this.networkReceiver, filter);
    }

    /**
     * 注册Activity生命周期回调并初始化相关组件
     * @param privacyChecker 隐私检查器，用于判断用户是否同意隐私政策
     */
    public void init(final PrivacyChecker privacyChecker) {
        // The registration block runs once; stage 1 is attempted first, and initCore still applies
        // its own privacy check.
        if (this.callbackRegistered.compareAndSet(false, true)) {
            if (!this.coreInitStarted.get()) {
                initCore();
            }
            // The tracker receives 1 when a checker is given and reports agreement, and 0
            // otherwise; a null checker counts as 0.
            this.activityCallback = new AppLifecycleTracker(AppConfig.application, privacyChecker != null && privacyChecker.isAgreed() ? 1 : 0);
            AppConfig.application.registerActivityLifecycleCallbacks(this.activityCallback);
            registerNetworkReceiver();
        }
        // Set to true even on repeated calls that skip registration.
        initialized = true;
    }

    /**
     * 接口类
     * 用于检查用户是否同意隐私政策
     */
    public interface PrivacyChecker {

        /**
         * 判断用户是否同意隐私政策
         * @return 用户是否同意隐私政策
         */
        boolean isAgreed();
    }

    /**
     * 在用户同意隐私政策后执行初始化
     * @return 是否成功执行初始化
     */
    public boolean initAfterPrivacy() {
        // Returns false only when the privacy flag is not stored; the caller can retry once it is.
        if (!KVStore.getDefault().getBoolean("key_has_click_know_privacy", false)) {
            return false;
        }
        // The privacy path runs once; if init has not run yet, it runs now with a checker that
        // always agrees, so the tracker gets 1.
        if (this.privacyInitStarted.compareAndSet(false, true)) {
            if (!this.callbackRegistered.get()) {
                init(new PrivacyChecker() {
                    @Override
                    public boolean isAgreed() {
                        return true;
                    }
                });
            }
            // Safe to call after init because the compareAndSet in initCore keeps stage 1 from
            // running twice, so stage 1 always comes before stage 2 here.
            initCore();
            this.initializer.runStage(2, new InitCallback() {
                @Override
                public void onComplete() {
                }
            });
        }
        // Returns true whether this call started stage 2 or an earlier call already did.
        return true;
    }
}
