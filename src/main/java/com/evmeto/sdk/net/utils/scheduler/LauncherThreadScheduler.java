/*
 * Runs RxJava actions on a small pool of background daemon threads, shared by every user through
 * one singleton scheduler whose createWorker always returns the same WorkerPool. Each schedule
 * call adds a ScheduledTask to a priority queue ordered by due time and sequence, then borrows an
 * idle or new ExpiringWorker and runs the queue head on it. When an action finishes or is
 * cancelled, its worker goes back to the idle queue and drainQueue starts the next task, so queued
 * work moves forward one task per returning worker. Delayed actions wait by sleeping on the worker
 * thread. A periodic evictor shuts down idle workers and stops itself when none are left, and the
 * next returning worker starts it again.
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
 * 扩展Android线程
 */
public final class LauncherThreadScheduler extends Scheduler {

    public static final String tag="LauncherThreadScheduler";

    public static class SingletonHolder {

        /**
         * Created when the holder class is first loaded, so both getInstance methods return this
         * one scheduler.
         */
        public static final LauncherThreadScheduler instance = new LauncherThreadScheduler();

        public static LauncherThreadScheduler getInstance() {
            return instance;
        }
    }

    public static LauncherThreadScheduler getInstance() {
        return SingletonHolder.getInstance();
    }
    /**
     * Interval between the evictor's sweeps, 60 seconds, which WorkerPool converts to nanoseconds.
     */
    public static final long keepAliveTime = 60L;
    public static final TimeUnit timeUnit = TimeUnit.SECONDS;
    public static AtomicInteger workerCount = new AtomicInteger(0);
    /**
     * Cap on live ExpiringWorkers, read by borrowWorker on each call; with 5, a sixth concurrent
     * task waits in the queue until a worker returns.
     */
    public static int maxWorkers = 5;

    /**
     * The one pool handed out by createWorker, so all callers share its threads, queue and
     * evictor.
     */
    public WorkerPool worker = new WorkerPool(new LauncherThreadFactory("LauncherThreadScheduler-"), keepAliveTime, timeUnit);

    @Override
    public Worker createWorker() {

        // Hands out the shared pool rather than a fresh worker; WorkerPool.unsubscribe is empty,
        // so unsubscribing the returned worker leaves the pool running.
        return worker;
    }

    public LauncherThreadScheduler() {
        AppLog.logInfo(tag,"new LauncherThreadScheduler():"+this+" "+ worker);
    }

    /**
     * Extends AtomicLong only to count threads, naming them with the prefix plus 1, 2, 3 and so
     * on.
     */
    public final class LauncherThreadFactory extends AtomicLong implements java.util.concurrent.ThreadFactory {
        public final String prefix;

        public LauncherThreadFactory(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(final Runnable task) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Process.setThreadPriority with one argument applies to the calling thread,
                    // so it has to run inside the new thread, before the task, rather than in
                    // newThread.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    task.run();
                }
            }, prefix + incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    }

    /**
     * Orders two ints the way Integer.compare does: -1, 0 or 1.
     */
    public static int compare(int x, int y) {
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }


    /**
     * Queue entry ordered by due time in milliseconds, then by sequence; e.g. two tasks due at
     * 1000 with sequences 3 and 4 come out as 3, then 4, so tasks due together keep their
     * scheduling order.
     */
    public static final class ScheduledTask implements Comparable<ScheduledTask> {

        public final Action0 action;
        public final int sequence;
        public final Long time;
        /**
         * Set by the cancel subscription from enqueue and read by runTask after it stores running,
         * so a cancel that races the start still stops the action.
         */
        public volatile boolean cancelled;
        public volatile Subscription running;

        public ScheduledTask(Action0 action, Long time, int sequence) {
            this.action = action;
            this.time = time;
            this.sequence = sequence;
        }

        @Override
        public int compareTo(ScheduledTask that) {
            int timeCompare = this.time.compareTo(that.time);
            if (timeCompare == 0) {
                return compare(this.sequence, that.sequence);
            }
            return timeCompare;
        }
    }

    /**
     * The worker thread sleeps until the deadline instead of using an executor delay, so a delayed
     * task holds one pooled worker for the whole wait.
     */
    public static class DelayedAction implements Action0 {
        public final Action0 action;
        public final Worker worker;
        public final long deadline;

        public DelayedAction(Action0 action, Worker worker, long deadline) {
            this.action = action;
            this.worker = worker;
            this.deadline = deadline;
        }

        /** Wait until the deadline passes using {@link Thread#sleep} */
        @Override
        public void call() {
            if (worker.isUnsubscribed()) return;

            // Deadline and now() are both in milliseconds; e.g. deadline 5000 with now 3000 sleeps
            // 2000 ms, and a deadline already passed runs the action at once.
            long delay = deadline - worker.now();
            if (delay > 0) {
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    // Restore the interrupt flag and skip the action, since an interrupt here
                    // means the task was cancelled.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            if (worker.isUnsubscribed()) return;

            action.call();
        }
    }

    /**
     * Serves both as the Worker the scheduler hands out and as the owner of the pooled threads.
     * Tasks wait in scheduledQueue, and each ExpiringWorker runs one task at a time, returning to
     * availableWorkers when the action ends.
     */
    public static class WorkerPool extends NewThreadWorker implements Subscription {
        /**
         * Gives each ScheduledTask its sequence number, which breaks ties between tasks due in the
         * same millisecond.
         */
        public final AtomicInteger wipCount = new AtomicInteger();
        public final PriorityBlockingQueue<ScheduledTask> scheduledQueue = new PriorityBlockingQueue<ScheduledTask>();
        /**
         * Idle workers, kept in the order they were returned.
         */
        public final ConcurrentLinkedQueue<ExpiringWorker> availableWorkers;
        /**
         * Holds every worker created and not yet evicted, idle or not, because a returning worker
         * is never removed from it; its size is therefore the live-worker count checked against
         * maxWorkers.
         */
        public final ConcurrentLinkedQueue<ExpiringWorker> busyWorkers;
        public final long keepAliveNanos;
        /**
         * Null while stopped; startEvictor sets it and stopEvictor clears it, so the evictor can
         * start and stop many times.
         */
        public ScheduledExecutorService evictor;

        public ThreadFactory threadFactory;

        public WorkerPool(ThreadFactory threadFactory, long keepAliveTime, TimeUnit unit) {
            super(threadFactory);
            this.threadFactory = threadFactory;
            availableWorkers = new ConcurrentLinkedQueue<ExpiringWorker>();
            busyWorkers = new ConcurrentLinkedQueue<ExpiringWorker>();
            this.keepAliveNanos = unit.toNanos(keepAliveTime);

            startEvictor();
        }

        /**
         * Synchronized so that two workers returning at once cannot create two executors. The
         * evictor thread comes from the pool's factory and so also runs at background priority.
         * Its first sweep comes one keep-alive period after the start.
         */
        private void startEvictor() {
            synchronized (this) {
                if (evictor == null) {
                    evictor = Executors.newScheduledThreadPool(1, new ThreadFactory() {

                        @Override
                        public Thread newThread(Runnable r) {
                            Thread t = threadFactory.newThread(r);
                            t.setName(t.getName() + " (Evictor)");
                            return t;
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
        }


        /**
         * Called on the evictor thread from evictExpiredWorkers; shutdown lets the current sweep
         * finish and cancels the later ones.
         */
        private void stopEvictor() {
            evictor.shutdown();
            evictor = null;
        }

        /**
         * A worker's expiration time is the moment it was returned, so any worker idle when the
         * sweep runs qualifies; e.g. a worker returned at 10000 ms and a sweep at 60000 ms give
         * 10000 <= 60000, so it is removed. The loop stops at the first worker that is not yet
         * due.
         */
        public void evictExpiredWorkers() {

            AppLog.logInfo(tag,"evictExpiredWorkers in mainthread:"+(Looper.myLooper()== Looper.getMainLooper()));

            if (!availableWorkers.isEmpty()) {
                long currentTimestamp = now();
                for (ExpiringWorker availableWorker : availableWorkers) {
                    if (availableWorker.getExpirationTime() <= currentTimestamp) {
                        // The remove succeeds only if no borrower polled this worker in the
                        // meantime, and only then is it dropped from busyWorkers and its thread
                        // shut down.
                        if (availableWorkers.remove(availableWorker)){
                            busyWorkers.remove(availableWorker);
                            AppLog.logInfo(tag,busyWorkers.size()+" remove: " +availableWorker.toString()+" "+this);
                            availableWorker.unsubscribe();
                        }
                    } else {
                        break;
                    }
                }
            }
            // With no workers left, the evictor stops itself; the next worker that returns to the
            // pool restarts it.
            if (availableWorkers.isEmpty() && busyWorkers.isEmpty()) {
                AppLog.logInfo(tag,"stopEvict");
                stopEvictor();
            }
        }

        /**
         * Prefers an idle worker; otherwise creates one while fewer than maxWorkers exist;
         * otherwise returns null, and the caller leaves the task queued. An idle worker is already
         * in busyWorkers, so only a new one is added there.
         */
        public synchronized ExpiringWorker borrowWorker() {
            while (!availableWorkers.isEmpty()) { // if available workers
                // poll can still return null if the evictor emptied the queue after the isEmpty
                // check, so the loop tests again.
                ExpiringWorker worker = availableWorkers.poll();
                if (worker != null){
                    return worker;
                }
            }

            //  no workers left in pool
            if (busyWorkers.size() < maxWorkers) { // max workers not reached
                ExpiringWorker newWorker = new ExpiringWorker(threadFactory);
                busyWorkers.add(newWorker);
                AppLog.logInfo(tag," add(w): size:"+busyWorkers.size()+" "+this);
                return newWorker;
            } else {
                return null;
            }
        }

        @Override
        public Subscription schedule(Action0 action) {
            return enqueue(action, now());
        }

        @Override
        public Subscription schedule(Action0 action, long delayTime, TimeUnit unit) {

            // The task is queued at its deadline, so it sorts behind tasks due earlier, and
            // DelayedAction sleeps out whatever time remains once a worker picks it up.
            long time = now() + unit.toMillis(delayTime);
            return enqueue(new DelayedAction(action, this, time), time);
        }

        private Subscription enqueue(Action0 action, long time) {
            // The task is queued before a worker is borrowed, so a task that gets no worker now is
            // later picked up by drainQueue.
            final ScheduledTask task = new ScheduledTask(action, time, wipCount.incrementAndGet());
            scheduledQueue.add(task);

            ExpiringWorker w = borrowWorker();
            if (w != null) {
                // This takes the queue head, which can be an earlier-due task than the one just
                // added. That task runs here and the new one stays queued.
                final ScheduledTask polled = scheduledQueue.poll();
                if (polled != null) {
                    AppLog.logInfo(tag,Thread.currentThread().getId() + " scheduleActual action : " + polled.sequence + " time :" + polled.time);

                    Subscription s = runTask(w, polled);
                    // The ScheduledAction is returned only when the new task itself ran; otherwise
                    // the subscription below covers the task both while queued and after it
                    // starts.
                    if (polled == task) {
                        return s;
                    }
                } else {
                    // Another thread took the queue head first, so this worker goes back to the
                    // pool and drainQueue gets a chance at any task added since.
                    w.setExpirationTime(now());
                    availableWorkers.offer(w);
                    startEvictor();
                    drainQueue();
                    return Subscriptions.unsubscribed();
                }
            }
            // no worker free, or another task ran: the task waits in the queue until a worker is returned
            return Subscriptions.create(new Action0() {
                @Override
                public void call() {
                    // Taking the task out of the queue stops a pending run; cancelled and running
                    // cover a task already handed to a worker.
                    scheduledQueue.remove(task);
                    task.cancelled = true;
                    Subscription running = task.running;
                    if (running != null) {
                        running.unsubscribe();
                    }
                }
            });
        }

        /**
         * Starts at most one queued task per call; the rest follow because each finished action
         * returns its worker and calls drainQueue again.
         */
        private synchronized void drainQueue() {
            if (scheduledQueue == null || scheduledQueue.isEmpty()) return;
            ExpiringWorker w = borrowWorker();
            if (w != null) {
                final ScheduledTask task = scheduledQueue.poll();
                if (task != null) {
                    runTask(w, task);
                } else {
                    w.setExpirationTime(now());
                    availableWorkers.offer(w);
                }
            }
        }

        /**
         * Runs the action with zero delay on the worker's own executor. It stores running before
         * checking cancelled, so a cancel arriving in between is either seen here or finds running
         * set.
         */
        private static ScheduledAction runTask(ExpiringWorker w, ScheduledTask task) {
            ScheduledAction sa = w.scheduleActual(task.action, 0, null);
            task.running = sa;
            if (task.cancelled) {
                sa.unsubscribe();
            }
            return sa;
        }

        /**
         * A single-thread pooled worker whose expiration time records when it last became idle.
         */
        public final class ExpiringWorker extends NewThreadWorker {
            public long expirationTime = 0;

            public long getExpirationTime() {
                return expirationTime;
            }

            public void setExpirationTime(long expirationTime) {
                this.expirationTime = expirationTime;
            }

            public ExpiringWorker(ThreadFactory threadFactory) {
                super(threadFactory);
            }

            @Override
            public ScheduledAction scheduleActual(Action0 action,long delayTime, TimeUnit unit) {

                // The added Subscription is unsubscribed along with the ScheduledAction when the
                // action finishes or is cancelled; that returns the worker to the pool and starts
                // the next queued task.
                ScheduledAction scheduledAction = super.scheduleActual(action,delayTime,unit);
                // when the action ends, put this worker back into the pool and run the next queued task
                scheduledAction.add(new Subscription() {
                    @Override
                    public void unsubscribe() {
                        // Stamps the moment of return, which the evictor later compares against
                        // its sweep time.
                        setExpirationTime(now());
                        availableWorkers.offer(ExpiringWorker.this);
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

        /**
         * Always false, so the pool itself never counts as unsubscribed; cancellation works per
         * task through the subscriptions returned by enqueue.
         */
        @Override
        public boolean isUnsubscribed() {
            return false;
        }

        @Override
        public void unsubscribe() {

        }
    }

}
