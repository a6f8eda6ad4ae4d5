/*
 * Debug-time monitoring for the work scheduler's pools. When debug is on, each scheduled task gets
 * a TimingListener that times serial tasks and warns by toast and log when one runs past ten
 * seconds. A watcher task, started a minute after construction, checks the thread count every ten
 * minutes. The describe methods build one-line text snapshots of the dispatcher pools and of all
 * live threads for those warnings.
 */
package app.workmanager;

import android.os.Handler;

import app.context.AppConfig;
import app.util.BackgroundThread;
import app.util.ToastUtils;

import com.evmeto.lib.utils.workmanager.Dispatcher;

import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

public class ThreadMonitor {
    /**
     * Threshold on the current thread group's active count; above it, the watcher warns.
     */
    public static final int MAX_THREAD_COUNT = 400;
    public Dispatcher dispatcher;

    public class TimingListener implements NamedTask.TaskListener {

        public NamedTask task;
        public boolean serial;
        /**
         * Stays zero until onStart runs. onEnd uses it to skip the slow-task warning when no start
         * time was recorded.
         */
        public long startTime = 0;

        public TimingListener(NamedTask task, boolean serial) {
            this.task = task;
            this.serial = serial;
        }

        @Override
        public void onStart() {
            this.startTime = System.currentTimeMillis();
        }

        @Override
        public void onEnd() {
            long consume = System.currentTimeMillis() - startTime;
            //串行任务打印出来用时
            if (serial) {
                WorkUtils.log("threadName:" + task.threadName + ", hashCode:" + task.hashCode() + ", timeConsume:" + consume);

                // For example, a serial task that takes 12000 ms passes the 10000 ms limit and
                // triggers the toast and a full dump.
                if (startTime != 0 && consume > 10 * 1000) {
                    ToastUtils.showShortToast(task.threadName + " takes " + consume + "ms is too long, please use fun 'schedule' instead");
                    WorkUtils.log("getThreadInfo: " + describeAll());

                }

            }

        }
    }

    public ThreadMonitor(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;

        startWatcher();
    }

    public void attachMonitor(NamedTask task, boolean serial) {
        // The debug flag is read at scheduling time, so tasks scheduled while it is off get no
        // listener and no timing.
        if (WorkUtils.debugEnabled) {
            task.setListener(new ThreadMonitor.TimingListener(task, serial));
        }
    }

    public String describeExecutors() {
        // Either pool may be null; its figures then print as empty strings.
        ThreadPoolExecutor executorQueueService = dispatcher.timerExecutor;
        ThreadPoolExecutor executorService = dispatcher.cachedExecutor;

        StringBuilder serviceBuilder = new StringBuilder();
        serviceBuilder.
                append("executorQueueServiceInfo-> " +
                        "queueSize:" + (executorQueueService == null ? "" : executorQueueService.getQueue().size()) +
                        ",activeCount:" + (executorQueueService == null ? "" : executorQueueService.getActiveCount()) +
                        ",completedTaskCount:" + (executorQueueService == null ? "" : executorQueueService.getCompletedTaskCount()) +
                        ",taskCount:" + (executorQueueService == null ? "" : executorQueueService.getTaskCount()) +
                        ";   " +
                        "executorServiceInfo->" +
                        (executorService == null ? "" : executorService.getQueue().size()) +
                        ",activeCount:" + (executorService == null ? "" : executorService.getActiveCount()) +
                        ",completedTaskCount:" + (executorService == null ? "" : executorService.getCompletedTaskCount()) +
                        ",taskCount:" + (executorService == null ? "" : executorService.getTaskCount())
                );

        return serviceBuilder.toString();
    }


    public String describeAll() {
        return describeExecutors() + ";   " + describeThreads();
    }


    public void startWatcher() {
        // Checked only once, at construction. Turning debug on later does not start the watcher.
        if (WorkUtils.debugEnabled) {
            // Waits 60 seconds on the shared background looper before the watcher is scheduled.
            Handler handler = new Handler(BackgroundThread.getInstance().getLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Called inline, this getInstance would run inside the WorkScheduler
                    // constructor before instance is set, and would build a second scheduler. The
                    // watcher is a serial repeating task with no delay and a ten-minute interval,
                    // posted with the application context so it is tied to no activity.
                    WorkManagerProvider.withContext(AppConfig.application).
                            postSerialRepeating(new NamedTask("Watcher") {
                                @Override
                                public void doWork() {
                                    ThreadGroup group = Thread.currentThread().getThreadGroup();
                                    // activeCount is an estimate that covers only the current
                                    // thread's group, not every thread in the process.
                                    int threadCount = group.activeCount();

                                    if (threadCount > MAX_THREAD_COUNT) {
                                        ToastUtils.showShortToast("\u7ebf\u7a0b\u6570\u5df2\u8d85" + threadCount + ",Logcat\u67e5\u770bdump\u4fe1\u606f");
                                        WorkUtils.log(describeAll());
                                    }
                                }
                            }, 0, 10 * 60 * 1000);


                }
            }, 60 * 1000);
        }
    }

    public String describeThreads() {
        StringBuilder builder = new StringBuilder();

        builder.append("AllThreadInfo->[");

        // Get a list of all the threads on the current system.
        Set<Thread> threads = Thread.getAllStackTraces().keySet();

        // For each thread append its name.
        for (Thread thread : threads)
        {
            builder.append("\"");
            builder.append(thread.getName());
            builder.append("\"");
            builder.append(",");
        }

        // Cuts from the last comma to the end, which removes the separator after the final name.
        builder.delete(builder.lastIndexOf(","), builder.length());
        builder.append("]");

        return builder.toString();
    }
}
