/*
 * Counts ticks on a java.util.Timer thread and calls onHeartbeat once the counted time reaches the
 * interval, then counts from zero again. start builds a fresh Timer. restart keeps the existing
 * Timer but swaps in a new task with a zeroed count. stop tears both down. onHeartbeat runs on the
 * timer thread, not on the caller's.
 */
package com.evmeto.sdk.watchheartbeat;

import java.util.Timer;
import java.util.TimerTask;

abstract class HeartbeatTimer {
    /** 计时器线程名*/
    private static final String TIMER_NAME = "HeartbeatTimer";
    /** 最细粒度 状态时间 计时*/
    private static final int TICK_MS = 1000;
    /** 最小间隔 */
    private static final int MIN_INTERVAL_MS = 20 * 1000;
    /** 默认 间隔时间*/
    public static final int DEFAULT_TIMEOUT = 60 * 1000;

    /**
     * Null until start and again after stop; restart needs start to have run first.
     */
    private Timer timer;
    private TimerTask task;
    /** 心跳间隔*/
    private int interval = DEFAULT_TIMEOUT;
    /** 计数器*/
    private int tickCount;
    /** 计时器开关*/
    private boolean isRunning;
    /** 计时周期（毫秒）*/
    private int tickPeriod = TICK_MS;

    public HeartbeatTimer() {
    }

    public final synchronized void start() {
        cancelTimer();

        tickCount = 0;

        task = new HeartbeatTask();
        timer = new Timer(TIMER_NAME);
        // The first tick comes one period after scheduling, then one every period. A changed
        // tickPeriod only applies at the next start or restart.
        timer.schedule(task, tickPeriod, tickPeriod);
        isRunning = true;
    }

    public final synchronized void restart() {
        tickCount = 0;

        if (task != null) {
            // Cancelling the old task keeps two tasks from counting on the same timer thread.
            task.cancel();
            task = null;
        }
        task = new HeartbeatTask();
        timer.schedule(task, tickPeriod, tickPeriod);
    }

    public final synchronized void stop() {
        cancelTimer();
        tickCount = 0;
        isRunning = false;
    }

    private void cancelTimer() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            // purge drops cancelled tasks from the queue before the timer thread is ended.
            timer.purge();
            timer.cancel();
            timer = null;
        }
    }

    public synchronized boolean isRunning() {
        return isRunning;
    }

    /**
     * 设置计时间隔（计时粒度）
     * @param tickMs default is {@link #TICK_MS}
     */
    public void setTickPeriod(int tickMs) {
        tickPeriod = tickMs;
    }

    /**
     * 设置心跳时间间隔
     *
     * @param interval 间隔时间（毫秒），不能小于{@link #MIN_INTERVAL_MS}
     */
    public void setInterval(int interval) {
        // Clamps to the minimum, so 5000 becomes 20000. The running task reads the new value on
        // its next tick.
        this.interval = Math.max(interval, MIN_INTERVAL_MS);
    }

    public int getInterval() {
        return interval;
    }

    public abstract void onHeartbeat();

    private class HeartbeatTask extends TimerTask {
        @Override
        public void run() {
            tickCount++;
            // Each tick counts as 1000 ms, whatever tickPeriod is. With the default 60000
            // interval, onHeartbeat fires on tick 60. Because of the >= comparison, lowering the
            // interval below the time already counted fires on the next tick.
            if (tickCount * TICK_MS >= interval) {
                onHeartbeat();
                tickCount = 0;
            }
        }
    }
}
