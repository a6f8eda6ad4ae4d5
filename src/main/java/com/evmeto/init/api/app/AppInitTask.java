/*
 * Registers the app's startup init items, keeps those whose process list matches the current
 * process (debug-only ones only when DYEnvConfig.debug is set) and groups them by stage.
 * process(stage) must be called on the main thread; each item of that stage runs inline, on one
 * shared background HandlerThread (async items in the main process) or on its own new thread
 * (independentThread items, whatever their async flag), and the call blocks up to 3 seconds for
 * that last kind. A shared countdown fires the finish listener when every item of the stage has
 * ended. Outside the main process all matched items fall into the single start stage.
 */
package com.evmeto.init.api.app;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.evmeto.init.common.app.AppInitItem;
import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.elsatix.log.StepLog;
import com.evmeto.rush.base.configinit.LoadConfigAppInit;
import com.evmeto.rush.base.init.ADSdkAppInit;
import com.evmeto.rush.base.init.AppInifoAppInit;
import com.evmeto.rush.base.init.AyalysisSdkAppInit;
import com.evmeto.rush.base.init.BuglyAppInit;
import com.evmeto.rush.base.init.ChannelAppInit;
import com.evmeto.rush.base.init.CrashHandlerAppInit;
import com.evmeto.rush.base.init.DYIdentifyAppInit;
import com.evmeto.rush.base.init.ElsaTixExtraAppInit;
import com.evmeto.rush.base.init.DebugInfoAppInit;
import com.evmeto.rush.base.init.DidAppInit;
import com.evmeto.rush.base.init.FreeFlowSdkAppInit;
import com.evmeto.rush.base.init.HawkeyeAppInit;
import com.evmeto.rush.base.init.HawkeyeStartAppInit;
import com.evmeto.rush.base.init.ImageLoaderAppInit;
import com.evmeto.rush.base.init.LaunchConfigAppInit;
import com.evmeto.rush.base.init.LightHouseSdkAppInit;
import com.evmeto.rush.base.init.PlayerConfigAppInit;
import com.evmeto.rush.base.init.PointManagerAppInit;
import com.evmeto.rush.base.init.PushAppInit;
import com.evmeto.rush.base.init.ShareSdkAppInit;
import com.evmeto.rush.base.init.net.NetSDKAppInit;
import com.orhanobut.logger.MasterLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 初始化任务，所有与具体业务相关的初始化请统一在该类添加
 */
public class AppInitTask {

    /**
     * Logcat tag for timing lines, also the prefix of the worker thread's name.
     */
    private static final String LAUNCHER_TIME_TAG = "launcherTime";

    /**
     * Tag under which StepLog records each item's elapsed time, whatever the debug flags.
     */
    private static final String LAUNCHER_TAG = "launcher";

    /**
     * 是否是主进程
     */
    private boolean isMainProcess;

    /**
     * Together with DYEnvConfig.debug, turns on Logcat timing lines, finish-order recording and
     * stack traces for failed items.
     */
    private boolean timeLogEnabled;

    /**
     * distributeItems overwrites the stage of every matched item with this value when not in the
     * main process.
     */
    private int processStage; // 非主进程中所有初始化项所处的阶段。

    /**
     * Read only by logFinishOrder, which in the main process prints the finish order just for this
     * stage.
     */
    private int mainProcessStage; // 主进程所应该处于的阶段。

    /**
     * Zero means unset: the first process call fills it unless setStartTime already did, and
     * recordTime measures elapsed times from it.
     */
    private long startTime = 0; // 任务开始的时间

    private Application application;

    private List<AppInitItem> items = new ArrayList<>();

    /**
     * Filled once by distributeItems in the constructor; each stage's list keeps registration
     * order, which is also the start order inside process.
     */
    private Map<Integer, List<AppInitItem>> itemsByStage = new HashMap<>();

    private String processName;

    /**
     * Thread-safe list because recordTime appends from the main thread, the worker thread and
     * independent threads at once.
     */
    private CopyOnWriteArrayList<Integer> finishedPriorities = new CopyOnWriteArrayList<>();

    /**
     * 创建任务
     *
     * @param application      application
     * @param curProcessName   当前所在进程
     * @param mainProcessName  主进程名
     * @param startProcessStage 非主进程中,所有初始化项所处的阶段
     * @param mainProcessStage 主进程模式下，应该处于哪个阶段
     * @param timeLogEnabled   是否输出耗时日志
     */
    public AppInitTask(Application application,
                       String curProcessName,
                       String mainProcessName,
                       int startProcessStage,
                       int mainProcessStage,
                       boolean timeLogEnabled) {
        this.application = application;
        this.isMainProcess = TextUtils.equals(curProcessName, mainProcessName);
        // Items name their processes in brackets, e.g. "[com.evmeto.rush]", so the contains match
        // in distributeItems needs the same brackets.
        this.processName = "[" + curProcessName + "]"; // 为了和AppInitItem中定义的字符串一致
        this.mainProcessStage = mainProcessStage;
        this.processStage = startProcessStage;
        this.timeLogEnabled = timeLogEnabled;
        // registerItems must come first because distributeItems reads the filled items list.
        registerItems();
        distributeItems();
    }

    public void setStartTime(long startTimeMs) {
        startTime = startTimeMs;
    }

    /**
     * 执行指定阶段的所有初始化项
     *
     * @param processStage   执行的阶段
     * @param finishListener 此阶段所有初始化项执行完毕后被回调
     */
    public void process(int processStage, ProcessFinishListener finishListener) {
        // Keeps an earlier setStartTime value; only a zero start time is replaced.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }

        List<AppInitItem> items = itemsByStage.get(processStage);
        // An unknown or empty stage returns before the thread check and never calls
        // finishListener, so a caller waiting on the listener for such a stage gets no callback.
        if (items == null || items.isEmpty()) {
            return;
        }

        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new RuntimeException("必须在主线程中调用AppInitTask.process方法");
        }

        // Counts the independentThread items, which sizes the latch below.
        int mainThreadItemCount = 0;

        for (AppInitItem item : items) {
            if (item.independentThread) {
                mainThreadItemCount++;
            }
        }
        // Starts at the stage's full item count; every item decrements it once through
        // onItemFinished, however it ran.
        final AtomicInteger mLock = new AtomicInteger(items.size());

        CountDownLatch latch = null;
        if (mainThreadItemCount > 0) {
            latch = new CountDownLatch(mainThreadItemCount);
        }
        // Items start in list order: inline ones run to completion here on the main thread before
        // the loop moves on, while threaded and posted ones continue in parallel.
        for (AppInitItem item : items) {
            if (item.independentThread) {
                runItemInThread(item, latch, mLock, finishListener);
            } else {
                runItem(item, mLock, finishListener);
            }
        }

        if (latch != null) {
            try {
                // 独立线程中的初始化项最多等待3秒
                latch.await(3, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        logFinishOrder(processStage);
    }

    private void logFinishOrder(int processStage) {
        if (!DYEnvConfig.debug) {
            return;
        }
        // Returns early only in the main process for any stage other than mainProcessStage; other
        // processes print at every stage.
        if (!(isMainProcess && processStage == mainProcessStage) && isMainProcess) {
            return;
        }
        // Sorts a snapshot and writes it back, so the line lists priorities in ascending order
        // rather than finish order: 500, 100, 400 print as "100,400,500,". Entries stay in the
        // list and pile up across later stages.
        List sorted = Arrays.asList(finishedPriorities.toArray());
        Collections.sort(sorted);
        finishedPriorities.clear();
        finishedPriorities.addAll(sorted);
        StringBuilder sb = new StringBuilder();
        for (Integer p : finishedPriorities) {
            sb.append(String.valueOf(p));
            sb.append(",");
        }
        MasterLog.info("AppInitTask", sb.toString());
    }

    private void recordTime(AppInitItem item) {
        // Elapsed time since the task's start time, not the item's own duration, which is kept in
        // item.time.
        String msg = item.timeInfo(System.currentTimeMillis() - startTime);
        StepLog.log(LAUNCHER_TAG, msg);
        if (DYEnvConfig.debug || timeLogEnabled) {
            finishedPriorities.add(item.priority);
            Log.d(LAUNCHER_TIME_TAG, msg);
        }
    }

    private void logInitError(Exception e, AppInitItem item) {
        // Failures are silent unless debug or timeLogEnabled is on; either way the caller still
        // counts the item as finished.
        if (DYEnvConfig.debug || timeLogEnabled) {
            e.printStackTrace();
            Log.e(LAUNCHER_TIME_TAG, item.description + "初始化错误" + e.getMessage());
        }
    }

    /**
     * 在当前线程中执行，主进程中asyncInit的项交给工作线程执行
     *
     * @param item           item
     * @param mLock          本阶段尚未执行完的任务数
     * @param finishListener 最后一个任务执行完毕后被调用
     */
    private void runItem(final AppInitItem item, final AtomicInteger mLock, final ProcessFinishListener finishListener) {
        // Runs inline unless the item is async and this is the main process, so outside the main
        // process the async flag has no effect.
        if (!item.asyncInit || !isMainProcess) {
            try {
                long startTime = System.currentTimeMillis();
                item.appInit.init(application);
                item.time = System.currentTimeMillis() - startTime;
                recordTime(item);
            } catch (Exception e) {
                logInitError(e, item);
            }
            onItemFinished(mLock, finishListener);
            return;
        }
        // Async items share one worker thread, so they run one after another in the order posted,
        // off the main thread; they can finish after process has returned.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    long startTime = System.currentTimeMillis();
                    item.appInit.init(application);
                    item.time = System.currentTimeMillis() - startTime;
                    recordTime(item);
                } catch (Exception e) {
                    logInitError(e, item);
                }
                onItemFinished(mLock, finishListener);
            }
        });
    }

    private void runItemInThread(final AppInitItem item, final CountDownLatch latch, final AtomicInteger mLock, final ProcessFinishListener finishListener) {
        // Each independent item gets a new thread; latch is never null here, because process
        // creates it whenever any item of the stage is independent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long startTime = System.currentTimeMillis();
                    item.appInit.init(application);
                    item.time = System.currentTimeMillis() - startTime;
                    recordTime(item);
                    latch.countDown();
                } catch (Exception e) {
                    logInitError(e, item);
                }
                onItemFinished(mLock, finishListener);
            }
        }).start();
    }

    private void onItemFinished(final AtomicInteger mLock, final ProcessFinishListener finishListener) {
        // decrementAndGet is atomic, so only one caller sees zero and the listener runs once, on
        // whichever thread ended the last item; finishListener must not be null.
        if (mLock.decrementAndGet() == 0) { // 本阶段所有任务执行完毕
            finishListener.onFinish();
        }
    }

    private void distributeItems() {
        if (items == null || items.isEmpty()) return;

        for (AppInitItem item : items) {
            // "[allprocess]" matches every process; otherwise the bracketed name must appear in
            // item.processes, so "[com.evmeto.rush]" does not match a process named
            // com.evmeto.rush:push, whose bracketed form is "[com.evmeto.rush:push]".
            if (TextUtils.equals(item.processes, "[allprocess]")
                    || item.processes.contains(processName)) {
                // Debug-only items are dropped unless DYEnvConfig.debug is set.
                if (DYEnvConfig.debug || !item.onlyForDebug) {
                    if (!isMainProcess) {
                        // Changes the item object itself, so its processStage holds the start
                        // stage from then on.
                        item.processStage = processStage;
                    }
                    if (!itemsByStage.containsKey(item.processStage)) {
                        itemsByStage.put(item.processStage, new ArrayList<AppInitItem>());
                    }
                    itemsByStage.get(item.processStage).add(item);
                }
            }
        }
    }

    private Handler workHandler;

    public Handler getHandler() {
        // Created lazily on the first async item, without locking; in this class it is reached
        // only from runItem, which process calls on the main thread.
        if (workHandler == null) {
            HandlerThread workingThread = new HandlerThread(LAUNCHER_TIME_TAG + processName, Process.THREAD_PRIORITY_BACKGROUND);
            workingThread.start();
            workHandler = new Handler(workingThread.getLooper());
        }
        return workHandler;
    }

    private void registerItems() {
        // Within a stage, items start in the order registered here, because distributeItems
        // appends them in list order.
        items.add(new AppInitItem(new ChannelAppInit(), "ChannelAppInit", 100, "初始化极速版默认ChannelId", "false", "[com.evmeto.rush]","false","false","false",1));

        items.add(new AppInitItem(new CrashHandlerAppInit(), "CrashHandlerAppInit", 200, "CrashHandler初始化", "false", "[com.evmeto.rush]","false","false","false",1));

        items.add(new AppInitItem(new NetSDKAppInit(), "NetSDKAppInit", 400, "网络库初始化", "false", "[com.evmeto.rush]","false","false","false",1));

        items.add(new AppInitItem(new ImageLoaderAppInit(), "ImageLoaderAppInit", 500, "图片库初始化", "true", "[com.evmeto.rush]","false", "false","true",1));

        items.add(new AppInitItem(new AppInifoAppInit(), "AppInifoAppInit", 600, "App全局变量初始化", "true", "[com.evmeto.rush]","false", "false","false",1));

        items.add(new AppInitItem(new PushAppInit(), "PushAppInit", 700, "push模块初始化", "true", "[com.evmeto.rush]","false", "false","false",1));

        items.add(new AppInitItem(new DidAppInit(), "DidAppInit", 800, "设备ID初始化", "false", "[com.evmeto.rush]","false", "false","false",1));

        items.add(new AppInitItem(new ElsaTixExtraAppInit(), "ElsaTixExtraAppInit", 900, "ElsaTixExtraConfig初始化", "true", "[com.evmeto.rush]","false", "false","false",1));

        items.add(new AppInitItem(new DebugInfoAppInit(), "DebugInfoAppInit", 1000, "Debug环境下部分特有初始化项", "false", "[com.evmeto.rush]","true", "false","false",1));

        items.add(new AppInitItem(new PointManagerAppInit(), "PointManagerAppInit", 1100, "打点库初始化", "false", "[com.evmeto.rush]","false", "false","false",1));

        items.add(new AppInitItem(new LaunchConfigAppInit(), "LaunchConfigAppInit", 1200, "启动初始化接口", "false", "[com.evmeto.rush]","false", "false","false",1));

        items.add(new AppInitItem(new ADSdkAppInit(), "ADSdkAppInit", 1300, "广告库SDK初始化", "false", "[com.evmeto.rush]","false", "false","false",1));

        items.add(new AppInitItem(new DYIdentifyAppInit(), "DYIdentifyAppInit", 1400, "OAID获取的帮助类初始化", "false", "[com.evmeto.rush]","false", "false","false",1));

        items.add(new AppInitItem(new BuglyAppInit(), "BuglyAppInit", 1500, "BuglySDK初始化", "true", "[com.evmeto.rush]","false", "false","false",1));

        items.add(new AppInitItem(new AyalysisSdkAppInit(), "AyalysisSdkAppInit", 1600, "AnalysisSDK初始化", "false", "[com.evmeto.rush]","false", "false","true",1));

        items.add(new AppInitItem(new LightHouseSdkAppInit(), "LightHouseSdkAppInit", 1700, "灯塔SDK初始化", "false", "[com.evmeto.rush]","false", "false","false",1));

        items.add(new AppInitItem(new PlayerConfigAppInit(), "PlayerConfigAppInit", 1800,"初始化播放器配置","false","[com.evmeto.rush]","false","false","false",2));

        items.add(new AppInitItem(new FreeFlowSdkAppInit(), "FreeFlowSdkAppInit", 1900,"免流SDK初始化","false","[com.evmeto.rush]","false","false","false",2));

        items.add(new AppInitItem(new ShareSdkAppInit(), "ShareSdkAppInit", 2000,"分享SDK初始化","true","[com.evmeto.rush]","false","false","false",2));

        items.add(new AppInitItem(new LoadConfigAppInit(), "LoadConfigAppInit", 2200, "启动配置接口初始化", "true", "[com.evmeto.rush]","false","false","false",2));

        items.add(new AppInitItem(new HawkeyeAppInit(), "HawkeyeAppInit", 2300,"Apm鹰眼库初始化","false","[com.evmeto.rush]","false","false","false",1));

        items.add(new AppInitItem(new HawkeyeStartAppInit(), "HawkeyeStartAppInit", 2400,"鹰眼库开始执行","true","[com.evmeto.rush]","false","false","false",2));
    }
}
