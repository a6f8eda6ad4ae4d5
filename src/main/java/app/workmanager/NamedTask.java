/*
 * Base class for scheduled work. run renames the current thread to the prefixed task name and
 * calls the optional listener before and after doWork. The thread's old name is restored
 * afterwards.
 */
package app.workmanager;

import androidx.annotation.NonNull;

public abstract class NamedTask implements Runnable {
    public static final String THREAD_NAME_PREFIX = "dywm-";
    public final String threadName;
    public TaskListener listener;

    public NamedTask(@NonNull String name) {
        WorkUtils.log("create runnable name=" + name);

        this.threadName = THREAD_NAME_PREFIX + name;
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Saved so a pooled thread gets its own name back even if doWork throws.
        String oldName = Thread.currentThread().getName();

        Thread.currentThread().setName(threadName);

        try {
            if (this.listener != null) {
                this.listener.onStart();
            }

            doWork();

            // onEnd is skipped when doWork throws, because only the name restore is in the finally
            // block.
            if (this.listener != null) {
                this.listener.onEnd();
            }
        } finally {
            Thread.currentThread().setName(oldName);
        }
    }

    public abstract void doWork();

    public interface TaskListener {
        void onStart();

        void onEnd();
    }
}
