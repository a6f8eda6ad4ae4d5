/*
 * Drives staged app start-up through a single AppInitTask. Stage one starts once privacy consent
 * and the permission conditions hold. Launch setup adds activity lifecycle callbacks and a
 * connectivity receiver, and stage two runs later. Three AtomicBooleans make each phase run at
 * most once, even under repeated or concurrent calls. A later phase starts the earlier ones if
 * they have not begun. startInit and startSecondaryInit return early without the stored consent
 * flag, while initOnLaunch leaves that check to startInit.
 */
package com.evmeto.rush.base.init;

import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.evmeto.init.api.app.AppInitTask;
import com.evmeto.init.api.app.ProcessFinishListener;
import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.permission.DYPermissionHelper;
import com.evmeto.lib.utils.DYAppUtils;
import com.evmeto.lib.utils.DYKV;
import com.evmeto.module.base.util.PermissionDialogUtil;
import com.evmeto.rush.base.DYLifecycleCallbacks;
import com.orhanobut.logger.MasterLog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * App初始化管理
 */
public class AppInitManager {
    /**
     * Stage ids passed to AppInitTask.process.
     */
    public static final int STAGE_ONE = 1;
    public static final int STAGE_TWO = 2;
    public static final int STAGE_THREE = 3;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialisation
     * makes that creation thread-safe.
     */
    private static class LazyHolder {
        private static final AppInitManager instance = new AppInitManager();
    }

    /**
     * Each flag is flipped by compareAndSet so its phase runs once. None of them is reset in this
     * class.
     */
    private AtomicBoolean initStarted = new AtomicBoolean(false);
    private AtomicBoolean launchStarted = new AtomicBoolean(false);
    private AtomicBoolean secondStageStarted = new AtomicBoolean(false);

    private DYLifecycleCallbacks lifecycleCallbacks;
    private AppNetworkChangeReceiver networkChangeReceiver;
    private AppInitTask appInitTask;

    /**
     * DYEnvConfig.application must be set before the first getInstance call, because this
     * constructor reads it.
     */
    private AppInitManager() {
        // AppInitTask receives the current process name along with "com.evmeto.rush".
        String processName = DYAppUtils.getProcessName(DYEnvConfig.application, android.os.Process.myPid());
        appInitTask = new AppInitTask(DYEnvConfig.application, processName, "com.evmeto.rush", STAGE_ONE, STAGE_TWO, true);
    }

    public static AppInitManager getInstance() {
        return LazyHolder.instance;
    }

    /**
     * 设置工程启动时间
     *
     * @param startTime 启动时间
     */
    public void setStartTime(long startTime) {
        appInitTask.setStartTime(startTime);
    }

    public void startInit() {
        // Without stored consent nothing happens and initStarted stays false, so a later call made
        // after consent can still start stage one.
        boolean hasClickKnowPrivacy = DYKV.getInstance().getBoolean("key_has_click_know_privacy", false);

        if (!hasClickKnowPrivacy) {
            return;
        }

        //隐私协议通过 && (已有权限 || 已展示过权限说明) 是前提保证
        if (!DYPermissionHelper.hasPermissions(DYEnvConfig.application, DYPermissionHelper.PHONE_STORAGE_PERMISSIONS)
                && !PermissionDialogUtil.isLaunchShown()) {
            return;
        }

        // Only the first caller that passes both checks runs stage one; later calls do nothing.
        if (initStarted.compareAndSet(false, true)) {
            appInitTask.process(STAGE_ONE, new ProcessFinishListener() {
                @Override
                public void onFinish() {
                    MasterLog.infoWithTag("application onCreate init completed");
                }
            });
        }
    }

    /**
     * 启动页初始化时调用
     *
     * @param callback 接口实现
     */
    public void initOnLaunch(final LaunchActInitCallback callback) {
        // Runs once. startInit may still return without starting stage one, but the lifecycle
        // callbacks and the receiver are registered either way.
        if (launchStarted.compareAndSet(false, true)) {
            //启动阶段一初始化
            if (!initStarted.get()) {
                startInit();
            }

            //注册监听逻辑
            lifecycleCallbacks = new DYLifecycleCallbacks(DYEnvConfig.application, callback == null || !callback.isFromLaunchActivity() ? 0 : 1);

            DYEnvConfig.application.registerActivityLifecycleCallbacks(lifecycleCallbacks);

            //注册网络变化
            registerNetworkReceiver();
        }
    }

    /**
     * 启动阶段二初始化
     */
    public boolean startSecondaryInit() {
        boolean hasClickKnowPrivacy = DYKV.getInstance().getBoolean("key_has_click_know_privacy", false);

        if (!hasClickKnowPrivacy) {
            return false;
        }

        // The method returns true whenever consent exists, even if stage two had already been
        // started by an earlier call.
        if (secondStageStarted.compareAndSet(false, true)) {
            if (!launchStarted.get()) {
                // If launch setup never ran, it runs now as if coming from the launch activity.
                // That in turn tries stage one before stage two is processed.
                initOnLaunch(new LaunchActInitCallback() {
                    @Override
                    public boolean isFromLaunchActivity() {
                        return true;
                    }
                });
            }

            appInitTask.process(STAGE_TWO, new ProcessFinishListener() {
                @Override
                public void onFinish() {
                }
            });
        }
        return true;
    }

    void registerNetworkReceiver() {
        // Keeps at most one connectivity receiver registered.
        if (networkChangeReceiver != null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkChangeReceiver = new AppNetworkChangeReceiver();
        DYEnvConfig.application.registerReceiver(networkChangeReceiver, intentFilter);
    }


    /**
     * Lets the launch caller say whether start-up came from the launch activity. The answer
     * selects the mode of the lifecycle callbacks.
     */
    public interface LaunchActInitCallback {
        boolean isFromLaunchActivity();
    }
}
