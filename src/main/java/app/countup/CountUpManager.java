/*
 * Counts up the tasks in the shared registry. Each onTick adds one to the duration of each STARTED
 * task, fires its callback when the duration equals one of its callback times, and removes the
 * task once its last listed time matches. The listener pauses itself when the map is empty or no
 * entry is STARTED; start resumes it at once and scheduleTimer resumes it after one second.
 * Callbacks always run on the main thread, either directly or posted through a Handler bound to
 * the main Looper.
 */
package app.countup;

import android.os.Handler;
import android.os.Looper;

import com.evmeto.lib.utils.countuptask.DYCountUpTask;

import java.util.Map;

import app.callback.CountUpCallback;
import app.context.AppConfig;
import app.handler.CountUpController;
import app.logger.AppLog;
import app.task.PeriodicTask;
import app.workmanager.NamedTask;
import app.workmanager.TaskRequest;
import app.workmanager.WorkManagerProvider;

/**
 * 计时管理器
 */

public final class CountUpManager implements CountUpController {

    public static final String TAG = "DYCountUpManager";
    public CountUpRegistry store;
    public Handler mainHandler;
    public PeriodicTask tickListener = new PeriodicTask() {
        @Override
        public void onTick() {

            Map<String, DYCountUpTask> taskMap = store.getTasks();
            if (taskMap != null && taskMap.size() > 0) {
                AppLog.logDebugWithTag("grammy", "onTick：" + "mCountUpTaskMap.size() = " + taskMap.size() + "CurrentThread = " + Thread.currentThread());
                int number = 0;
                for (Map.Entry<String, DYCountUpTask> entry : taskMap.entrySet()) {
                    final DYCountUpTask task = entry.getValue();
                    if ("STARTED".equals(task.getTaskState())) {
                        // Duration counts ticks, one per onTick call, so callback times are
                        // measured in ticks too.
                        task.setDuration(task.getDuration() + 1);
                    } else {
                        //任务停止，暂停计时计时器
                        AppLog.logDebugWithTag("grammy", "任务 key =" + entry.getKey() + "已经" + task.getTaskState());
                        // number counts entries that are not STARTED and reaches the map size only
                        // when none of them is. For example, three tasks in PAUSE pause the
                        // listener on the third entry, while one STARTED task among them keeps it
                        // running.
                        ++number;
                        if (number == taskMap.size()) {
                            pause();
                            return;
                        }
                        continue;
                    }

                    AppLog.logDebugWithTag("grammy", "任务key = " + entry.getKey() + "，DYCountUpTask = " + entry.getValue());
                    long[] callbackTime = task.getCallbackTime();
                    if (callbackTime == null || callbackTime.length <= 0) {
                        continue;
                    }
                    // With callback times {5, 10}, the callback fires at duration 5 and again at
                    // 10. Only a match at the last index removes the task, so the order of the
                    // array, not its largest value, decides when the task leaves the map.
                    for (int j = 0; j < callbackTime.length; ++j) {
                        if (task.getDuration() == callbackTime[j]) {
                            final CountUpCallback callback = task.getCountUpTaskCallback();
                            // 不在主线程时切换到主线程执行回调
                            if (Looper.myLooper() != Looper.getMainLooper()) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 执行回调方法
                                        AppLog.logDebugWithTag("grammy", "callbackTask ： " + task);
                                        callback.onCallback();
                                    }
                                });
                            } else {
                                AppLog.logDebugWithTag("grammy", "callbackTask ： " + task);
                                callback.onCallback();
                            }
                            // Removing during the entrySet loop is allowed because the registry's
                            // map is a ConcurrentHashMap.
                            if (j == callbackTime.length - 1) {// j 为最后一个数值

                                //当任务执行完毕后，需要把当前任务从Map中移除出去
                                taskMap.remove(entry.getKey());
                                AppLog.logDebugWithTag("grammy", "删除任务，key = " + entry.getKey() + "，DYCountUpTask = " + entry.getValue());
                            }

                        }
                    }
                }
            } else {
                //任务全部执行完毕之后，暂停计时计时器
                AppLog.logDebugWithTag("grammy", "pause()");

                // Reached when the map is null or empty; the listener then stays paused until
                // start or scheduleTimer resumes it.
                pause();

            }

        }
    };

    /**
     * The holder class creates the single instance lazily, on first use of getInstance, through
     * JVM class initialization.
     */
    public static final class CountUpManagerHolder {
        public static final CountUpManager INSTANCE = new CountUpManager();
    }

    /**
     * Shares the registry singleton, so tasks added through CountUpRegistry.getInstance() are the
     * ones counted here.
     */
    private CountUpManager() {

        this.store = CountUpRegistry.getInstance();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public static CountUpManager getInstance() {
        return CountUpManagerHolder.INSTANCE;
    }

    @Override
    public final void start() {
        // Resumes even when there are no tasks; the next tick then finds the map empty and pauses
        // again.
        if (this.tickListener != null) {
            this.tickListener.resume();
        }
    }

    public final void scheduleTimer() {

        Map<String, DYCountUpTask> taskMap = this.store.getTasks();
        // With no tasks, no delayed work is posted, so tasks must be added before this call for
        // the timer to start.
        if (taskMap == null || taskMap.size() == 0) {
            AppLog.logDebugWithTag("grammy", "没有任务，CountUpTimer不启动");
            return;
        }
        TaskRequest countUpTimer = WorkManagerProvider.withContext(AppConfig.application);

        // 延时一秒后恢复计时
        countUpTimer.postDelayed(new NamedTask("CountUpTask:") {
            @Override
            public void doWork() {
                AppLog.logDebugWithTag("grammy", "CountUpTimer开始启动：" + Thread.currentThread());

                getTickListener(CountUpManager.this).resume();

            }
        }, 1000L);
    }


    public static CountUpRegistry getStore(CountUpManager countUpManager) {
        return countUpManager.store;
    }

    public static Handler getMainHandler(CountUpManager countUpManager) {
        return countUpManager.mainHandler;
    }

    public static PeriodicTask getTickListener(CountUpManager countUpManager) {
        return countUpManager.tickListener;
    }
}
