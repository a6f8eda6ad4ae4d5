/*
 * Drives the splash screen. On start it checks a stored privacy-consent flag, and then either asks
 * the view for the privacy dialog, or enables SecureControl, marks consent, registers a consent
 * checker with the application and routes the launch Intent. Routing sends a URI with the app's
 * own scheme to the evoke screen or to the deep-link opener. Any other launch goes to the
 * custom-setup page on first run and to the main page afterwards. Launches that carry URI data
 * also post a channel-evoke report on a background scheduler. The registered checker reads
 * privacyAgreed when it is called, so agreePrivacy and revokePrivacy change what the application
 * sees later.
 */
package app.launcher;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evmeto.lib.utils.DYDeviceUtils;
import com.evmeto.rush.SoraApplication;
import com.evmeto.sdk.net.utils.scheduler.LauncherThreadScheduler;

import appinit.AppInitManager;
import app.device.DeviceInfo;
import app.device.SecureControl;
import app.logger.AppLog;
import app.log2.OaidHelper;
import app.ui.ActivityStackManager;
import app.util.ChannelUtils;
import app.util.KVStore;
import app.util.NumberUtils;

import store.ConfigStore;

import jalbera.DotReporter;

import java.util.HashMap;
import java.util.Map;

import mvp.BasePresenter;

import rx.Observable;
import rx.functions.Action1;

/**
 * Splash 页面 Presenter
 *
 * <p>职责：
 * <ul>
 *   <li>向 Application 注册隐私状态回调</li>
 *   <li>解析 Intent（深链、渠道参数）</li>
 *   <li>路由到自定义设置页/主页</li>
 * </ul>
 */
public class LauncherPresenter extends BasePresenter<LauncherView> {

    public static final String TAG = "LauncherPresenter";
    /**
     * Set to true in startInit before routing, and never reset in this class.
     */
    public boolean started = false;

    public boolean isStarted() {
        return started;
    }

    /**
     * Holds key_set_custom, the first-run flag used by routeToNextPage.
     */
    public ConfigStore prefs = new ConfigStore("splash");

    /** 用户是否已同意隐私政策 */
    public boolean privacyAgreed;

    /** 回调是否已注册（防止重复注册） */
    public static boolean sdkInitialized;

    /**
     * Compared against the launch URI's scheme; any other scheme falls back to normal routing.
     */
    public static final String SCHEME = "rush";
    public static final String EVOKE_CHANNEL_KEY = "evoke_chan";

    // ==================== Public API ====================

    /** 标记用户已同意 */
    public void agreePrivacy() {
        privacyAgreed = true;
    }

    /** 标记用户未同意 */
    public void revokePrivacy() {
        privacyAgreed = false;
    }

    /**
     * 启动入口
     *
     * @param activity  用于获取启动 Intent
     */
    public void start(Activity activity) {
        handleActivityStart(activity);
    }

    // ==================== 启动流程 ====================

    private void handleActivityStart(Activity activity) {
        // The flag defaults to false, so a fresh install shows the dialog. Nothing in this class
        // writes the flag.
        if (KVStore.getDefault().getBoolean("key_has_click_know_privacy", false)) {
            // 已同意隐私政策，直接初始化
            SecureControl.getInstance().enable();
            agreePrivacy();
            startInit(activity.getIntent());
        } else {
            // 未同意隐私政策，显示隐私对话框
            if (isViewAttached()) {
                getView().showPrivacyDialog();
            }
        }
    }

    // ==================== 路由 ====================

    /**
     * 解析 Intent 进行页面路由
     */
    private void handleIntent(Intent intent) {
        // A null Intent, or one without data, takes normal routing and sends no evoke report.
        if (intent != null && intent.getData() != null) {
            handleDeepLink(intent.getData());
        } else {
            routeToNextPage();
        }
    }

    /**
     * 路由到下一页面
     * <ul>
     *   <li>首次 → 自定义设置页</li>
     *   <li>其他 → 主页</li>
     * </ul>
     */
    private void routeToNextPage() {
        // The default of true sends the first launch to custom setup. The flag is cleared before
        // the page is shown, so every later launch goes to the main page even if setup is left
        // unfinished.
        if (prefs.getBoolean("key_set_custom", true)) {
            prefs.putBoolean("key_set_custom", false);
            getView().showCustomSetup();
        } else {
            getView().showMainPage();
        }
    }

    /**
     * 处理深链接
     */
    private void handleDeepLink(Uri data) {
        String scheme = data.getScheme();
        String evokeChannel = data.getQueryParameter(EVOKE_CHANNEL_KEY);

        // 上报渠道唤醒事件
        if (!TextUtils.isEmpty(evokeChannel)) {
            reportStartupEvoke("startup_evoke|com_module", evokeChannel);
        } else {
            reportStartupEvoke("startup_evoke_other|com_module", evokeChannel);
        }

        // TextUtils.equals treats a null scheme as no match. The evoke report has already been
        // queued by this point, whichever branch runs.
        if (TextUtils.equals(scheme, SCHEME)) {
            int type = NumberUtils.parseInt(data.getQueryParameter("type"));
            // Type 3 shows the evoke screen. Any other value, including whatever parseInt yields
            // for a missing type, opens the URI as a deep link.
            if (type == 3) {
                getView().showEvokeScreen();
            } else {
                getView().openDeepLink(data);
            }
        } else {
            routeToNextPage();
        }
    }

    // ==================== 渠道唤醒上报 ====================

    private void reportStartupEvoke(final String eventName, final String evokeChannel) {
        // A single dummy item moves parameter building and the report onto the launcher scheduler.
        // Errors are printed only in debug builds.
        Observable.just("")
                .subscribeOn(LauncherThreadScheduler.getInstance())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        String params = buildEvokeParams(evokeChannel);
                        DotReporter.getInstance().reportNowExt(eventName, params);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (app.context.AppConfig.debug) throwable.printStackTrace();
                    }
                });
    }

    public static String buildEvokeParams(String evokeChannel) {
        Map<String, String> map = new HashMap<>();
        map.put(EVOKE_CHANNEL_KEY, evokeChannel);
        map.put("chan_code", ChannelUtils.getUmChannel());
        map.put("imei", TextUtils.isEmpty(DYDeviceUtils.getImei()) ? "" : DYDeviceUtils.getImei());
        map.put("oaid", OaidHelper.getInstance().getOaid());
        map.put("android_id", OaidHelper.getInstance().getDeviceId(app.context.AppConfig.application));
        map.put("br", DeviceInfo.getBrand());
        map.put("mod", DeviceInfo.getModel());
        map.put("os", "android");
        map.put("osv", String.valueOf(Build.VERSION.SDK_INT));
        map.put("res", DYDeviceUtils.getScreenResolution());
        map.put("size", String.valueOf(DYDeviceUtils.getScreenSize()));
        // Type 2 means a main activity is already on the stack; type 1 means it is not.
        if (ActivityStackManager.getInstance().hasMainActivity()) {
            map.put("type", "2");
        } else {
            map.put("type", "1");
        }
        return JSON.toJSONString(map);
    }

    // ==================== 初始化 ====================

    /**
     * 向 Application 注册一次隐私状态回调
     * <p>防止重复注册。</p>
     */
    private void initSdkOnce() {
        // The static flag makes registration happen once per process. Later presenters skip it, so
        // the application keeps consulting the first presenter's privacyAgreed.
        if (sdkInitialized) return;
        sdkInitialized = true;
        SoraApplication.getInstance().addListener(new AppInitManager.PrivacyChecker() {
            @Override
            public boolean isAgreed() {
                return privacyAgreed;
            }
        });
    }

    /**
     * 启动初始化流程（隐私同意后调用）
     *
     * @param intent Activity 的 Intent，用于路由
     */
    private void startInit(Intent intent) {
        AppLog.logInfoWithTag(TAG, "start init");
        started = true;

        initSdkOnce();

        // 解析 Intent 进行路由
        handleIntent(intent);
    }
}
