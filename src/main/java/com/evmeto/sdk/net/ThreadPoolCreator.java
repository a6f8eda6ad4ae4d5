/*
 * Builds bounded thread pools with named, non-daemon, normal-priority threads. Tasks go to core
 * threads first, then wait in a queue of 1000. Only when that queue is full are extra threads
 * added up to maxPoolSize, and beyond that the submitting thread runs the task itself.
 */
package com.evmeto.sdk.net;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolCreator {

    public static ThreadPoolExecutor create(String threadPoolName, int corePoolSize, int maxPoolSize) {
        // Threads above the core count end after one idle second. For example, with 4 core and 8
        // max, tasks 1–4 start threads, tasks 5–1004 queue, and tasks 1005–1008 start threads 5–8.
        // A 1009th task, if none has finished, runs on the caller.
        ThreadPoolExecutor threadPool = new ThreadPoolExecutor(
                corePoolSize,
                maxPoolSize,
                1L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(1000),
                new DefaultThreadFactory(threadPoolName),
                new ThreadPoolExecutor.CallerRunsPolicy()
        );
        return threadPool;
    }

    public static class DefaultThreadFactory implements ThreadFactory {

        /**
         * Shared by all factories, so each pool gets its own number in its thread names, e.g.
         * "name-pool-1-thread-3" for the first factory's third thread.
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        //当前工厂里线程的编号计数
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        //线程池的线程组
        private final ThreadGroup group;
        //线程名字的前缀
        private final String namePrefix;

        DefaultThreadFactory(String threadPoolName) {
            SecurityManager s = System.getSecurityManager();
            // Uses the security manager's thread group when one is installed, otherwise the
            // creating thread's group.
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            namePrefix = threadPoolName + "-pool-" + poolNumber.getAndIncrement() +
                    "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            //创建新线程
            Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);

            // A new thread inherits daemon status and priority from the creating thread, so both
            // are reset here.
            if (t.isDaemon())
                t.setDaemon(false);
            if (t.getPriority() != Thread.NORM_PRIORITY)
                t.setPriority(Thread.NORM_PRIORITY);
            return t;
        }
    }
}
