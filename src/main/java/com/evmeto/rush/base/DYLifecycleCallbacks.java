/*
 * Counts activities between start and stop to tell when the app comes to the foreground and when
 * it leaves it. The first rise of that count from zero, or construction with a nonzero count,
 * posts a launch startup dot. Every later rise from zero posts a back-to-foreground dot instead
 * and first generates a new up id. A drop back to zero sets GlobalVaries.inBackground. Both dots
 * carry the same device and channel JSON from buildStartupReportParams and are posted on the
 * RxJava io scheduler.
 */
package com.evmeto.rush.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.evmeto.dot.sdk.PointManager;
import com.evmeto.dot.sdk.util.DYDotExtUtils;
import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.identify.DYIdentifyHelper;
import com.evmeto.lib.utils.DYDeviceUtils;
import com.evmeto.lib.utils.DYManifestUtil;
import com.evmeto.module.liveplayer.util.NotificationUtil;
import com.evmeto.rush.base.control.manager.GlobalConfigManager;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Tracks started activities to report app launch and back-to-foreground events.
 */

public class DYLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Activities started and not yet stopped; zero means none is visible.
     */
    private int startedCount;
    /**
     * Static, so it is shared by every instance: once any instance has reported the launch, later
     * rises from zero in any instance report a return from background.
     */
    private static boolean launched;
    private Context context;
    /**
     * @param context
     * @param startedActivity number of activities already started
     */
    public DYLifecycleCallbacks(Context context, int startedActivity) {
        this.context = context;
        // The count starts at zero, so this seeds it with activities started before registration;
        // for 1, the next stop brings it to 0 and marks the app as in background.
        startedCount += startedActivity;
        // Activities already started never pass through the zero check in onActivityStarted, so
        // the launch is reported here instead.
        if (startedActivity > 0) {
            launched = true;
            reportLaunchStartup();
            NotificationUtil.cancelNotification(context);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Checked before the increment so only the step from 0 to 1 triggers a report.
        if (startedCount == 0) {
            if (launched) {
                reportBackgroundDisplay();
            } else {
                launched = true;
                reportLaunchStartup();
            }
        }
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Decrement first, so the last stop reaches zero and marks the background state.
        startedCount--;
        if (startedCount == 0 && launched) {
            markEnteredBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * 打点统计APP启动
     */
    private void reportLaunchStartup() {
        // Set synchronously on the calling thread, before the dot itself is posted in the
        // background.
        GlobalConfigManager.getInstance().setLaunchStarted(true);

        // Building the params and posting the dot both run on the io scheduler, off the calling
        // thread.
        Observable.just(true)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        PointManager.getInstance().postDotWithExtNow("startup_loading|com_module", buildStartupReportParams());
                    }
                });
    }

    /**
     * 后台返前台的打点
     */
    private void reportBackgroundDisplay() {
        GlobalVaries.getInstance().inBackground = false;
        // The flag and the new up id are set synchronously, before the background post below.
        PointManager.getInstance().generateUpId();


        Observable.just(true)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        PointManager.getInstance().postDotWithExtNow("startup_back_display|com_module", buildStartupReportParams());
                    }
                });
    }

    private void markEnteredBackground() {
        GlobalVaries.getInstance().inBackground = true;
    }

    private String buildStartupReportParams() {
        Map<String, String> map = new HashMap<>();
        map.put("chan_code", DYManifestUtil.getChannelName());
        map.put("imei", DYDeviceUtils.getImei());
        map.put("oaid", DYIdentifyHelper.getInstance().getOaid());
        map.put("android_id", DYIdentifyHelper.getInstance().getAndroidId(DYEnvConfig.application));
        map.put("br", Build.BRAND);
        map.put("mod", Build.MODEL);
        map.put("os", "android");
        map.put("osv", String.valueOf(Build.VERSION.SDK_INT));
        map.put("res", DYDeviceUtils.getResolution());
        map.put("size", String.valueOf(DYDeviceUtils.getScreenSize()));

        // HashMap gives no key order, so the JSON key order is not fixed.
        return DYDotExtUtils.toJson(map);
    }

}
