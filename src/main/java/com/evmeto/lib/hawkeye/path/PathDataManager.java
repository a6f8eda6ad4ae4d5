/*
 * Listens to activity lifecycle callbacks and turns them into PathBean events queued through
 * Hawkeye. Each created activity gets a PathData in a concurrent map, and onStart begins FPS
 * counting. onResume attaches that PathData's transparent PerformanceView to the decor view so its
 * first draw records draw metrics. onPause detaches the view, stops FPS and emits a page-jump
 * event with load, stay, memory, FPS and CPU figures. Counts of created and started activities
 * produce the cold-start, background and foreground events, and every callback except save-state
 * also logs a lifecycle step to the performance tool.
 */
package com.evmeto.lib.hawkeye.path;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evmeto.lib.hawkeye.AnalysisRuleManager;
import com.evmeto.lib.hawkeye.Hawkeye;
import com.evmeto.lib.hawkeye.PerformanceBean;
import com.evmeto.lib.hawkeye.block.BlockCanary;
import com.evmeto.lib.hawkeye.log.HawkeyeLog;
import com.evmeto.lib.hawkeye.performancetool.PerformanceToolDataManager;
import com.evmeto.lib.hawkeye.performancetool.metric.Path;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * activity生命周期管理
 */
public class PathDataManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Keyed by activity instance. An entry is added in onActivityCreated and removed in
     * onActivityDestroyed.
     */
    public Map<Activity, PathData> map;
    public int activityCount = 0;                      //activity堆栈数量
    public int foregroundActivityCount = 0;            //在前台的界面的数量，目前不是很准，onActivityStarted会看到a启动b的走的是b-start->a-stop的调用顺序
    public boolean isBackground = false;
    public boolean isCheckedUpload;                    //检查是否需要上报，采样率对象
    /**
     * Cached sampling result, meaningful only once isCheckedUpload is true.
     */
    public boolean upload;

    public PathDataManager() {
        map = new ConcurrentHashMap<>();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        PathData pathData = new PathData(activity);
        map.put(activity, pathData);
        // Only an activity created while the count is 0 emits TYPE_START. For example, the first
        // launch emits it, but a second activity created at count 1 does not.
        if (activityCount == 0) {
            generateBean(activity.getClass().getName(), PathBean.TYPE_START, 0, 0, 0, 0, 0);
        }
        activityCount++;
        addPerformanceToolBean("onCreate", activity.getLocalClassName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        PathData pathData = map.get(activity);
        if (pathData != null) {
            pathData.startFPS();
        }

        foregroundActivityCount++;

        // isBackground is set only in onActivityStopped, so the first start after launch emits no
        // foreground event.
        if (isBackground) {
            isBackground = false;
            generateBean(activity.getClass().getName(), PathBean.TYPE_FOREGROUND, 0, 0, 0, 0, 0);
        }
        addPerformanceToolBean("onStart", activity.getLocalClassName());
    }

    @Override
    public void onActivityResumed(Activity activity) {

        PathData pathData = map.get(activity);
        if (pathData != null) {

            try {
                ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
                FrameLayout performanceView = pathData.getPerformanceView();
                // The tag lets PerformanceView find this activity's PathData on its first draw.
                performanceView.setTag(activity);
                // Adding a view that already has a parent throws in Android, so the view is
                // attached only while detached.
                if (performanceView.getParent() == null) {
                    root.addView(performanceView);
                    performanceView.setBackgroundColor(Color.TRANSPARENT);
                }

                pathData.setResumeTime();

            } catch (Exception e) {
                HawkeyeLog.d("PathDataManager", "onActivityResumed activity: " + activity.getClass().getName());
                HawkeyeLog.d("PathDataManager", "onActivityResumed exception: " + e.getMessage());
                e.printStackTrace();
            }

        }

        CurrentActivityManager.getInstance().setCurrentActivity(activity.getClass().getName());
        addPerformanceToolBean("onResume", activity.getLocalClassName());
    }

    @Override
    public void onActivityPaused(Activity activity) {

        try {
            PathData pathData = map.get(activity);
            if (pathData == null) {
                return;
            }
            ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
            FrameLayout performanceView = pathData.getPerformanceView();
            if (performanceView.getParent() != null) {
                root.removeView(performanceView);
            }

            // FPS is stopped before the event is built so that getFps returns this visit's
            // average.
            map.get(activity).stopFPS();

            // startTime and getIncreaseMem report only once per PathData, so later pauses of the
            // same activity send 0 for load and memory. An exception anywhere in this block drops
            // the event, and the pause step below is still logged.
            generateBean(activity.getClass().getName(), PathBean.TYPE_PAGE_JUMP,
                    Hawkeye.getInstance().getPathDataManager().getMap().get(activity).startTime(),
                    System.currentTimeMillis() - pathData.getResumeTime(),
                    Hawkeye.getInstance().getPathDataManager().getMap().get(activity).getIncreaseMem(),
                    Hawkeye.getInstance().getPathDataManager().getMap().get(activity).getFps(),
                    Hawkeye.getInstance().getPathDataManager().getMap().get(activity).getDrawCPU());

        } catch (Exception e) {

        }

        addPerformanceToolBean("onPause", activity.getLocalClassName());

    }

    @Override
    public void onActivityStopped(Activity activity) {

        foregroundActivityCount--;

        // When the last started activity stops, the app counts as backgrounded: a TYPE_BACKGROUND
        // event is emitted and upload is requested with type 2, the value PathUploadManager.type
        // returns.
        if (foregroundActivityCount == 0) {
            isBackground = true;
            generateBean(activity.getClass().getName(), PathBean.TYPE_BACKGROUND, 0, 0, 0, 0, 0);
            Hawkeye.getInstance().upload(2);
        }
        addPerformanceToolBean("onStop", activity.getLocalClassName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        map.remove(activity);
        // Paired with the increment in onActivityCreated, so the count reaches 0 again only after
        // every created activity is destroyed.
        activityCount--;
        addPerformanceToolBean("onDestroy", activity.getLocalClassName());
    }

    private void addPerformanceToolBean(String motion, String controller) {

        // Lifecycle steps use the local class name, while events use the full class name.
        Path path = new Path();
        path.controller = controller;
        path.motion = motion;
        PerformanceToolDataManager.getInstance().addPerformanceBean("path", path);
    }

    /**
     * 生成bean放入集合
     *
     * @param pageRoot 页面
     * @param type     行为类型
     * @param prfLoad  页面加载时长
     * @param prfStay  页面停留时长
     * @param icmem    内存增量
     * @param avfps    平均页面fps
     * @param appcpu   页面绘制cpu
     */
    public void generateBean(String pageRoot, int type, long prfLoad, long prfStay, int icmem, long avfps, double appcpu) {

        // Every event is sent as action apm_path, stamped with the current time, and carries the
        // BlockCanary count from getAndCleanBlockCount.
        PerformanceBean<PathBean> performanceBean = new PerformanceBean();
        performanceBean.ac = "apm_path";
        performanceBean.oct = System.currentTimeMillis();

        PathBean pathBean = new PathBean();
        pathBean.type = type;
        pathBean.page_root = pageRoot;
        pathBean.prf_load = prfLoad;
        pathBean.prf_stay = prfStay;
        pathBean.appcpu = appcpu;
        pathBean.avfps = avfps;
        pathBean.icmem = icmem;
        pathBean.stucot = BlockCanary.getInstance().getAndCleanBlockCount();

        performanceBean.e = pathBean;

        Hawkeye.getInstance().add(performanceBean);
    }

    /**
     * 按行为采样率决定是否上传，只判断一次
     */
    public boolean upload() {

        if (!isCheckedUpload) {
            int sampleRate = AnalysisRuleManager.getVersion(Hawkeye.getInstance().getContext()).behavior_sample_rate;
            // A rate of 0 disables upload. Otherwise nextInt(rate) == 0 gives a 1-in-rate chance,
            // so a rate of 10 uploads about 10% of the time. A negative rate makes nextInt throw.
            if (sampleRate == 0) {
                upload = false;
            } else {
                upload = new Random().nextInt(sampleRate) == 0;
            }
            // The decision is made once, and later calls return the cached result for this
            // manager's lifetime.
            isCheckedUpload = true;
        }

        return upload;
    }

    public Map<Activity, PathData> getMap() {
        return map;
    }
}
