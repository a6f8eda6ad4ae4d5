package appinit2;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.evmeto.init.common.app.AppInitItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.context.AppConfig;
import app.logger.AppLog;
import app.startup3.ApplicationInitializer;

/**
 * Runs the application's initializers stage by stage. Items are listed by class name with their
 * priority, stage, process and threading; each is created when its stage runs.
 */
public class InitStageRunner {

    private static final String TAG = "launcherTime";

    private final Application application;
    private final boolean isMainProcess;
    private final String processName;
    private final int processStage;
    private final int mainProcessStage;
    private final boolean timeLogEnabled;
    private long startTime = 0;

    private final List<AppInitItem> items = new ArrayList<>();
    private final Map<Integer, List<AppInitItem>> itemsByStage = new HashMap<>();
    private Handler workHandler;

    /**
     * @param startProcessStage the stage every item runs in outside the main process
     * @param mainProcessStage  the last stage of the main process
     */
    public InitStageRunner(Application application, String curProcessName, String mainProcessName,
                           int startProcessStage, int mainProcessStage, boolean timeLogEnabled) {
        this.application = application;
        this.isMainProcess = TextUtils.equals(curProcessName, mainProcessName);
        // Items name their processes in brackets, e.g. "[com.evmeto.rush]".
        this.processName = "[" + curProcessName + "]";
        this.processStage = startProcessStage;
        this.mainProcessStage = mainProcessStage;
        this.timeLogEnabled = timeLogEnabled;
        registerItems();
        distributeItems();
    }

    public void setStartTime(long startTimeMs) {
        startTime = startTimeMs;
    }

    /**
     * Runs every item of the stage: plain items inline, async items one after another on a
     * background thread, independent items each on its own thread (waited for up to 3 s).
     * Must be called on the main thread.
     */
    public void runStage(int stage, InitCallback callback) {
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        List<AppInitItem> stageItems = itemsByStage.get(stage);
        if (stageItems == null || stageItems.isEmpty()) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new RuntimeException("InitStageRunner.runStage must be called on the main thread");
        }
        int threadItems = 0;
        for (AppInitItem item : stageItems) {
            if (item.independentThread) {
                threadItems++;
            }
        }
        AtomicInteger remaining = new AtomicInteger(stageItems.size());
        CountDownLatch latch = threadItems > 0 ? new CountDownLatch(threadItems) : null;
        for (AppInitItem item : stageItems) {
            if (item.independentThread) {
                runItemInThread(item, latch, remaining, callback);
            } else if (item.asyncInit && isMainProcess) {
                getHandler().post(() -> {
                    runItem(item);
                    onItemFinished(remaining, callback);
                });
            } else {
                runItem(item);
                onItemFinished(remaining, callback);
            }
        }
        if (latch != null) {
            try {
                latch.await(3, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void runItemInThread(AppInitItem item, CountDownLatch latch, AtomicInteger remaining, InitCallback callback) {
        new Thread(() -> {
            runItem(item);
            latch.countDown();
            onItemFinished(remaining, callback);
        }, item.coordinate).start();
    }

    private void runItem(AppInitItem item) {
        long begin = System.currentTimeMillis();
        try {
            if (item.appInit == null) {
                item.appInit = (ApplicationInitializer) Class.forName(item.appInitClassName).getConstructor().newInstance();
            }
            item.appInit.initialize(application);
            item.time = System.currentTimeMillis() - begin;
            if (AppConfig.debug || timeLogEnabled) {
                AppLog.logDebug(item.timeInfo(System.currentTimeMillis() - startTime));
            }
        } catch (Throwable e) {
            Log.e(TAG, item.coordinate + " init failed: " + e);
        }
    }

    private void onItemFinished(AtomicInteger remaining, InitCallback callback) {
        if (remaining.decrementAndGet() == 0 && callback != null) {
            callback.onComplete();
        }
    }

    private Handler getHandler() {
        if (workHandler == null) {
            HandlerThread thread = new HandlerThread(TAG + processName, Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();
            workHandler = new Handler(thread.getLooper());
        }
        return workHandler;
    }

    /**
     * Keeps the items of this process (debug-only ones only in debug builds) and groups them by
     * stage; outside the main process every item runs in the start stage.
     */
    private void distributeItems() {
        for (AppInitItem item : items) {
            if (!TextUtils.equals(item.processes, "[allprocess]") && !item.processes.contains(processName)) {
                continue;
            }
            if (item.onlyForDebug && !AppConfig.debug) {
                continue;
            }
            if (!isMainProcess) {
                item.processStage = processStage;
            }
            List<AppInitItem> list = itemsByStage.get(item.processStage);
            if (list == null) {
                list = new ArrayList<>();
                itemsByStage.put(item.processStage, list);
            }
            list.add(item);
        }
    }

    private void add(String className, int priority, String description, boolean async, boolean onlyForDebug,
                     boolean independentThread, int stage) {
        items.add(new AppInitItem(className, className.substring(className.lastIndexOf('.') + 1), priority, description,
                String.valueOf(async), "[com.evmeto.rush]", String.valueOf(onlyForDebug), stage, "false",
                String.valueOf(independentThread)));
    }

    /**
     * The main process's initializers in priority order: stage 1 runs at process start once privacy
     * is accepted, stage 2 after the first screen is up.
     */
    private void registerItems() {
        add("appinit.ChannelInitializer", 100, "default channel id", false, false, false, 1);
        add("appinit.CrashHandlerInitializer", 200, "crash handler", false, false, false, 1);
        add("appinit.NetSdkInitializer", 400, "network stack", false, false, false, 1);
        add("appinit.ImageLoaderInitializer", 500, "image loader", true, false, true, 1);
        add("appinit.AppInfoInitializer", 600, "app globals", true, false, false, 1);
        add("appinit.PushInitializer", 700, "push module", true, false, false, 1);
        add("appinit.DidInitializer", 800, "device id", false, false, false, 1);
        add("appinit.ElsaTixConfigInitializer", 900, "log extra config", true, false, false, 1);
        add("appinit.DebugInfoInitializer", 1000, "debug-only setup", false, true, false, 1);
        add("appinit.PoiInitializer", 1100, "dot library", false, false, false, 1);
        add("appinit.LaunchConfigInitializer", 1200, "startup config", false, false, false, 1);
        add("appinit.AdSdkInitializer", 1300, "ad sdk", false, false, false, 1);
        add("appinit.DyIdentifyInitializer", 1400, "oaid helper", false, false, false, 1);
        add("appinit.BuglyInitializer", 1500, "bugly", true, false, false, 1);
        add("appinit.AnalysisSdkInitializer", 1600, "analytics sdk", false, false, true, 1);
        add("appinit.HawkeyeInitializer", 2300, "apm", false, false, false, 1);
        add("appinit.PlayerConfigInitializer", 1800, "player config", false, false, false, 2);
        add("appinit.FreeFlowInitializer", 1900, "free flow sdk", false, false, false, 2);
        add("appinit.ShareSdkInitializer", 2000, "share sdk", true, false, false, 2);
        add("config.init.AppLoadConfigInit", 2200, "startup config sync", true, false, false, 2);
        add("appinit.HawkeyeStarter", 2400, "apm start", true, false, false, 2);
    }
}
