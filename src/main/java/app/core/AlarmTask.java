/*
 * Arms a one-shot broadcast alarm for the scheduler's ase action and holds one scheduler reference
 * until the matching timeout message releases it. Each run reloads the config, takes a reference
 * only if none is pending, clears any earlier timeout message and alarm, then registers a receiver
 * carrying timeoutTask and schedules the alarm.
 */
package app.core;

import android.content.IntentFilter;

import app.protocol.AlarmHelper;
import app.protocol.SchedulerConfig;

/**
 * 注册 ase 闹钟的任务。
 * <p>间隔取配置的 retryDelay（秒）与 minInterval（毫秒）中的较大者；
 * 尚未申请引用时申请一次，闹钟到达后执行 timeoutTask。
 */
public final class AlarmTask implements Runnable {

    public final CheckScheduler scheduler;
    public final int minInterval;

    public AlarmTask(CheckScheduler scheduler, int minInterval) {
        this.scheduler = scheduler;
        this.minInterval = minInterval;
    }

    @Override
    public void run() {
        SchedulerConfig cfg = scheduler.loadConfig();
        // retryDelay is in seconds and minInterval in milliseconds; e.g. retryDelay 3 and
        // minInterval 5000 gives 3000, raised to 5000. loadConfig never returns null, so cfg needs
        // no check.
        long interval = cfg.retryDelay * 1000L;
        if (interval < minInterval) {
            interval = minInterval;
        }
        // 尚未申请引用时申请一次，由 ALARM_TIMEOUT 释放
        if (!scheduler.alarmPending) {
            CheckScheduler.acquireRef(scheduler);
            scheduler.alarmPending = true;
        }
        // Dropping a queued ALARM_TIMEOUT keeps an earlier alarm's timeout from releasing the
        // reference this run keeps for the new alarm.
        scheduler.handler.removeMessages(CheckScheduler.Msg.ALARM_TIMEOUT);
        scheduler.alarmHelper.cancel(scheduler.actionAse);
        AlarmHelper alarmHelper = scheduler.alarmHelper;
        String action = scheduler.actionAse;
        Runnable task = scheduler.timeoutTask;
        // 注册 actionAse 接收器并设定闹钟
        try {
            AlarmHelper.TaskReceiver receiver = alarmHelper.new TaskReceiver(action, task);
            alarmHelper.context.registerReceiver(receiver, new IntentFilter(action), AppInfo.getPermission(), null);
            alarmHelper.alarmScheduler.scheduleAlarm(alarmHelper.context, action, interval);
            // Stored under the action so that alarmHelper.cancel(action) on the next run can find
            // it.
            alarmHelper.receivers.put(action, receiver);
        } catch (Throwable e) {
        }
    }
}
