/*
 * Runs RxJava actions through one shared worker that keeps them in a priority queue ordered by due
 * time and then by arrival, and hands them to at most maxWorkers background threads (one by
 * default). Every createWorker call returns the same LauncherWorker, so all callers share that
 * queue. A task starts at once when a free thread exists at enqueue time; otherwise it waits, and
 * each finishing task returns its thread to the free queue and starts the next waiting task. A
 * periodic evictor shuts down free threads and stops itself once no thread remains, restarting
 * when a thread is freed again.
 */
package com.evmeto.sdk.net.utils.scheduler;

import android.os.Looper;
import android.os.Process;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import app.logger.AppLog;

import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.internal.schedulers.NewThreadWorker;
import rx.internal.schedulers.ScheduledAction;
import rx.subscriptions.Subscriptions;

/**
 * Launcher线程池，主要就是用于管理 启动或之前 的线程回调控制在同一个线程
 *
 */
public final class LauncherScheduler extends Scheduler {

    public static final String TAG = "LauncherScheduler";
    public LauncherWorker worker;
    public LauncherScheduler(){
        // Free threads are evicted on a 60-second period taken from KEEP_ALIVE_TIME and
        // KEEP_ALIVE_UNIT; threads are named with this prefix plus a running count.
        worker  = new LauncherWorker(new LauncherThreadFactory("LauncherSingleThreadScheduler-"), KEEP_ALIVE_TIME, KEEP_ALIVE_UNIT);
        AppLog.logError(TAG,"new LauncherScheduler():" + this + " " + worker);
    }

    /**
     * Lazily built singleton: the holder class, and with it the instance, is initialized on the
     * first call.
     */
    public static LauncherScheduler getInstance() {
        return InstanceHolder.getInstance();
    }


    /**
     * Returns the one shared worker on every call; because LauncherWorker.unsubscribe is empty,
     * unsubscribing it stops neither queued nor running tasks.
     */
    @Override
    public Worker createWorker() {
        return worker;
    }

    // 单例延迟到 getInstance 被调用时才初始化
    public static class InstanceHolder{
        public static final LauncherScheduler instance = new LauncherScheduler();

        public static LauncherScheduler getInstance(){
            return instance;
        }
    }


    /**
     * 实现一个线程工厂
     */
    public final class LauncherThreadFactory extends AtomicLong implements ThreadFactory {
        /**
         * The factory is its own AtomicLong counter, so the first thread gets suffix 1, the next
         * 2, and so on; the evictor's thread draws from the same count.
         */
        public final String prefix;

        public LauncherThreadFactory(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(final Runnable runnable) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Priority is lowered inside the new thread itself, because
                    // Process.setThreadPriority applies to the calling thread.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    runnable.run();
                }
            }, prefix + incrementAndGet());
            // Daemon threads do not keep the JVM alive.
            thread.setDaemon(true);
            return thread;
        }
    }

    /**
     * Orders pendingTasks: earlier execTime first, and for equal times the lower sequence, so
     * same-time tasks run in enqueue order; e.g. (900, seq 9) precedes (1000, seq 3), which
     * precedes (1000, seq 5).
     */
    public static final class PriorityTask implements Comparable<PriorityTask> {
        public final Action0 action;
        public final Long execTime;
        public final int sequence;
        /**
         * Written by a cancelling thread and read by runTask on another thread, hence volatile.
         */
        public volatile boolean cancelled;
        public volatile Subscription running;

        public PriorityTask(Action0 action, Long execTime, int sequence) {
            this.action = action;
            this.execTime = execTime;
            this.sequence = sequence;
        }

        @Override
        public int compareTo(PriorityTask that) {
            int timeCompare = this.execTime.compareTo(that.execTime);
            if (timeCompare == 0) {
                return LauncherScheduler.compare(this.sequence, that.sequence);
            }
            return timeCompare;
        }
    }

    /**
     * Three-way int comparison with the same result as Integer.compare.
     */
    public static int compare(int x, int y) {
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }

    /**
     * Makes the worker thread itself wait until the due time before running the wrapped action.
     */
    public static class DelayedAction implements Action0 {
        public final Action0 action;
        public final Worker worker;
        public final long scheduledTime;

        /**
         * Stores the action, its worker and the absolute time (on the worker's clock)
         * at which the action should run.
         */
        public DelayedAction(Action0 action, Worker worker, long delay) {
            this.action = action;
            this.worker = worker;
            this.scheduledTime = delay;
        }

        @Override
        public void call() {
            if (worker.isUnsubscribed()) {
                return;
            }
            // Example: scheduled at 10_000 ms with a 250 ms delay, scheduledTime is 10_250;
            // started at 10_100 it sleeps 150 ms, started at or after 10_250 it runs at once.
            long delay = scheduledTime - worker.now();
            if (delay > 0L) {
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException iex) {
                    // Restores the interrupt flag before returning, so the executing thread still
                    // sees the interrupt.
                    Thread.currentThread().interrupt();
                    return;
                }
            }

            // Checked again because the worker may have been unsubscribed during the sleep.
            if (worker.isUnsubscribed()) {
                return;
            }

            action.call();
        }
    }


    /**
     * Shared worker that owns the pending queue and the pool of ExpiringWorker threads.
     */
    public static class LauncherWorker extends NewThreadWorker implements Subscription{
        public final AtomicInteger sequence = new AtomicInteger();
        /**
         * Tasks not yet handed to a thread; the head has the earliest execTime.
         */
        public  final PriorityBlockingQueue<PriorityTask> pendingTasks = new PriorityBlockingQueue<PriorityTask>();
        public  ThreadFactory threadFactory;
        public  ScheduledExecutorService executor;
        /**
         * Workers free to take a task, each stamped with the time it was freed and offered in the
         * order they were freed.
         */
        public  final ConcurrentLinkedQueue<ExpiringWorker> activeWorkers;
        /**
         * Every worker created and not yet evicted, busy or free; its size is what obtainWorker
         * compares with maxWorkers.
         */
        public  final ConcurrentLinkedQueue<ExpiringWorker> idleWorkers;
        public  final long evictionPeriodNanos;

        public LauncherWorker(ThreadFactory threadFactory,long evictionPeriod,TimeUnit timeUnit) {
            super(threadFactory);
            this.threadFactory = threadFactory;
            activeWorkers = new ConcurrentLinkedQueue<ExpiringWorker>();
            idleWorkers = new ConcurrentLinkedQueue<ExpiringWorker>();
            // The timer starts before any worker exists; if its first run finds none, it shuts
            // itself down.
            evictionPeriodNanos = timeUnit.toNanos(evictionPeriod);
            // let the evictor run for workers
            startEvictor();
        }

        private void shutdownEvictor() {

            // Clearing executor lets a later startEvictor build a new timer.
            executor.shutdown();
            executor = null;
        }

        /**
         * 添加回调
         */
        private Subscription enqueue(final Action0 action, long execTime) {
            // The task run below is the queue head, which may be an earlier task than this one;
            // this one then stays queued.
            final PriorityTask task = new PriorityTask(action, execTime, sequence.incrementAndGet());

            // The task is queued before a worker is sought, so it is ordered against tasks already
            // waiting and the earliest one runs first.
            pendingTasks.add(task);
            ExpiringWorker worker = obtainWorker();
            if (worker != null) {
                // Polls the head rather than running this task directly; another thread may
                // already have drained the queue, making the poll null.
                PriorityTask first = pendingTasks.poll();
                if (first != null) {
                    AppLog.logError(TAG,Thread.currentThread().getId() + " scheduleActual action : " + first.sequence + " time :" + first.execTime);
                    Subscription s = runTask(worker, first);
                    // Only when the head is this task does the caller get the running
                    // ScheduledAction; otherwise the cancel handle below is returned.
                    if (first == task) {
                        return s;
                    }
                } else {
                    // Queue already emptied by a concurrent drain: the worker is freed again with
                    // a fresh stamp and drainPending is called in case tasks arrived meanwhile.
                    worker.setExpirationTime(now());
                    activeWorkers.offer(worker);
                    restartEvictor(this);
                    drainPending();
                    return Subscriptions.unsubscribed();
                }
            }

            // No worker free, or an earlier task ran: the task waits until a finishing task calls
            // drainPending; cancelling before then drops it from the queue.
            return Subscriptions.create(new Action0() {
                @Override
                public void call() {
                    // if canceled, we must forget it
                    pendingTasks.remove(task);
                    // Together with runTask, which stores running before reading cancelled, this
                    // order means a task polled concurrently is stopped either here through
                    // running or by runTask itself.
                    task.cancelled = true;
                    Subscription running = task.running;
                    if (running != null) {
                        running.unsubscribe();
                    }
                }
            });
        }

        @Override
        public Subscription schedule(Action0 action) {
            // Due now, so it sorts ahead of any delayed task due later and after queued tasks due
            // earlier.
            return enqueue(action, now());
        }

        @Override
        public Subscription schedule(Action0 action, long delayTime, TimeUnit unit) {
            final Worker w = this;

            // Absolute time in milliseconds, e.g. now 10_000 plus 2 seconds gives 12_000; it
            // orders the queue, and the chosen thread sleeps in DelayedAction until then, staying
            // occupied while it waits.
            long execTime = now() + unit.toMillis(delayTime);
            Action0 decoratedAction = new DelayedAction(action, w, execTime);

            return enqueue(decoratedAction, execTime);
        }

        /**
         * Pooled thread; each task it runs carries a hook that frees the thread afterwards.
         */
        public final class ExpiringWorker extends NewThreadWorker {
            /**
             * Time the worker was last freed, compared with now() by the evictor.
             */
            public long expirationTime = 0;

            public ExpiringWorker(ThreadFactory threadFactory) {
                super(threadFactory);
            }

            public long getExpirationTime() {
                return expirationTime;
            }

            public void setExpirationTime(long expirationTime) {
                this.expirationTime = expirationTime;
            }

            @Override
            public ScheduledAction scheduleActual(Action0 action, long delayTime, TimeUnit unit) {
                ScheduledAction ret = super.scheduleActual(action, delayTime, unit);
                // ScheduledAction unsubscribes what it holds when the action finishes or is
                // cancelled, so this hook frees the worker, makes sure the evictor runs and starts
                // the next pending task; that chain is what empties the queue.
                ret.add(new Subscription() {

                    @Override
                    public void unsubscribe() {
                        setExpirationTime(now());
                        activeWorkers.offer(ExpiringWorker.this);
                        // Check and start eviction if needed after putting a worker
                        restartEvictor(LauncherWorker.this);
                        drainPending();
                    }

                    @Override
                    public boolean isUnsubscribed() {
                        return false;
                    }
                });
                return ret;
            }
        }
        /**
         * 启动一个定时器来定时清除闲置的执行线程
         */
        private synchronized void startEvictor(){
            // Repeated calls from each freed worker start no second timer while one exists.
            if (executor != null) {
                return;
            }
            // tryEnableCancelPolicy asks the executor to drop cancelled tasks from its queue where
            // the platform supports it.
            NewThreadWorker.tryEnableCancelPolicy(executor = Executors.newScheduledThreadPool(1, new ThreadFactory() {

                @Override
                public Thread newThread(Runnable r) {
                    // The evictor thread comes from the same factory, so it too is a
                    // background-priority daemon, with a suffix marking its role.
                    Thread thread = getThreadFactory(LauncherWorker.this).newThread(r);
                    thread.setName(thread.getName() + " (Evictor)");
                    return thread;
                }
            }));

            // First run one period after start, then one period after each run ends.
            executor.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    evictExpiredWorkers();
                }
            }, evictionPeriodNanos, evictionPeriodNanos, TimeUnit.NANOSECONDS);
        }
        public void evictExpiredWorkers(){
            AppLog.logError(TAG,"evictExpiredWorkers in mainthread:" + (Looper.myLooper() == Looper.getMainLooper()));
            if (!activeWorkers.isEmpty()) {
                long now = now();
                // Stops at the first worker not yet due, relying on activeWorkers holding workers
                // in the order they were freed; since each stamp is the freeing time, every worker
                // freed before now was read qualifies.
                for (ExpiringWorker ew : activeWorkers) {
                    if (ew.getExpirationTime() <= now) {
                        // The remove result guards against obtainWorker having taken this worker
                        // for a task meanwhile; only a worker actually removed is shut down.
                        if ( activeWorkers.remove(ew)) {
                            idleWorkers.remove(ew);

                            AppLog.logError(TAG,idleWorkers.size() + " remove: " + ew.toString() + " " + this);
                            // Unsubscribing the NewThreadWorker shuts down its thread.
                            ew.unsubscribe();
                        }
                    } else {
                        break;
                    }
                }
            }
            // With no workers left the timer stops; the next freed worker's hook restarts it.
            if (activeWorkers.isEmpty() && idleWorkers.isEmpty()) {
                shutdownEvictor();
            }
        }

        public synchronized ExpiringWorker obtainWorker() {
            ExpiringWorker ret = null;
            // Loops because poll can return null if another thread emptied the queue after the
            // isEmpty check.
            while (!activeWorkers.isEmpty()) {
                ret = activeWorkers.poll();
                if (ret != null){
                    return ret;
                }
            }
            // With maxWorkers 1, the first call creates a worker; while it is busy, a later call
            // returns null and the caller leaves its task queued.
            if (idleWorkers.size() <maxWorkers) {
                ret = new ExpiringWorker(threadFactory);
                // dont put into active queue, but the worker is added to the idle queue
                idleWorkers.add(ret);
                AppLog.logError(TAG," add(w): size:" + idleWorkers.size() + " " + this);
            }
            return ret;
        }

        /**
         * Empty, so no subscriber can shut down the shared worker.
         */
        @Override
        public void unsubscribe() {
        }

        /**
         * Starts at most one pending task; the next is started by the hook when that task
         * finishes, so tasks run one after another on each free worker.
         */
        private synchronized void drainPending(){
            if (pendingTasks == null || pendingTasks.isEmpty()) {
                return;
            }

            ExpiringWorker worker = obtainWorker();
            if (worker != null) {
                PriorityTask priorityTask = pendingTasks.poll();
                if (priorityTask != null){
                    runTask(worker, priorityTask);
                } else {
                    // No task left: the worker goes back to the free queue with a fresh stamp.
                    worker.setExpirationTime(now());
                    activeWorkers.offer(worker);
                }
            }
        }

        private static ScheduledAction runTask(ExpiringWorker worker, PriorityTask task) {
            // A zero delay makes NewThreadWorker submit the action directly, so the null unit is
            // never read.
            ScheduledAction sa = worker.scheduleActual(task.action, 0, null);
            // Stored before cancelled is read; see the cancel handle in enqueue.
            task.running = sa;
            if (task.cancelled) {
                sa.unsubscribe();
            }
            return sa;
        }

        @Override
        public boolean isUnsubscribed() {
            return false;
        }

        /**
         * Static accessors give outside code the instance members; restartEvictor does nothing
         * while a timer exists.
         */
        public static ThreadFactory getThreadFactory(LauncherWorker launcherWorker) {
            return launcherWorker.threadFactory;
        }

        public static void restartEvictor(LauncherWorker launcherWorker) {
            launcherWorker.startEvictor();
        }

        public static ConcurrentLinkedQueue getActiveWorkers(LauncherWorker launcherWorker) {
            return launcherWorker.activeWorkers;
        }

        public static void drainPending(LauncherWorker launcherWorker) {
            launcherWorker.drainPending();
        }
    }

    //=======================常量定义==========================
    //闲置多久后自动回收线程
    public final static long KEEP_ALIVE_TIME = 60;
    public final static TimeUnit KEEP_ALIVE_UNIT = TimeUnit.SECONDS;
    public static AtomicInteger workerCounter = new AtomicInteger(0);
    /**
     * Caps how many ExpiringWorker threads exist at once; obtainWorker reads it on every call.
     */
    public static int maxWorkers = 1;
    //==================结束===============================


}
