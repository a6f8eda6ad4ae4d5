/*
 * Keeps a single manager that advances every registered DYCountUpTask once per tick of a shared
 * CountUpTimer and fires task callbacks at set durations. Tasks live in DYCountUpTaskManager's
 * shared map. startTimer starts the timer one interval later through DYWorkManager's
 * RequestManager. Each tick then increments tasks marked STARTED, calls a task's callback when its
 * duration equals a callbackTime entry, and removes a task on its last entry. The timer pauses
 * itself when the map is empty or no task is STARTED. The handler is made from the activity passed
 * to the first getInstance call.
 */
package com.evmeto.lib.utils.countuptask.manager;

import android.app.Activity;
import android.os.Looper;

import com.evmeto.lib.utils.countuptask.CountUpTimer;
import com.evmeto.lib.utils.countuptask.DYCountUpTask;
import com.evmeto.lib.utils.countuptask.callback.CountUpTaskCallback;
import com.evmeto.lib.utils.handler.DYIMagicHandler;
import com.evmeto.lib.utils.handler.DYMagicHandler;
import com.evmeto.lib.utils.handler.DYMagicHandlerFactory;
import com.evmeto.lib.utils.workmanager.DYWorkManager;
import com.evmeto.lib.utils.workmanager.NamedRunnable;
import com.evmeto.lib.utils.workmanager.RequestManager;
import com.orhanobut.logger.MasterLog;

import java.util.Iterator;
import java.util.Map;

public final class DYCountUpManager implements DYIMagicHandler {

    private DYCountUpTaskManager taskManager = DYCountUpTaskManager.getInstance();
    private DYMagicHandler handler;
    private CountUpTimer timer;

    /**
     * Static and overwritten by every getInstance call. The constructor reads it once, while
     * startTimer reads the latest value on each call.
     */
    private static Activity activity;

    private static final String TAG = "DYCountUpManager";

    private DYCountUpManager() {
        handler = DYMagicHandlerFactory.create(activity, this);
        timer = new CountUpTimer() {
            @Override
            public void onTick() {
                final Map<String, DYCountUpTask> map = taskManager.getTasks();
                if (map != null && map.size() > 0) {
                    MasterLog.debug("grammy", "onTick：mCountUpTaskMap.size() = " + map.size() + "CurrentThread = " +
                            Thread.currentThread());
                    // Counts tasks not in STARTED state. Once the count equals the map size,
                    // nothing can advance, so the timer pauses. For example, with three tasks all
                    // in PAUSE, the count reaches 3 on the third task.
                    int completeTaskCount = 0;
                    Iterator<Map.Entry<String, DYCountUpTask>> iterator = map.entrySet()
                            .iterator();
                    while (iterator.hasNext()) {
                        final Map.Entry<String, DYCountUpTask> entry = iterator.next();
                        final DYCountUpTask task = entry.getValue();
                        if ("STARTED".equals(task.getTaskState())) {
                            // Duration counts ticks, which are seconds at the 1000 ms interval.
                            task.setDuration(task.getDuration() + 1);
                        } else {
                            MasterLog.debug("grammy", "任务 key =" + entry.getKey() + "已经" + task.getTaskState());
                            completeTaskCount++;
                            if (completeTaskCount == map.size()) {
                                pause();
                                break;
                            }
                            continue;
                        }
                        MasterLog.debug("grammy", "任务key = " + entry.getKey() + "，DYCountUpTask = " +
                                entry.getValue());
                        long[] callbackTime = task.getCallbackTime();
                        if (callbackTime != null && callbackTime.length > 0) {
                            // With callbackTime {5, 10}, the callback fires at duration 5 and
                            // again at 10. At 10 the index is the last one, so the task is
                            // removed. Removal follows the last array position matching, whatever
                            // its value compared with the others.
                            for (int i = 0; i < callbackTime.length; i++) {
                                if (task.getDuration() == callbackTime[i]) {
                                    final CountUpTaskCallback callback = task.getCountUpTaskCallback();
                                    // Off the main thread, the callback is posted to the
                                    // activity-scoped handler; on the main thread it runs
                                    // directly.
                                    if (Looper.myLooper() != Looper.getMainLooper()) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                MasterLog.debug("grammy", "callbackTask ： " +
                                                        String.valueOf(task));
                                                callback.onCallback();
                                            }
                                        });
                                    } else {
                                        MasterLog.debug("grammy", "callbackTask ： " + task);
                                        callback.onCallback();
                                    }
                                    if (i == callbackTime.length - 1) {
                                        // Removing from the map during iteration is allowed
                                        // because it is a ConcurrentHashMap, whose iterator does
                                        // not throw on concurrent change.
                                        map.remove(entry.getKey());
                                        MasterLog.debug("grammy", "删除任务，key = " +
                                                entry.getKey() + "，DYCountUpTask = " + entry.getValue());
                                    }
                                }
                            }

                        }

                    }
                } else {
                    // With no tasks, the timer stops and stays stopped until startTimer is called
                    // again.
                    MasterLog.debug("grammy", "pause()");
                    pause();
                }

            }
        };
    }

    /**
     * The activity is stored before the holder is first touched, so the constructor sees it on the
     * first call.
     */
    public static DYCountUpManager getInstance(Activity activity) {
        DYCountUpManager.activity = activity;
        return CountUpManagerHolder.INSTANCE;
    }

    /**
     * 开始计时
     */
    public final void startTimer() {
        final Map<String, DYCountUpTask> map = taskManager.getTasks();
        // An empty task map means the timer is not started at all.
        if (map == null || map.size() == 0) {
            MasterLog.debug("grammy", "没有任务，CountUpTimer不启动");
            return;
        }
        RequestManager requestManager = DYWorkManager.getRequestManager(activity);
        // The start is posted one interval (1000 ms) later. timer.start then posts its first tick
        // at once, so the first increment lands about one second after this call.
        requestManager.postDelayed(new NamedRunnable("CountUpTask:") {
            @Override
            protected void execute() {
                MasterLog.debug("grammy", "CountUpTimer开始启动：" + Thread.currentThread());
                timer.start();
            }
        }, timer.interval);
    }


    /**
     * 停止计时
     */
    public final void stopTimer() {
        // Pausing only drops pending ticks; task durations and the task map are left unchanged.
        if (timer != null) {
            timer.pause();
        }
    }

    /**
     * The instance is created lazily on first access, through class initialization of this holder.
     */
    private static final class CountUpManagerHolder {
        private static final DYCountUpManager INSTANCE = new DYCountUpManager();
    }
}
