/*
 * Counts started activities to tell when the app as a whole moves between the foreground and the
 * background, and reports startup events. onActivityStarted and onActivityStopped adjust
 * activityCount. The step from zero to one started activity reports a launch the first time and a
 * return to the foreground after that. The drop back to zero marks AppStateHolder as in the
 * background. Both reports gather device parameters and post them on an io scheduler thread, so
 * the lifecycle callbacks return without waiting for them. The static isAppActive flag is shared
 * by every instance and decides which of the two reports a new start sends.
 */
package app.startup;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import app.context.AppConfig;
import app.device.DeviceInfo;
import app.log2.OaidHelper;
import app.player.util.PlaybackNotificationHelper;
import app.util.ChannelUtils;
import appconfig.StartConfigManager;
import com.evmeto.lib.utils.DYDeviceUtils;
import com.evmeto.lib.utils.handler.DYMagicHandlerFactory;
import evbevex.DotManager;
import json.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Application 生命周期追踪器
 *
 * 功能：
 * 1. 监听应用的前后台切换
 * 2. 追踪应用启动和从后台返回的事件
 * 3. 发送相应的打点数据
 * 4. 更新应用状态
 */
public class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    public Context context;
    /**
     * Number of activities between onActivityStarted and onActivityStopped, seeded by the
     * constructor; zero means no activity is started.
     */
    public int activityCount;
    /**
     * Set to true once a launch has been reported; while it stays true, a later zero-to-one start
     * counts as a return to the foreground rather than a new launch.
     */
    public static boolean isAppActive;

    public AppLifecycleTracker(Context context, int initialActivityCount) {
        this.context = context;
        // The field starts at zero, so this amounts to assigning the number of activities already
        // started when the tracker is created.
        activityCount += initialActivityCount;

        // A positive seed means activities are already started, so the launch report is sent right
        // away instead of waiting for the next start, and the playback notification is cancelled.
        // For example, with a seed of 1, the next onActivityStopped brings the count to 0 and
        // marks the app as in the background.
        if (initialActivityCount > 0) {
            isAppActive = true;
            onAppLaunch();
            cancelNotification();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The check runs before the increment, so only a start from an empty count sends a report;
        // starting a second activity over a visible one finds the count at 1 and reports nothing.
        if (activityCount == 0) {
            if (isAppActive) {
                onReturnForeground();
            } else {
                isAppActive = true;
                onAppLaunch();
            }
        }
        activityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityCount--;
        // The background flag is set only when the last started activity stops and a launch was
        // already recorded.
        if (activityCount == 0 && isAppActive) {
            onEnterBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        DYMagicHandlerFactory.releaseActivity(activity);
    }

    private void onEnterBackground() {
        AppStateHolder.getInstance().inBackground = true;
    }

    private void onReturnForeground() {
        AppStateHolder.getInstance().inBackground = false;
        // Runs synchronously on the callback thread, before the report below is scheduled.
        DotManager.getInstance().refreshUpId();

        // The emitted boolean is ignored; subscribeOn moves the parameter gathering and the report
        // post onto an io thread, away from the lifecycle callback.
        Observable.just(true).subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        DotManager.getInstance().postReportWithDataAndFlush(
                                "startup_back_display|com_module",
                                getDeviceParams());
                    }
                });
    }

    private void onAppLaunch() {
        // Set synchronously, before the launch report is scheduled on the io thread.
        StartConfigManager.getInstance().setConfigLoaded(true);

        Observable.just(true).subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        DotManager.getInstance().postReportWithDataAndFlush(
                                "startup_loading|com_module",
                                getDeviceParams());
                    }
                });

    }

    private void cancelNotification() {
        PlaybackNotificationHelper.cancelNotification(context);
    }

    /**
     * 构建设备参数JSON字符串
     *
     * @return 包含设备信息的JSON字符串
     */
    private String getDeviceParams() {
        Map<String, String> params = new HashMap<>();
        
        // 添加渠道号
        params.put("chan_code", ChannelUtils.getUmChannel());
        // 添加IMEI
        params.put("imei", DYDeviceUtils.getImei());
        // 添加OAID
        params.put("oaid", OaidHelper.getInstance().getOaid());
        // 添加Android ID
        params.put("android_id", OaidHelper.getInstance().getDeviceId(AppConfig.application));
        // 添加设备品牌
        params.put("br", DeviceInfo.getBrand());
        // 添加设备型号
        params.put("mod", DeviceInfo.getModel());
        // 添加操作系统类型
        params.put("os", "android");
        // 添加SDK版本号
        params.put("osv", String.valueOf(DeviceInfo.getSdkInt()));
        // 添加屏幕分辨率
        params.put("res", DYDeviceUtils.getScreenResolution());
        // 添加屏幕尺寸
        params.put("size", String.valueOf(DYDeviceUtils.getScreenSize()));

        // All keys and their values become one JSON string; for example, osv carries the SDK level
        // as text, such as "30".
        return JsonUtils.toJson(params);
    }
}
