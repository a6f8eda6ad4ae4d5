package heartbeat;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 计时器, 每隔一段时间 (默认1秒) 都会调用onHeartbeat方法 <br/>
 * 同时, 会受到服务端下发的时间间隔影响, 至少n秒 (默认60秒) 才会再次调用onHeartbeat方法
 *
 * @see #onHeartbeat()
 * @see #setServerPeriod(int)
 */
public abstract class IntervalTimer {
    /**
     * 定时器命名
     */
    public static final String threadName = "HeartbeatTimer";
    /**
     * 默认定时间隔
     */
    public static final int defaultPeriod = 1000;

    /**
     * 服务端下发定时最小值
     */
    public static final int minServerPeriod = 20000;

    /**
     * 默认服务端下发定时
     */
    public static final int defaultServerPeriod = 60000;

    private Timer timer;
    private TimerTask task;
    /**
     * 定时间隔, 单位: ms
     */
    private int period = defaultPeriod;

    /**
     * 服务端下发定时间隔, 单位: ms
     */
    private int serverPeriod = defaultServerPeriod;

    /**
     * 计时器滴答次数<br />
     */
    private int ticks;

    private boolean running;

    protected IntervalTimer() {
    }

    /**
     * The task is cancelled before the timer. A cancelled Timer cannot take new tasks, so start()
     * always builds a fresh one.
     */
    private void cancelTasks() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Stops the timer.
     */
    public final synchronized void stop() {
        cancelTasks();
        ticks = 0;
        running = false;
    }

    /**
     * Starts the timer, cancelling any previous schedule.
     */
    public final synchronized void start() {
        cancelTasks();
        ticks = 0;

        task = new TickTask();
        timer = new Timer(threadName);
        // First tick comes after one period, not immediately.
        timer.schedule(task, period, period);
        running = true;
    }

    /**
     * 累计时长达到服务端下发的时间间隔时调用
     */
    public abstract void onHeartbeat();

    /**
     * Reschedules the task on the timer.
     */
    public final synchronized void rescheduleTask() {
        // Reuses the existing timer, so this is valid only between start() and stop(); timer is
        // null otherwise.
        ticks = 0;
        if (task != null) {
            task.cancel();
            task = null;
        }
        task = new TickTask();
        timer.schedule(task, period, period);
    }

    /**
     * Checks if the timer is running.
     *
     * @return true if the timer is running and false if it isn't.
     */
    public synchronized boolean isRunning() {
        return running;
    }

    /**
     * Sets the period of the timer. This method should be called only when the timer is not running.
     *
     * @param period period of the timer in milliseconds.
     */
    public void setPeriod(int period) {
        // Read only when a task is scheduled, so a change applies at the next start() or
        // rescheduleTask().
        this.period = period;
    }

    /**
     * 设置服务端下发的定时时间间隔
     *
     * @param serverPeriodMs 定时间隔
     */
    public void setServerPeriod(int serverPeriodMs) {
        // Raises anything below 20000 ms; 5000 becomes 20000, 90000 stays 90000.
        serverPeriod = Math.max(serverPeriodMs, minServerPeriod);
    }

    public int getServerPeriod() {
        return serverPeriod;
    }

    private class TickTask extends TimerTask {
        TickTask() {

        }

        @Override
        public void run() {
            // Runs on the Timer thread, outside the object lock.
            IntervalTimer.this.ticks++;
            // Each tick counts as defaultPeriod (1000 ms) whatever period is set. With
            // serverPeriod 60000, onHeartbeat fires on every 60th tick.
            if (ticks * defaultPeriod >= serverPeriod) {
                IntervalTimer.this.onHeartbeat();
                ticks = 0;
            }
        }
    }
}
