/*
 * Runs Runnables on one of two shared static thread pools: a cached pool that grows as needed and
 * a fixed pool of five threads. A task given an owner is wrapped so that it does nothing if the
 * owner has been garbage collected before it starts. Thread names in both pools draw on one shared
 * counter.
 */
package com.evmeto.lib.utils;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@Deprecated
public class DYThreadPool {
    /**
     * Core and maximum size of the fixed pool, read once when normalExecutor is built.
     */
    private static int poolSize = 5;
    /**
     * Shared by every DYThreadFactory, so thread numbers are unique across both pools rather than
     * per pool.
     */
    private static final AtomicInteger threadCounter = new AtomicInteger();

    /**
     * Unbounded, so once all five fixed threads are busy further tasks wait here instead of being
     * rejected.
     */
    private static BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();

    private static final ExecutorService cachedExecutor = Executors.newCachedThreadPool(new DYThreadFactory("CachedExecutor"));
    /**
     * Core size equals maximum size, so the zero keep-alive never applies and the five threads
     * stay alive once created.
     */
    private static final ExecutorService normalExecutor = new ThreadPoolExecutor(poolSize,poolSize,0l,TimeUnit.SECONDS, taskQueue,new DYThreadFactory("NormalExecutor"));

    @Deprecated
    public static void execute(Object owner,  final Runnable runnable){
        // Always uses the fixed pool.
        executeTask(owner, runnable, false);
    }

    /**
     * Runs the task on the cached pool if cache is true, otherwise on the fixed-size pool.
     * When an owner is given, the task is skipped once the owner has been garbage collected.
     */
    public static void executeTask(Object owner, final Runnable task, boolean cache){
        if (owner == null){
            dispatch(task, cache);
        } else {
            dispatch(new DYRunnable(owner, task), cache);
        }

    }

    private static void dispatch(Runnable task, boolean cache)
    {
        ExecutorService selectorExecutor;
        selectorExecutor = normalExecutor;
        if (cache)
            selectorExecutor = cachedExecutor;
        selectorExecutor.execute(task);
    }

    private static class DYRunnable implements Runnable
    {
        private WeakReference<Object> targetRef;
        private Runnable delegate;

        public DYRunnable(Object target, Runnable r)
        {
            targetRef = null;
            delegate = r;
            if (target != null)
                targetRef = new WeakReference<Object>(target);
        }

        public void run()
        {
            // The owner is checked once, just before running; collection during delegate.run does
            // not stop it, and a null targetRef means no owner, so the task runs.
            if (targetRef == null || targetRef.get() != null)
            {
                if (delegate != null)
                    delegate.run();
            }
        }
    }

    private static class DYThreadFactory implements ThreadFactory
    {
        String namePrefix;

        public DYThreadFactory(String namePrefix)
        {
            this.namePrefix = namePrefix;
        }

        public Thread newThread(Runnable r)
        {
            return new Thread(r, nextThreadName());
        }

        public String nextThreadName()
        {
            StringBuffer sb = new StringBuffer();

            // Example: prefix NormalExecutor with counter value 3 gives
            // DYThreadPool-NormalExecutor-3; an empty prefix gives DYThreadPool-3.
            if (TextUtils.isEmpty(namePrefix))
            {
                sb.append("DYThreadPool-");
                sb.append(threadCounter.getAndIncrement());
            }
            else
            {
                sb.append("DYThreadPool-");
                sb.append(namePrefix);
                sb.append("-");
                sb.append(threadCounter.getAndIncrement());
            }

            return sb.toString();
        }
    }
}
