/*
 * Implements TaskRunner: execute tasks run on a shared pool of five threads, each startThread call
 * gets its own new thread, and HandlerThreads are returned unstarted; null runnables are dropped.
 */
package app.core;

import android.os.HandlerThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskExecutor implements TaskRunner {

    public ExecutorService executor = Executors.newFixedThreadPool(5);

    /**
     * The caller must start the returned thread before using its looper.
     */
    @Override
    public final HandlerThread createHandlerThread(String name, int priority) {
        return new HandlerThread(name, priority);
    }

    @Override
    public final void execute(Runnable runnable) {
        if (runnable == null)
            return;

        executor.execute(runnable);
    }

    @Override
    public final void startThread(Runnable runnable) {
        if (runnable == null)
            return;

        new Thread(runnable).start();
    }

}
