/*
 * Times one call: start runs a 2000 ms Watchdog on a new daemon thread, and on expiry the call set
 * by watch() is handed to the listener unless stop came first. The listener must be set with
 * watch() before start().
 */
package com.evmeto.sdk.ws;

import com.evmeto.sdk.ws.call.DYWebSocketCall;

public class DYWebSocketTimerWatch implements TimeoutObserver {

    private volatile boolean active = false;

    private TimeOutListener listener;

    private DYWebSocketCall call;

    private Exception error = null;

    /**
     * Registered as its only observer in the constructor; onTimeout unregisters it, so a watch
     * fires at most once even if started again.
     */
    private Watchdog watchdog = new Watchdog(2000);

    public interface TimeOutListener {
        void onTimeout(DYWebSocketCall call);
    }

    public DYWebSocketTimerWatch() {
        watchdog.addObserver(this);
    }

    public synchronized void start() {
        error = null;
        active = true;
        watchdog.start();
    }

    public void stop() {
        if (watchdog != null) {
            watchdog.stop();
        }
        reset();
    }

    protected synchronized void reset() {
        active = false;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Listener exceptions are kept in error instead of reaching the watchdog thread, and active is
     * cleared in every case.
     */
    @Override
    public synchronized void onTimeout(Watchdog watchdog) {
        try {
            watchdog.removeObserver(this);
            listener.onTimeout(call);
        } catch (Exception e) {
            error = e;
        } finally {
            reset();
        }
    }

    public synchronized DYWebSocketTimerWatch watch(DYWebSocketCall call,
                                                    TimeOutListener l) {
        this.call = call;
        listener = l;
        return this;
    }

    public synchronized DYWebSocketCall getCall() {
        return this.call;
    }
}
