/*
 * Measures the frame rate with Choreographer callbacks while any activity is started. Every two
 * seconds it sends a snapshot to Hawkeye on the executor thread: CPU, memory, the latest fps and
 * the current page. Activity start and stop callbacks keep a counter of started activities. The
 * first start calls start(), and the last stop calls stop(). doFrame posts itself again on every
 * frame, so sampling runs until stop() removes it. start() resets the shared timestamps and frame
 * count, and doFrame reads them.
 */
package com.evmeto.lib.hawkeye.performance;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.Choreographer;

import com.evmeto.lib.hawkeye.AnalysisRuleManager;
import com.evmeto.lib.hawkeye.ExecutorServiceManager;
import com.evmeto.lib.hawkeye.Hawkeye;
import com.evmeto.lib.hawkeye.PerformanceBean;
import com.evmeto.lib.hawkeye.path.CurrentActivityManager;
import com.evmeto.lib.hawkeye.utils.DYCpuUtils;
import com.evmeto.lib.hawkeye.utils.DYRamUtils;

/**
 * 性能 数据管理类
 */
public class BasePerformanceDataManager implements Choreographer.FrameCallback,
        Application.ActivityLifecycleCallbacks {

    /**
     * Window for computing fps. Each report carries the figure from the most recent window of one
     * second or more.
     */
    public static final int COLLECTION_FPS_INTERVAL = 1 * 1000;//计算FPS 时长，1s
    public static final int COLLECTION_INTERVAL = 2 * 1000;//FPS 上报时间，2s
    public long currentTimeMills;
    public long fpsStartTimeMills;//用来计算fps的开始时常
    public long collectionStartTimeMills;//用来计算上报的开始时常
    public long fpsTimeSpan;//计算fps间隔
    public long collectionTimeSpan;//上报间隔
    /**
     * Last computed rate. A report uses this value until the next window finishes.
     */
    public long fps;


    /**
     * Frames counted since fpsStartTimeMills.
     */
    public int frame = 0;

    /**
     * 计算fps
     *
     * @param frameTimeNanos
     */
    @Override
    public void doFrame(long frameTimeNanos) {

        //上报fps
        frame++;
        // Timing uses the wall clock, not frameTimeNanos.
        currentTimeMills = System.currentTimeMillis();
        fpsTimeSpan = currentTimeMills - fpsStartTimeMills;
        if (fpsTimeSpan >= COLLECTION_FPS_INTERVAL) {
            // Long division. For example, 60 frames over 1010 ms gives 60000 / 1010 = 59.
            fps = (frame * 1000) / fpsTimeSpan;
            fpsStartTimeMills = currentTimeMills;
            frame = 0;
        }

        collectionTimeSpan = currentTimeMills - collectionStartTimeMills;
        if (collectionTimeSpan >= COLLECTION_INTERVAL) {
            collectionStartTimeMills = currentTimeMills;
            // The value is passed in as a copy, so frames after this point do not change the
            // report.
            ExecutorServiceManager.getInstance().getExecutorService().execute(new FpsReportTask(fps));
        }
        // A Choreographer callback fires only once, so it must be posted again each frame to keep
        // sampling.
        Choreographer.getInstance().postFrameCallback(this);
    }

    public class FpsReportTask implements Runnable {
        public long fps;

        public FpsReportTask(long fps) {
            this.fps = fps;
        }

        @Override
        public void run() {
            // generateBean runs here on the executor thread, so the CPU and memory reads happen
            // off the frame callback.
            Hawkeye.getInstance().add(generateBean(fps));
        }
    }

    private PerformanceBean<BasePerformanceBean> generateBean(long fps) {
        PerformanceBean<BasePerformanceBean> performanceBean = new PerformanceBean<>();
        performanceBean.ac = "apm_tp";
        performanceBean.oct = System.currentTimeMillis();
        BasePerformanceBean bean = new BasePerformanceBean();
        bean.cpu = DYCpuUtils.getCurProcessCpuRate();
        bean.mem = DYRamUtils.getRunningAppProcessInfo(Hawkeye.getInstance().getContext());
        bean.fps = (int) fps;
        bean.page_name = CurrentActivityManager.getInstance().getCurrentActivity();
        performanceBean.e = bean;
        return performanceBean;
    }

    /**
     * Number of activities that have been started and not yet stopped.
     */
    public int foregroundActivityCount = 0;

    @Override
    public void onActivityStarted(Activity activity) {
        // Sampling starts only on the first start, and only for devices that pass isWhiteDid. The
        // counter still goes up either way, which keeps it balanced with onActivityStopped.
        if (AnalysisRuleManager.isWhiteDid() && foregroundActivityCount == 0) {
            start();
        }
        foregroundActivityCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        foregroundActivityCount--;
        if (foregroundActivityCount == 0) {
            stop();
        }
    }


    /**
     * 开始监听
     */
    public void start() {
        // Callback is posted first. Timestamps are set after it, which still happens before that
        // callback runs, because both run on the calling thread's looper.
        Choreographer.getInstance().postFrameCallback(this);
        collectionStartTimeMills = System.currentTimeMillis();
        fpsStartTimeMills = collectionStartTimeMills;
        frame = 0;
    }

    /**
     * 停止监听
     */
    public void stop() {
        Choreographer.getInstance().removeFrameCallback(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }


    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }


    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
