/*
 * In debug builds only, gives runnables timing listeners and schedules a repeating thread-count
 * check through DYWorkManager. When the count passes MAX_THREADS, or a background run takes too
 * long, it shows a toast and logs the executor state and all thread names. In non-debug builds,
 * watch and startMonitor return at once and nothing is scheduled.
 */
package com.evmeto.lib.utils.workmanager;

import android.os.Handler;

import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.utils.DYBackgroundLooper;
import app.util.ToastUtils;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * 监听线程
 */
class Watcher {

    /**
     * Compared against the active count of the checking thread's own thread group, not every
     * thread in the process.
     */
    public static final int MAX_THREADS = 400;
    Dispatcher dispatcher;

    Watcher(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
        startMonitor();
    }

    void watch(NamedRunnable runnable, boolean onBackground) {
        if (!Utils.isDebug) {
            return;
        }
        runnable.setWatchListener(new WatchRunnableListener(runnable, onBackground));
    }

    /**
     * 一分钟后开始，每十分钟检查一次线程数
     */
    void startMonitor() {
        if (!Utils.isDebug) {
            return;
        }

        // The first delay runs on the DYBackgroundLooper handler; the repeating check is scheduled
        // only after that delay fires.
        Handler mHandler = new Handler(DYBackgroundLooper.getInstance().getLooper());

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DYWorkManager.getInstance(DYEnvConfig.application)
                        .schedule(
                                new NamedRunnable("Watcher") {
                                    @Override
                                    protected void doWork() {
                                        // ThreadGroup.activeCount is an estimate covering the
                                        // current group and its subgroups.
                                        int activeCount = Thread.currentThread().getThreadGroup().activeCount();
                                        if (activeCount > MAX_THREADS) {
                                            ToastUtils.showToast("线程数已超" + activeCount + "," +
                                                    "Logcat查看dump信息");
                                            Utils.log(getThreadInfo());
                                        }
                                    }
                                }, 0, 1000 * 60 * 10);
            }
        }, 1000 * 60 * 1);
    }

    String getThreadInfo() {
        StringBuilder builder = new StringBuilder();
        builder.append(getExecutorInfo()).append(";   ")
                .append(getAllThreadInfo());

        return builder.toString();
    }

    String getExecutorInfo() {
        StringBuilder builder = new StringBuilder();

        // Either executor may be null; each of its fields is then written as an empty string, for
        // example queueSize:,activeCount:.
        ThreadPoolExecutor queueExecutor = dispatcher.executorQueueService;
        ThreadPoolExecutor serviceExecutor = dispatcher.executorService;

        builder.append("executorQueueServiceInfo-> ")
                .append("queueSize:").append(queueExecutor == null ?
                "" : queueExecutor.getQueue().size())
                .append(",").append("activeCount:").append(queueExecutor == null ? "" : queueExecutor.getActiveCount
                ())
                .append(",").append("completedTaskCount:").append(queueExecutor == null ? "" : queueExecutor
                .getCompletedTaskCount())
                .append(",").append("taskCount:").append(queueExecutor == null ? "" : queueExecutor.getTaskCount())
                .append(";   ").append("executorServiceInfo->")
                .append(serviceExecutor == null ?
                "" : serviceExecutor.getQueue().size())
                .append(",").append("activeCount:").append(serviceExecutor == null ? "" : serviceExecutor
                .getActiveCount())
                .append(",").append("completedTaskCount:").append(serviceExecutor == null ? "" : serviceExecutor
                .getCompletedTaskCount())
                .append(",").append("taskCount:").append(serviceExecutor == null ? "" : serviceExecutor.getTaskCount
                ());

        return builder.toString();
    }

    String getAllThreadInfo() {
        /*打印所有线程名*/
        StringBuilder builder = new StringBuilder();
        builder.append("AllThreadInfo->[");
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            builder.append("\"")
                    .append(thread.getName())
                    .append("\"")
                    .append(",");
        }
        // Strips the comma after the last name, so "a","b", becomes "a","b".
        builder.delete(builder.lastIndexOf(","), builder.length());
        builder.append("]");
        return builder.toString();
    }

    class WatchRunnableListener implements NamedRunnable.IWatchListener {

        NamedRunnable runnable;
        boolean isBackground;
        /**
         * Zero means onStart never ran, and onEnd uses that to suppress the slow-run warning.
         */
        long startTime = 0l;

        public WatchRunnableListener(NamedRunnable runnable, boolean isBackground) {
            this.runnable = runnable;
            this.isBackground = isBackground;
        }

        @Override
        public void onStart() {
            startTime = System.currentTimeMillis();
        }

        @Override
        public void onEnd() {
            long timeConsume = System.currentTimeMillis() - startTime;

            if (isBackground) {
                Utils.log("threadName:" + runnable.name + ", hashCode:" + runnable.hashCode() + ", timeConsume:" +
                        timeConsume);

                // Only background runs over 10000 ms warn. A 12000 ms run shows a toast and logs
                // the dump, while a 9000 ms run only logs its time.
                if (startTime != 0 && timeConsume > 10 * 1000) {
                    ToastUtils.showToast(runnable.name + " takes " + timeConsume + "ms is too long, please use fun " +
                            "'schedule' instead");
                    Utils.log("getThreadInfo: " + getThreadInfo());
                }
            }
        }
    }
}
