/*
 * Base application that stores itself in a static field in `attachBaseContext` and then calls the
 * subclass hook `initBaseComponents`. In `onCreate`, only the main process, whose name matches the
 * app's process name, reports device info on an IO thread and initializes the router. Every
 * process then initializes the device id helper and calls `initLibraries`. `SoraActivity` reads
 * `isStatusBarTransparent` through `getInstance`.
 */
package com.evmeto.module.base;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import app.context.AppConfig;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.utils.DYDeviceUtils;

import app.util.AppInfoUtils;

import device.DeviceInfo;

import app.report.DeviceInfoReporter;

import app.util2.DeviceIdHelper;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public abstract class DYBaseApplication extends Application {

    /**
     * Null until `attachBaseContext` runs.
     */
    public static DYBaseApplication instance;

    public static boolean isInitialized;
    public static boolean isReady;
    /** Set while the user token is being refreshed, so only one refresh runs at a time. */
    public static boolean isRefreshingToken;

    public static void initializeApp(DYBaseApplication app) {
        app.initDeviceInfo();
    }

    public static DYBaseApplication getInstance() {
        return instance;
    }

    public abstract void initModules();

    public abstract void initLibraries();

    public abstract void initBaseComponents();

    public abstract boolean isStatusBarTransparent();

    /**
     * Fills version name, version code, the fixed platform "android" and the SDK level, then hands
     * the record to the reporter.
     */
    private void initDeviceInfo() {
        DeviceInfo log = new DeviceInfo();
        log.versionName = AppInfoUtils.getVersionName();
        log.versionCode = String.valueOf(AppInfoUtils.getVersionCode());
        log.platform = "android";
        log.osVersion = String.valueOf(DYDeviceUtils.getSdkVersion());

        DeviceInfoReporter.log(log);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Assigned before `initBaseComponents` so subclass code there can already use
        // `getInstance()`.
        instance = this;
        initBaseComponents();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Secondary processes skip both the device report and router setup.
        if (TextUtils.equals(getApplicationInfo().processName, AppInfoUtils.getProcessName(this))) {
            Observable.just(true)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            DYBaseApplication.initializeApp(DYBaseApplication.this);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Failures of the background report are swallowed, printed only in
                            // debug builds.
                            if (AppConfig.debug) {
                                throwable.printStackTrace();
                            }
                        }
                    });
            //路由初始化
            DYRouter.init(this);
        }

        // Runs in every process, before the subclass library setup.
        DeviceIdHelper.init();
        initLibraries();
    }
}
