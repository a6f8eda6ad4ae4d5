/*
 * Central scheduler behind TaskRequest. A single-thread ScheduledExecutorService handles delay and
 * repetition, and on each firing a DispatchRunnable hands the task to the Dispatcher's timer or
 * cached pool according to the serial flag. Tasks posted with a live activity are recorded under
 * its hashCode so that cancelForActivity can cancel them together. A task for a destroyed or
 * finishing activity is never started. Scheduling and per-activity cancellation share one lock
 * that guards the SparseArray.
 */
package app.workmanager;

import android.app.Activity;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evmeto.lib.utils.workmanager.Dispatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class WorkScheduler {
    public static final int MODE_NONE = 0;
    public static final int FLAG_NONE = 0;
    /**
     * Set once by getInstance.
     */
    public static WorkScheduler instance;
    /**
     * Keyed by Activity.hashCode. The lists are changed only by schedule and cancelForActivity,
     * both under lock.
     */
    public final SparseArray<List<Cancelable>> cancelablesByActivity = new SparseArray<List<Cancelable>>();
    public final Object lock = new Object();
    public ScheduledExecutorService executor;
    public Dispatcher dispatcher;
    public ThreadMonitor monitor;

    public WorkScheduler() {
        // This executor only does the timing; the work itself runs on Dispatcher pools, so a long
        // task does not delay other firings.
        this.executor = Executors.newSingleThreadScheduledExecutor();
        this.dispatcher = new Dispatcher();

        // The monitor receives the dispatcher so it can report on that dispatcher's pools.
        this.monitor = new ThreadMonitor(dispatcher);
    }

    public static Dispatcher getDispatcher(WorkScheduler sc) {
        return sc.dispatcher;
    }

    public static WorkScheduler getInstance() {
        if (instance == null) {
            // Double-checked creation. Note that the lock object is the WorkManagerProvider class,
            // not this class.
            synchronized (WorkManagerProvider.class) {
                if (instance == null) {
                    instance = new WorkScheduler();
                }
            }
        }


        return instance;
    }


    public Cancelable schedule(@Nullable Activity activity, @NonNull NamedTask task,
                               long delay, long interval, boolean serial) {
        synchronized (lock) {
            // The listener is attached before scheduling, so even the first run is timed when
            // debug is on.
            monitor.attachMonitor(task, serial);

            DispatchRunnable proxy = new DispatchRunnable(task, serial);

            if (activity != null) {

                // A dying activity gets a handle with no future. The task never runs, and cancel
                // on this handle returns false, or throws when debug is on.
                if (activity.isDestroyed() || activity.isFinishing()) {

                    return new ScheduledTask(null, null, serial);
                }

                ScheduledFuture future;

                // An interval of zero or less means a single run. For example, delay 0 with
                // interval 600000 fires now and then every ten minutes.
                if (interval > 0) {
                    future = executor.scheduleAtFixedRate(proxy, delay, interval, TimeUnit.MILLISECONDS);
                } else {
                    future = executor.schedule(proxy, delay, TimeUnit.MILLISECONDS);
                }

                ScheduledTask cancelable = new ScheduledTask(future, proxy, serial);

                // Only tasks posted with an activity are tracked, so cancelForActivity cannot
                // reach the context-only tasks in the branch below.
                addCancelable(activity.hashCode(), cancelable);

                return cancelable;
            } else {
                ScheduledFuture future;

                if (interval > 0) {
                    future = executor.scheduleAtFixedRate(proxy, delay, interval, TimeUnit.MILLISECONDS);
                } else {
                    future = executor.schedule(proxy, delay, TimeUnit.MILLISECONDS);
                }

                // Not recorded anywhere; the returned Cancelable is the only way to stop this
                // task.
                return new ScheduledTask(future, proxy, serial);
            }
        }
    }


    public void addCancelable(int hash, Cancelable cancelable) {
        List<Cancelable> list = cancelablesByActivity.get(hash);
        if (list == null) {
            list = new ArrayList<Cancelable>();
            cancelablesByActivity.put(hash, list);
        }
        list.add(cancelable);
    }

    /**
     * cancel any task by posting from activity
     *
     * @param activity
     */
    public void cancelForActivity(@NonNull Activity activity) {
        synchronized (lock) {
            int hash = activity.hashCode();
            List<Cancelable> cancelables = cancelablesByActivity.get(hash);

            if (cancelables != null) {
                // Each cancel first clears the task reference, so a firing already posted to a
                // pool runs nothing.
                for (Cancelable cancelable : cancelables) {
                    cancelable.cancel();
                }

                cancelables.clear();
                // Removing the key leaves no empty list behind, so a later schedule for the same
                // hash starts a fresh list.
                cancelablesByActivity.remove(hash);
            }
        }
    }

    public class DispatchRunnable implements Runnable {
        /**
         * volatile so that a null written by ScheduledTask.cancel on one thread is seen by runTask
         * on a pool thread.
         */
        public volatile Runnable task;
        public boolean serial = false;

        public DispatchRunnable(NamedTask task, boolean serial) {
            this.task = task;
            this.serial = serial;
        }

        public void runTask() {
            // Read once into a local so that a cancel between the check and the call cannot cause
            // a NullPointerException.
            Runnable current = task;
            if (current != null) {
                current.run();
            }
        }

        @Override
        public void run() {
            if (serial) {
                // Each firing posts a new wrapper to the pool, and the scheduler thread returns at
                // once. With a repeating schedule, a slow run can overlap the next firing.
                WorkScheduler.getDispatcher(WorkScheduler.this).executeOnTimer(new Runnable() {
                    @Override
                    public void run() {
                        runTask();
                    }
                });
            } else {
                WorkScheduler.getDispatcher(WorkScheduler.this).executeOnCached(new Runnable() {
                    @Override
                    public void run() {
                        runTask();
                    }
                });
            }
        }
    }

    public class ScheduledTask implements Cancelable {
        public ScheduledFuture future;
        public Runnable task;
        public boolean serial;

        public ScheduledTask(ScheduledFuture future, Runnable task, boolean serial) {
            this.future = future;
            this.task = task;
            this.serial = serial;
        }

        @Override
        public boolean cancel() {

            // task is null only on the handle made for a dying activity.
            if (task != null) {
                if (task instanceof DispatchRunnable) {
                    ((DispatchRunnable) task).task = null;
                }
                if (serial) {
                    WorkScheduler.getDispatcher(WorkScheduler.this).removeFromTimer(this.task);
                } else {
                    WorkScheduler.getDispatcher(WorkScheduler.this).removeFromCached(this.task);
                }
            }

            if (future == null) {

                if (WorkUtils.debugEnabled) {
                    throw new RuntimeException("check if your activity is destoryed");
                }

                return false;
            }

            // cancel(true) stops further firings and may interrupt the scheduler thread if it is
            // in the middle of a firing. Work already posted but not yet started runs nothing
            // because of the cleared reference above.
            return future.cancel(true);
        }
    }

}
