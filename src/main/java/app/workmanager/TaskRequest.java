package app.workmanager;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The context is resolved to an activity on every schedule call, so tasks can be cancelled with
 * that activity.
 */
public class TaskRequest {
    public Context context;

    public TaskRequest(Context context) {
        this.context = context;
    }

    /**
     *
     * post to Executor-cached-task，使用线程池
     *
     * @param task
     */
    public void post(@NonNull NamedTask task) {
        postRepeating(task, 0, 0);
    }

    /**
     * post to Executor-timer-task，使用单线程
     *
     * @param task
     */
    public void postSerial(@NonNull NamedTask task) {
        scheduleTask(task, 0, 0, true);
    }

    /**
     * Delay is in milliseconds. An interval of 0 means the task runs once.
     */
    public Cancelable postDelayed(@NonNull NamedTask task, long delay) {
        return postRepeating(task, delay, 0);
    }

    public Cancelable postSerialDelayed(@NonNull NamedTask task, long delay) {
        return scheduleTask(task, delay, 0, true);
    }

    public Cancelable postRepeating(@NonNull NamedTask task, long delay, long interval) {
        return scheduleTask(task, delay, interval, false);
    }

    /**
     * Repeats at a fixed rate on the single timer executor, so runs never overlap one another.
     */
    public Cancelable postSerialRepeating(@NonNull NamedTask task, long delay, long interval) {
        return scheduleTask(task, delay, interval, true);
    }


    /**
     * schedule a task of Dispatcher
     *
     * @param task
     * @param delay
     * @param interval
     * @param serial whether post to the timer executor or not
     * @return
     */
    private Cancelable scheduleTask(@NonNull NamedTask task, long delay, long interval, boolean serial) {
        Activity activity = WorkUtils.findActivity(context);

        return WorkScheduler.getInstance().schedule(activity, task, delay, interval, serial);
    }
}
