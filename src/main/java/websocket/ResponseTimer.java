/*
 * Wraps a Watchdog built with the 2000 ms response timeout so that a timeout can be reported for
 * one SendTask. configure() sets the request and listener, and start() arms the watchdog. Either
 * stop() or the watchdog's onTimeout callback ends the active state.
 */
package websocket;

import app.task.SendTask;

public class ResponseTimer implements WatchdogListener {

    public interface TimeoutListener {
        void onTimeout(final SendTask request);
    }

    public Watchdog countDownTimer;
    /**
     * Volatile so that isActive can read it without taking the lock the other methods use.
     */
    public volatile boolean active = false;
    public Exception error = null;
    public TimeoutListener timeoutListener;
    public SendTask request;

    public ResponseTimer() {
        // create timer
        this.countDownTimer = new Watchdog(WsConstants.TimeoutValues.RESPONSE_TIMEOUT_MILLIS);
        this.countDownTimer.addListener(this);
    }

    public synchronized void deactivate() {
        this.active = false;
    }

    public synchronized SendTask getRequest() {
        return request;
    }

    public boolean isActive() {
        return active;
    }

    public synchronized void start() {
        this.error = null;
        this.active = true;
        this.countDownTimer.start();
    }

    public void stop() {
        if (this.countDownTimer != null) {
            this.countDownTimer.stop();
        }
        deactivate();
    }

    public synchronized ResponseTimer configure(SendTask request, TimeoutListener timeoutListener) {
        this.request = request;
        this.timeoutListener = timeoutListener;
        return this;
    }

    @Override
    public synchronized void onTimeout(Watchdog watchdog) {
        try {
            // Unregistered first so this watchdog cannot call back again. Any exception from the
            // listener, including a missing listener, is kept in error instead of reaching the
            // watchdog, and the finally block clears active in every case.
            watchdog.removeListener(this);
            this.timeoutListener.onTimeout(this.request);
        } catch (Exception e) {
            error = e;
        } finally {
            deactivate();
        }
    }

}
