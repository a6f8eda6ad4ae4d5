/*
 * Runs upload tasks on one lazily created thread pool, shared by all callers through a singleton.
 */
package com.evmeto.lib.elsatix.upload;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 日志上传任务的线程池调度
 */
public final class UploadDispatcher {
    private static UploadDispatcher instance;

    public static UploadDispatcher getInstance() {
        if (instance == null) {
            synchronized (UploadDispatcher.class) {
                if (instance == null) {
                    instance = new UploadDispatcher();
                }
            }
        }
        return instance;
    }

    private ExecutorService executor;

    private UploadDispatcher() {
    }

    private synchronized ExecutorService getExecutor(){
        if (executor == null){
            // With core size 1 and a queue of 100, ThreadPoolExecutor adds threads only once the
            // queue is full, so tasks normally run one at a time; up to 100 threads may start,
            // extra ones end after 60 idle seconds, and execute throws RejectedExecutionException
            // beyond that.
            executor = new ThreadPoolExecutor(1, 100,
                    60, TimeUnit.SECONDS,
                    new ArrayBlockingQueue<Runnable>(100));
            return executor;
        }else {
            return executor;
        }
    }

    public void dispatch(Runnable task){
        getExecutor().execute(task);
    }
}
