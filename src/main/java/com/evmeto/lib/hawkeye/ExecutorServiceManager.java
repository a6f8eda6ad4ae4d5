/*
 * Lazily created, process-wide holder for one thread pool used for background work; getInstance
 * creates it once using double-checked locking.
 */
package com.evmeto.lib.hawkeye;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.internal.Util;

public class ExecutorServiceManager {
    public ExecutorService executorService;
    public static ExecutorServiceManager executorServiceManager;

    public ExecutorServiceManager(){
        if (executorService==null){
            // With core size 0 the first task still starts one worker, which drains the queue. A
            // new thread starts for each further task only when 100 tasks are already waiting, and
            // idle workers exit after 60 seconds. Threads are non-daemon and named from the given
            // prefix.
            executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                    60, TimeUnit.SECONDS,
                    new ArrayBlockingQueue<Runnable>(100),
                    Util.threadFactory("BasePerformanceDataManager", false));
        }
    }

    public static ExecutorServiceManager getInstance(){
        if (executorServiceManager == null){
            synchronized (ExecutorServiceManager.class){
                if (executorServiceManager == null){
                    executorServiceManager = new ExecutorServiceManager();
                }
            }
        }
        return executorServiceManager;
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }
}
