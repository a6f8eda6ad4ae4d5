/*
 * Declares a scheduling contract over named Runnables (post, delayed, front-of-queue, removal),
 * plus looper access and handler creation. TaskInfo is a plain mutable record of a task's id,
 * delay, priority and name.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

public interface HandlerExecutor {

    Looper getLooper();

    boolean post(Runnable r, String name);

    boolean postDelayed(Runnable r, String name);

    boolean postAtFront(Runnable r, String name);

    Handler createHandler(Looper looper);

    boolean removeCallbacks(Runnable r, String name);

    final class TaskInfo {
        public int id;
        public Runnable task;
        public long delayMillis;
        public int priority;
        public String name;

        public TaskInfo() {
        }
    }
}
