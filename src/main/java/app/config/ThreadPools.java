/*
 * Builds thread pools with a bounded queue and named worker threads.
 */
package app.config;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {

    public static ThreadPoolExecutor newNamedThreadPool(String name, int corePoolSize, int maxPoolSize) {
        // Idle threads above the core size stop after 1 second. Because the queue holds 1000
        // tasks, extra threads start only once it is full; past that, CallerRunsPolicy runs the
        // task on the submitting thread.
        return new ThreadPoolExecutor(
                corePoolSize, maxPoolSize, 1, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(1000),
                new NamedThreadFactory(name),
                new ThreadPoolExecutor.CallerRunsPolicy());
    }

    public static class NamedThreadFactory implements ThreadFactory {
        public static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
        public final ThreadGroup group;
        public final AtomicInteger threadNumber = new AtomicInteger(1);
        public final String namePrefix;

        public NamedThreadFactory(String name) {
            SecurityManager securityManager = System.getSecurityManager();
            group = securityManager != null ? securityManager.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            // POOL_NUMBER is shared by all factories, so names look like P-pool-1-thread-1 for the
            // first pool and P-pool-2-thread-1 for a second.
            namePrefix = name + "-pool-" +
                    POOL_NUMBER.getAndIncrement() +
                    "-thread-";
        }

        @Override
        public Thread newThread(Runnable runnable) {
            // Stack size 0 means the platform default.
            Thread thread = new Thread(group, runnable,
                    namePrefix + threadNumber.getAndIncrement(),
                    0);
            // Threads inherit daemon status and priority from their creator, so both are reset to
            // keep workers non-daemon at normal priority.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(Thread.NORM_PRIORITY);
            }
            return thread;
        }
    }
}
