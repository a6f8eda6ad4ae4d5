/*
 * Provides one RxJava scheduler whose single shared worker runs actions on at most five
 * low-priority daemon threads. Each scheduled action enters a priority queue ordered by due time,
 * then by arrival order, and a free thread is given the queue head. When an action ends, its
 * thread returns to an idle list and the next queued action is started. Delayed actions wait in
 * the queue, then sleep on their thread until due, while a background evictor periodically
 * discards idle threads and stops itself once none remain.
 */
package com.evmeto.module.base.net;

import android.os.Looper;

import com.orhanobut.logger.MasterLog;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.internal.schedulers.NewThreadWorker;
import rx.internal.schedulers.ScheduledAction;
import rx.subscriptions.Subscriptions;

 public final class LauncherThreadScheduler extends Scheduler {

    /**
     * Upper bound on live ThreadWorkers, counting idle ones, checked in acquireWorker.
     */
    static final int maxWorkers = 5;

    private static final String logTag = "LauncherThreadScheduler";

    private InnerCachedThreadScheduler cachedWorker;
    /**
     * Used both as the evictor's first delay and as the gap between eviction passes.
     */
    private static final long keepAliveTime = 60;
    private static final TimeUnit keepAliveUnit = TimeUnit.SECONDS;

    public static final LauncherThreadScheduler getInstance() {
        return LazyHolder.INSTANCE;
    }

    private LauncherThreadScheduler() {
        cachedWorker = new InnerCachedThreadScheduler(new LauncherThreadFactory("LauncherThreadScheduler-"), keepAliveTime, keepAliveUnit);
    }

    /**
     * Every caller gets the same worker, so all subscribers share one queue and one five-thread
     * limit.
     */
    public Worker createWorker() {
        return cachedWorker;
    }



    private static class LazyHolder {
        private static final LauncherThreadScheduler INSTANCE = new LauncherThreadScheduler();
    }

    /**
     * Extends AtomicLong to serve as its own name counter, so names run prefix1, prefix2 and so on
     * for each factory.
     */
    public final class LauncherThreadFactory extends AtomicLong implements ThreadFactory {

        final String prefix;

        public LauncherThreadFactory(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(final Runnable task) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // 10 is Process.THREAD_PRIORITY_BACKGROUND, set from inside the new thread so
                    // it applies to the thread that runs the task.
                    android.os.Process.setThreadPriority(10);
                    task.run();
                }
            }, prefix + incrementAndGet());
            // Daemon threads do not keep the VM from exiting.
            thread.setDaemon(true);
            return thread;
        }
    }

    /**
     * Wraps a delayed action; the delay is spent sleeping on the worker thread, which stays
     * occupied meanwhile.
     */
    private static class SleepingAction implements Action0 {
        private final Action0 action;
        private final Worker worker;
        private final long execTime;

        public SleepingAction(Action0 action, Worker worker, long execTime) {
            this.action = action;
            this.worker = worker;
            this.execTime = execTime;
        }

        @Override
        public void call() {
            if (worker.isUnsubscribed()) {
                return;
            }
            // Example: scheduled at 1000 ms with a 200 ms delay, execTime is 1200; picked up at
            // 1050 it sleeps 150 ms, and picked up after 1200 it runs at once.
            long delay = execTime - worker.now();
            if (delay > 0) {
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    // The interrupt flag is restored and the action skipped, since an interrupt
                    // here means the action was cancelled.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            if (worker.isUnsubscribed()) {
                return;
            }
            action.call();
        }
    }

    private static final class TimedAction implements Comparable<TimedAction> {
        final Action0 action;
        final Long     scheduledTime;
        // each TimedAction is unique
        final int      sequence;
        /**
         * Volatile because the cancel callback and runAction write and read these fields from
         * different threads.
         */
        volatile boolean cancelled;
        volatile Subscription running;

        TimedAction(Action0 action, Long scheduledTime, int sequence) {
            this.action = action;
            this.scheduledTime = scheduledTime;
            this.sequence = sequence;
        }

        @Override
        public int compareTo(TimedAction that) {
            // Earlier due time sorts first; equal times fall back to sequence, so actions due in
            // the same millisecond run in arrival order.
            int result = scheduledTime.compareTo(that.scheduledTime);
            if (result == 0) {
                return compareInts(sequence, that.sequence);
            }
            return result;
        }
    }

    /**
     * Gives the same result as Integer.compare.
     */
    static int compareInts(int x, int y) {
        return x < y ? -1 : (x == y ? 0 : 1);
    }



    private static class InnerCachedThreadScheduler extends NewThreadWorker implements Subscription {

        private ScheduledExecutorService evictor;
        /**
         * Supplies each TimedAction's tie-breaking sequence, incremented once per scheduled
         * action.
         */
        final AtomicInteger sequenceCounter = new AtomicInteger();
        final PriorityBlockingQueue<TimedAction> scheduledActions = new PriorityBlockingQueue<TimedAction>();

        /**
         * Idle threads in release order, so the oldest release is at the head.
         */
        private final ConcurrentLinkedQueue<ThreadWorker> idleWorkers;
        /**
         * Holds every live worker, idle or not; a worker leaves only on eviction, so its size is
         * the count that maxWorkers caps.
         */
        private final ConcurrentLinkedQueue<ThreadWorker> busyWorkers;
        private ThreadFactory threadFactory;
        private final long keepAliveNanos;

        public InnerCachedThreadScheduler(ThreadFactory threadFactory, long keepAliveTime, TimeUnit unit) {
            super(threadFactory);
            this.threadFactory = threadFactory;
            idleWorkers = new ConcurrentLinkedQueue<ThreadWorker>();
            busyWorkers = new ConcurrentLinkedQueue<ThreadWorker>();
            keepAliveNanos = unit.toNanos(keepAliveTime);
            startEvictor();
        }

        /**
         * Synchronized so concurrent releases create at most one evictor; it is called again on
         * each release because the evictor shuts itself down when no workers remain.
         */
        private synchronized void startEvictor() {
            if (evictor == null) {
                evictor = Executors.newScheduledThreadPool(1, new ThreadFactory() {

                    @Override
                    public Thread newThread(Runnable runnable) {
                        Thread thread = threadFactory.newThread(runnable);
                        thread.setName(thread.getName() + " (Evictor)");
                        return thread;
                    }
                });
                tryEnableCancelPolicy(evictor);
                evictor.scheduleWithFixedDelay(new Runnable() {

                    @Override
                    public void run() {
                        evictExpiredWorkers();
                    }

                }, keepAliveNanos, keepAliveNanos, TimeUnit.NANOSECONDS);
            }
        }

        private void stopEvictor() {
            evictor.shutdown();
            evictor = null;
        }

        void evictExpiredWorkers() {
            MasterLog.error(logTag, "evictExpiredWorkers in mainthread:"+ (Looper.myLooper() == Looper.getMainLooper()));
            if (!idleWorkers.isEmpty()) {
                long currentTimestamp = now();

                // expirationTime holds the release timestamp, so any worker released at or before
                // this pass is removed; because idleWorkers is in release order, the first later
                // one ends the scan.
                for (ThreadWorker idleWorker : idleWorkers) {
                    if (idleWorker.getExpirationTime() <= currentTimestamp) {

                        // remove returns false if acquireWorker took this worker meanwhile, so a
                        // worker just put back into use is not shut down.
                        if (idleWorkers.remove(idleWorker)) {
                            busyWorkers.remove(idleWorker);
                            idleWorker.unsubscribe();
                        }
                    } else {
                        break;
                    }
                }
            }

            // With no workers left the evictor is shut down; the next release restarts it.
            if (idleWorkers.isEmpty() && busyWorkers.isEmpty()) {
                stopEvictor();
            }
        }

        @Override
        public Subscription schedule(final Action0 action) {
            return scheduleTimed(action, now());
        }

        @Override
        public Subscription schedule(final Action0 action, long delayTime, TimeUnit unit) {
            // now() is in milliseconds, so the delay is converted to an absolute due time.
            long execTime = now() + unit.toMillis(delayTime);
            return scheduleTimed(new SleepingAction(action, this, execTime), execTime);
        }

        /**
         * The action handed to the worker is the queue head, which can be an earlier waiting
         * action instead of mainAction; mainAction then stays queued.
         */
        private Subscription scheduleTimed(final Action0 mainAction, final long realTime) {
            final TimedAction timedAction = new TimedAction(mainAction, realTime, sequenceCounter.incrementAndGet());
            scheduledActions.add(timedAction);

            final ThreadWorker acquireWorker = acquireWorker();

            if (acquireWorker != null) {
                TimedAction ta = scheduledActions.poll();
                if (ta != null) {
                    MasterLog.error(logTag, Thread.currentThread().getId() + " scheduleActual action : " + ta.sequence +" time :" + ta.scheduledTime);
                    Subscription subscription = runAction(acquireWorker, ta);
                    if (ta == timedAction) {
                        return subscription;
                    }
                } else {
                    // Another thread emptied the queue between add and poll, so this worker is
                    // parked as idle and drainQueue gets a chance at anything added since.
                    acquireWorker.setExpirationTime(now());
                    idleWorkers.offer(acquireWorker);
                    startEvictor();
                    drainQueue();
                    return Subscriptions.unsubscribed();
                }
            }
            // All five workers are in use, or an earlier action ran, so the action stays queued
            // until a release calls drainQueue. Unsubscribing removes it if it is still waiting.
            return Subscriptions.create(new Action0() {
                @Override
                public void call() {
                    // Removing first keeps a waiting action from starting; cancelled and running
                    // cover one already handed to a thread.
                    scheduledActions.remove(timedAction);
                    timedAction.cancelled = true;
                    Subscription running = timedAction.running;
                    if (running != null) {
                        running.unsubscribe();
                    }
                }
            });
        }

        /**
         * Starts at most one queued action per call; each finished action calls this once, so the
         * queue advances one action per release.
         */
        synchronized private void drainQueue()
        {
            if (scheduledActions == null || scheduledActions.size() <= 0)
                return;
            ThreadWorker acquireWorker = acquireWorker();
            if (acquireWorker != null){
                TimedAction ta = scheduledActions.poll();
                if (ta != null) {
                    runAction(acquireWorker, ta);
                } else {
                    acquireWorker.setExpirationTime(now());
                    idleWorkers.offer(acquireWorker);
                }
            }
        }

        private static ScheduledAction runAction(ThreadWorker worker, TimedAction ta) {
            ScheduledAction scheduledAction = worker.scheduleActual(ta.action, 0, null);
            // running is written before cancelled is read, while the cancel callback writes
            // cancelled before reading running; with both volatile, a cancel racing with the start
            // is seen by at least one side.
            ta.running = scheduledAction;
            if (ta.cancelled) {
                scheduledAction.unsubscribe();
            }
            return scheduledAction;
        }

        synchronized ThreadWorker acquireWorker() {
            // Idle workers are reused first; a new one is created only when none is idle.
            while (!idleWorkers.isEmpty()) {
                ThreadWorker poll = idleWorkers.poll();
                if (poll != null) {
                    return poll;
                }
            }

            // queue is empty, create new worker
            if (busyWorkers.size() < LauncherThreadScheduler.maxWorkers) {
                ThreadWorker w = new ThreadWorker(threadFactory);
                busyWorkers.add(w);
                return w;
            } else {
                return null;
            }
        }

        @Override
        public boolean isUnsubscribed() {
            return false;
        }

        @Override
        public void unsubscribe() {

        }

        private final class ThreadWorker extends NewThreadWorker {

            /**
             * Set to now() whenever the worker is released; the evictor compares it with the
             * current time.
             */
            private long expirationTime = 0;

            ThreadWorker(ThreadFactory threadFactory) {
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
                ScheduledAction scheduledAction = super.scheduleActual(action, delayTime, unit);
                // ScheduledAction unsubscribes its added subscriptions after its action runs or
                // when it is cancelled, so the release below happens on both paths.
                scheduledAction.add(new Subscription() {
                    @Override
                    public void unsubscribe() {
                        // return this worker to the idle pool and run the next waiting action
                        setExpirationTime(now());
                        idleWorkers.offer(ThreadWorker.this);
                        startEvictor();
                        drainQueue();
                    }

                    @Override
                    public boolean isUnsubscribed() {
                        return false;
                    }
                });

                return scheduledAction;
            }
        }
    }
}
