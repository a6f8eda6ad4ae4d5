/*
 * Lazily created singleton that schedules NamedRunnables on one scheduler thread, each wrapped in
 * a Worker. When a Worker fires, it passes the task to the Dispatcher, either to its queue path or
 * to its foreground path. Futures scheduled for an Activity are grouped under that Activity's
 * hashCode, so cancelAll can cancel them together. schedule and cancelAll touch that map only
 * while holding lock.
 */
package com.evmeto.lib.utils.workmanager;

import android.app.Activity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Activity用这个管理队列
 * <p>
 * 1、所有队列的一个作用就是防止泄露
 */
class RequestManagerRetriever {

    public static final int FLAG_NONE = 0;
    public static final int MODE_NONE = 0;

    Watcher watcher;

    /**
     * 以Activity的hashCode为key保存其任务
     */
    private final SparseArray<List<TimerFuture>> futuresByActivity = new SparseArray<>();

    private final Object lock = new Object();

    /**
     * This single thread only triggers Workers; each Worker hands its runner to the dispatcher
     * rather than running the task on this thread.
     */
    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private Dispatcher dispatcher;

    private static RequestManagerRetriever instance;

    static RequestManagerRetriever getInstance() {
        if (instance == null) {
            synchronized (DYWorkManager.class) {
                if (instance == null) {
                    instance = new RequestManagerRetriever();
                }
            }
        }
        return instance;
    }

    private RequestManagerRetriever() {
        this.dispatcher = new Dispatcher();
        this.watcher = new Watcher(dispatcher);
    }

    /**
     * 任务分发
     *
     * @param delayMillis 延迟时间
     */
    TimerFuture schedule(@Nullable Activity activity, @NonNull NamedRunnable runnable, long delayMillis, long
            intervalMillis, boolean isOnBackground) {

        TimerFuture future;

        synchronized (lock) {
            ScheduledFuture scheduledFuture;

            // In debug builds this attaches a timing listener before the runnable can first run;
            // otherwise it does nothing.
            watcher.watch(runnable, isOnBackground);

            /**
             * 钩子任务
             */
            Worker mWorker = new Worker(runnable, isOnBackground);

            /**
             * activity为空,则不绑定生命周期
             */
            if (activity == null) {
                // A positive interval repeats at a fixed rate. For example, delay 0 and interval
                // 600000 fire now and then every ten minutes. Zero or a negative interval runs
                // once after delayMillis.
                if (intervalMillis > 0) {
                    scheduledFuture = scheduler.scheduleAtFixedRate(mWorker, delayMillis, intervalMillis, TimeUnit
                            .MILLISECONDS);
                } else {
                    scheduledFuture = scheduler.schedule(mWorker, delayMillis, TimeUnit.MILLISECONDS);
                }
                future = new DefautTimerFuture(scheduledFuture, mWorker, isOnBackground);
                return future;
            }

            // A finishing or destroyed Activity gets a future with no task and no ScheduledFuture,
            // so nothing is scheduled, and cancelling that future returns false, or throws in
            // debug.
            if (activity.isDestroyed() || activity.isFinishing()) {
                return new DefautTimerFuture(null, null, isOnBackground);
            }

            if (intervalMillis > 0) {
                scheduledFuture = scheduler.scheduleAtFixedRate(mWorker, delayMillis, intervalMillis, TimeUnit
                        .MILLISECONDS);
            } else {
                scheduledFuture = scheduler.schedule(mWorker, delayMillis, TimeUnit.MILLISECONDS);
            }

            future = new DefautTimerFuture(scheduledFuture, mWorker, isOnBackground);

            // Only Activity-bound futures are tracked; futures without an Activity are never
            // reachable from cancelAll.
            track(activity.hashCode(), future);
        }

        return future;
    }

    /**
     * Called from schedule while lock is held; SparseArray has no synchronization of its own.
     */
    void track(int tag, TimerFuture future) {

        List<TimerFuture> futureList = futuresByActivity.get(tag);
        if (futureList == null) {
            futureList = new ArrayList<>();
            futuresByActivity.put(tag, futureList);
        }
        futureList.add(future);
    }

    /**
     * Cancels every future tracked under this Activity's hashCode and drops the entry; an Activity
     * with nothing tracked is a no-op.
     */
    void cancelAll(@NonNull Activity activity) {
        synchronized (lock) {
            int key = activity.hashCode();
            List<TimerFuture> futures = futuresByActivity.get(key);
            if (futures != null) {
                for (TimerFuture panda : futures) {
                    panda.cancel();
                }
                futures.clear();
                futuresByActivity.remove(key);
            }
        }
    }

    private class DefautTimerFuture implements TimerFuture {

        private ScheduledFuture future;
        private Runnable task;
        private boolean background;

        DefautTimerFuture(ScheduledFuture future, Runnable task, boolean background) {
            this.future = future;
            this.task = task;
            this.background = background;
        }

        @Override
        public boolean cancel() {
            // First removes the Worker's runner from the dispatcher path that matches background,
            // then cancels the scheduled trigger, interrupting it if it is running.
            if (task != null) {
                Runnable queued = ((Worker) task).runner;
                if (background) {
                    dispatcher.removeFromQueue(queued);
                } else {
                    dispatcher.remove(queued);
                }
            }
            if (future == null) {
                if (Utils.isDebug) {
                    throw new RuntimeException("check if your activity is destoryed");
                }
                return false;
            }
            return future.cancel(true);
        }
    }

    /**
     * 钩子任务
     */
    private class Worker implements Runnable {

        boolean isOnBackground = false;
        Runnable mRunnable;

        /**
         * One runner instance per Worker is the reference handed to the dispatcher, so cancel can
         * pass that same object to remove it.
         */
        final Runnable runner = new Runnable() {
            @Override
            public void run() {
                runTask();
            }
        };

        Worker(NamedRunnable runnable, boolean isOnBackground) {
            this.mRunnable = runnable;
            this.isOnBackground = isOnBackground;
        }

        void runTask() {
            if (mRunnable != null) {
                mRunnable.run();
            }
        }

        @Override
        public void run() {
            //放入后台队列
            if (isOnBackground) {
                dispatcher.executeOnQueue(runner);
                return;
            }
            //前台队列
            dispatcher.execute(runner);
        }
    }
}
