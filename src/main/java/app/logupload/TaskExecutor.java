/*
 * Lazily builds one shared ThreadPoolExecutor and runs the submitted tasks on it.
 */
package app.logupload;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutor {

    public static TaskExecutor instance;
    public ExecutorService executor;

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }

            }
        }

        return instance;
    }

    /**
     * Synchronized so that concurrent first calls on this instance create one pool. With a core
     * size of 1 and a queue of 100, a second task waits behind the first. Extra threads, up to
     * 100, start only once the queue is full, and idle extra threads end after 60 seconds. Past
     * 100 queued and 100 running tasks, execute throws RejectedExecutionException under the
     * default policy.
     */
    private synchronized ExecutorService getExecutor() {
        if (executor == null) {
            int corePoolSize = 1;
            int maxPoolSize = 100;
            long keepAliveTime = 60;
            TimeUnit unit = TimeUnit.SECONDS;
            BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<>(100);
            executor = new ThreadPoolExecutor(corePoolSize,
                                              maxPoolSize,
                                              keepAliveTime,
                                              unit,
                                              workQueue);
        }
        return executor;
    }

    public void execute(Runnable command) {
        getExecutor().execute(command);
    }

}
