/*
 * Lazily builds two thread pools and hands runnables to them. Both pools use the nested factory,
 * which names each thread, lowers its priority and, unless debug is on, catches whatever a task
 * throws. The timer pool keeps one core thread, queues up to 20 tasks, and adds threads up to 50
 * only when that queue is full. The cached pool keeps no idle core threads and starts a thread per
 * task up to its cap. All public methods lock on the dispatcher, so each pool is created once and
 * submissions run one after another.
 */
package com.evmeto.lib.utils.workmanager;

import android.os.Build;

import androidx.annotation.NonNull;

import com.evmeto.lib.utils.DYDeviceUtils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import app.workmanager.NamedTask;
import app.workmanager.WorkUtils;

public class Dispatcher {

    public ThreadPoolExecutor timerExecutor;
    public ThreadPoolExecutor cachedExecutor;

    /**
     * Each pool gets its own factory instance, so thread names count up from 0 separately in each
     * pool.
     */
    public static class DYTimerFactory extends AtomicLong implements ThreadFactory {
        public int threadNum;
        public static final int DEFAULT_PRIORITY = 9;

        @Override
        public Thread newThread(@NonNull Runnable r) {
            String prename = "DYTimerFactory-" + threadNum;
            WorkUtils.log("create runnable prename=" + prename);
            Thread thread = new Thread(r, prename) {
                @Override
                public void run() {
                    // Nice value 9 is a lower priority than the default of 0, so these threads
                    // yield to normal-priority work such as the UI thread.
                    android.os.Process.setThreadPriority(DEFAULT_PRIORITY);
                    if (WorkUtils.debugEnabled) {
                        super.run();
                    } else {
                        // Catching here stops a task's exception from reaching the default
                        // uncaught handler, which on Android ends the process. With debug on, the
                        // exception propagates instead.
                        try {
                            super.run();
                        } catch (Throwable e) {
                            WorkUtils.log("thread error = " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }
            };
            threadNum++;
            return thread;
        }
    }

    public synchronized ExecutorService getTimerExecutor() {
        if (timerExecutor == null) {
            // Max threads is 20 * 20 / 8 = 50. Threads above the single core one exit after 10
            // idle seconds.
            timerExecutor = new ThreadPoolExecutor(1, 20 * 20 / 8, 10L, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(20), new DYTimerFactory(), new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    // 线程池未关闭
                    if (!executor.isShutdown()) {
                        //抛弃最早的任务
                        executor.getQueue().poll();
                        executor.getQueue().add(r);
                    }
                }
            });
        }
        return timerExecutor;
    }

    public synchronized ExecutorService getCachedExecutor() {
        if (cachedExecutor == null) {
            //EMUI 且低于 Android P 时使用较小的最大线程数
            int MAX_THREAD_COUNT = DYDeviceUtils.isEmui() && Build.VERSION.SDK_INT < Build.VERSION_CODES.P ? 150: 20 * 20;
            // A SynchronousQueue holds nothing, so each execute either hands the task to an idle
            // thread or starts a new one. Idle threads exit after 70 seconds.
            cachedExecutor = new ThreadPoolExecutor(0, MAX_THREAD_COUNT, 70L,
                    TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new DYTimerFactory(), new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    // 线程池未关闭
                    if (!executor.isShutdown()) {
                        //抛弃最早的任务
                        executor.getQueue().poll();
                        executor.getQueue().offer(r);
                        // Only NamedTask instances carry a name to put in the log line.
                        if (r instanceof NamedTask) {
                            WorkUtils.log("rejectedExecution----name:" + ((NamedTask) r).threadName);
                        }
                    }
                }
            });
        }
        return cachedExecutor;
    }

    /**
     * remove only takes out tasks still waiting in the queue, and a running task is unaffected. A
     * pool that was never created is not built here.
     */
    public synchronized void removeFromTimer(Runnable r) {
        if (timerExecutor != null) {
            timerExecutor.remove(r);
        }
    }

    public synchronized void removeFromCached(Runnable r) {
        if (cachedExecutor != null) {
            cachedExecutor.remove(r);
        }
    }

    public synchronized void executeOnCached(Runnable r) {
        getCachedExecutor().execute(r);
    }

    public synchronized void executeOnTimer(Runnable r) {
        getTimerExecutor().execute(r);
    }
}
