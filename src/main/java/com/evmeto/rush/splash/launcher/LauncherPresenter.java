/*
 * Drives app startup from the launcher screen. startLaunch first requires the privacy notice to
 * have been acknowledged. It then checks permissions, or whether the permission dialog was already
 * shown, before running initApp. initApp starts app-wide initialization only once through a static
 * flag and routes the launch intent to the custom setting screen, the main screen or the view's
 * scheme handling. Launch-channel events are reported on the launcher thread scheduler.
 */
package com.evmeto.rush.splash.launcher;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.identify.DYIdentifyHelper;
import com.evmeto.lib.utils.DYDeviceUtils;
import com.evmeto.lib.utils.DYKV;
import com.evmeto.lib.utils.DYManifestUtil;
import app.util.NumberUtils;
import com.evmeto.lib.utils.DYPermissionUtils;
import com.evmeto.module.base.DYActivityManager;
import com.evmeto.module.base.mvp.MvpBasePresenter;
import com.evmeto.module.base.util.PermissionDialogUtil;
import com.evmeto.rush.SoraApplication;
import com.evmeto.rush.base.init.AppInitManager;
import com.evmeto.sdk.dot.PointManager;
import com.evmeto.sdk.net.utils.scheduler.LauncherThreadScheduler;
import com.orhanobut.logger.MasterLog;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

import tv.douyu.misc.helper.SpHelper;

public class LauncherPresenter extends MvpBasePresenter<ILauncherView> {

    public static final String SCHEME = "rush";

    private static final String TAG = "LauncherPresenter";

    private static final String KEY_EVOKE_CHAN = "evoke_chan";

    private SpHelper sp;
    /**
     * Static, so app initialization is started only once even when several presenters are created.
     */
    private static boolean initialized;
    private boolean started = false;
    /**
     * Read by the callback given to startInit, possibly long after initAppOnce returns; changed
     * only through markLaunchActReady and clearLaunchActReady.
     */
    private boolean launchActReady;

    public LauncherPresenter() {
        // Same preference name as SplashConst.SPLASH_SP_NAME.
        sp = new SpHelper("splash");
    }

    public boolean isPermissionGranted(Activity activity) {
        return DYPermissionUtils.checkAndRequestPermissions(activity, 11);
    }

    public boolean isAllPermissionsGranted(Activity activity) {
        String[] permissions = DYPermissionUtils.getPermissionsForRequestCode(11);
        // When no permissions are configured for request code 11, the check counts as passed.
        if (permissions == null || permissions.length == 0) {
            return true;
        } else {
            return DYPermissionUtils.hasPermissions(activity, permissions);
        }
    }

    /**
     * 初始化App
     * 入口
     */
    public void startLaunch(Activity activity) {
        checkPrivacyAndStart(activity);
    }

    /**
     * 隐私协议检查
     */
    private void checkPrivacyAndStart(Activity context) {
        // Until this flag is stored as true, only the privacy dialog is shown and no
        // initialization runs.
        if (DYKV.getInstance().getBoolean("key_has_click_know_privacy", false)) {
            checkPermissionAndInit(context);
        } else {
            // With no view attached, startup stops here; calling startLaunch again later retries
            // from the start.
            if (!isViewAttached()) {
                return;
            }
            getView().showPrivacyDialog();
        }
    }

    private void checkPermissionAndInit(Activity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Android M及以上版本，判断必要权限是否被授予
            if (isAllPermissionsGranted(context)) {
                initApp(context.getIntent());
            } else {
                // Missing permissions do not block startup once the launch permission dialog has
                // been shown before.
                if (PermissionDialogUtil.isLaunchShown()) {
                    // 经过了此弹窗，则后面不再弹此弹窗
                    initApp(context.getIntent());
                } else {
                    // 展示权限dialog
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().showPermissionDialog();
                }
            }
        } else {
            // Android M以下版本，判断有无展示权限弹窗信息。
            if (PermissionDialogUtil.isLaunchRequested() || PermissionDialogUtil.isLaunchShown()) {
                initApp(context.getIntent());
            } else {
                // 未展示过的，则展示权限弹窗。
                if (!isViewAttached()) {
                    return;
                }
                getView().showPermissionDialog();
            }
        }

    }


    /**
     * 初始化App
     */
    private void initApp(Intent intent) {
        MasterLog.infoWithTag(TAG, "start init");
        // isStarted turns true whenever initApp runs, whether or not this call actually started
        // initialization.
        started = true;

        initAppOnce();

        handleIntent(intent);

    }

    public boolean isStarted() {
        return started;
    }

    private void initAppOnce() {
        if (initialized) {
            return;
        }
        initialized = true;

        // The anonymous callback holds this presenter and reads launchActReady on each call, so
        // later mark or clear calls change its answer.
        SoraApplication.getInstance().startInit(new AppInitManager.LaunchActInitCallback() {
            @Override
            public boolean isLaunchActReady() {
                return launchActReady;
            }
        });
    }

    public void markLaunchActReady() {
        launchActReady = true;
    }

    public void clearLaunchActReady() {
        launchActReady = false;
    }

    private void handleIntent(Intent intent) {

        // 未配置scheme,直接进入
        if (intent == null || intent.getData() == null) {
            // No data URI means a normal launch, which goes through navigateToNext.
            navigateToNext();
            return;
        }

        Uri uri = intent.getData();
        handleUri(uri);
    }

    private void navigateToNext() {
        // The flag defaults to true and is written false before the first navigation, so only the
        // first pass goes to custom setting; later ones go to main.
        boolean setCustom = sp.getBoolean("key_set_custom", true);
        if (setCustom) {
            sp.putBoolean("key_set_custom", false);
            getView().gotoCustomSetting();
        } else {
            getView().gotoMain();
        }
    }

    private void handleUri(Uri uri) {
        String scheme = uri.getScheme();
        final String evoke = uri.getQueryParameter("evoke_chan");
        // An evoke event is reported for every data URI, whatever its scheme; an empty evoke_chan
        // selects the other event name.
        if (!TextUtils.isEmpty(evoke)) {
            reportEvoke("startup_evoke|com_module", evoke);
        } else {
            reportEvoke("startup_evoke_other|com_module", evoke);
        }

        if (TextUtils.equals(scheme, SCHEME)) {
            boolean oneKeyPush = NumberUtils.parseInt(uri.getQueryParameter("type")) == 3;
            if (oneKeyPush) {
                getView().onOneKeyPush();
            } else {
                getView().handleSchemeUri(uri);
            }
        } else {
            // 如果非统一的scheme、则直接进入 app
            navigateToNext();
        }
    }

    private void reportEvoke(final String eventName, final String evoke) {
        // The empty string only triggers the chain, so the report and its device lookups run on
        // LauncherThreadScheduler; errors are printed only in debug builds.
        Observable.just("")
                .subscribeOn(LauncherThreadScheduler.getInstance())
                .subscribe(new Action1<String>() {
                               @Override
                               public void call(String s) {
                                   PointManager.getInstance().reportEvent(eventName, LauncherPresenter.buildReportJson(evoke));
                               }


                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                if (DYEnvConfig.debug) {
                                    throwable.printStackTrace();
                                }

                            }
                        });

    }

    /**
     * Builds the flat JSON object sent with evoke events from the evoke channel, manifest channel,
     * device identifiers and screen data.
     */
    public static String buildReportJson(String evoke) {

        Map params = new HashMap();
        params.put(KEY_EVOKE_CHAN, evoke);
        params.put("chan_code", DYManifestUtil.getChannelName());
        // A null or empty IMEI is stored as an empty string.
        params.put("imei", TextUtils.isEmpty(DYDeviceUtils.getImei()) ? "" : DYDeviceUtils.getImei());
        params.put("oaid", DYIdentifyHelper.getInstance().getOaid());
        params.put("android_id", DYIdentifyHelper.getInstance().getAndroidId(DYEnvConfig.application));
        params.put("br", Build.BRAND);
        params.put("mod", Build.MODEL);
        params.put("os", "android");
        params.put("osv", String.valueOf(Build.VERSION.SDK_INT));
        params.put("res", DYDeviceUtils.getResolution());
        params.put("size", String.valueOf(DYDeviceUtils.getScreenSize()));

        // type is "2" when the activity manager already has a main activity and "1" otherwise.
        if (DYActivityManager.getInstance()
                .hasMainActivity()) {
            params.put("type", "2");
        } else {
            params.put("type", "1");
        }

        return JSON.toJSONString(params);
    }


}
