/*
 * Runs a one-shot timer on its own daemon thread and calls each registered listener if the timeout
 * passes before stop is called. start launches a thread executing run, which waits on the
 * watchdog's monitor; stop sets the flag, increments stopCount and wakes the waiter. Comparing the
 * count with its value at the start of run lets a stop during this wait be detected even if the
 * flag was cleared again.
 */
package websocket;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Notifies its listeners when the timeout elapses before the watchdog is stopped.
 */
public class Watchdog implements Runnable {

    public static final String TIMEOUT_ERROR_MSG = "timeout less than 1.";

    public Vector listeners = new Vector(1);

    public long timeoutMillis = -1L;

    public volatile boolean stopped = false;

    public long stopCount = 0L;

    public Watchdog(long timeoutMillis) {
        if (timeoutMillis < 1) {
            throw new IllegalArgumentException(TIMEOUT_ERROR_MSG);
        }
        this.timeoutMillis = timeoutMillis;
    }


    public void addListener(TimeoutListener listener) {
        listeners.addElement(listener);
    }

    public void removeListener(TimeoutListener listener) {
        listeners.removeElement(listener);
    }

 /**
     * Stops the watchdog.
     */
    public synchronized void stop() {
        stopped = true;
        stopCount++;
        notifyAll();
    }

    /**
     * Polls on the timeout.
     * Notifies all the listeners if the timeout triggers.
     */
    @Override
    public synchronized void run() {
        long startTime = System.currentTimeMillis();
        long endTime = startTime + timeoutMillis;
        long now = startTime;
        long stopCountAtStart = stopCount;
        try {
            while (!stopped && stopCount == stopCountAtStart && endTime > now) {
                // wait releases the lock so stop can run, and may return early, so the remaining
                // time is recomputed each pass: timeout 1000 started at 0 and woken at 400 waits
                // another 600.
                this.wait(endTime - now);
                now = System.currentTimeMillis();
            }
        } catch (InterruptedException ex) {
            // just ignore it;
        }
        // An interrupt also ends up here, so it still fires the listeners unless a stop happened.
        if (!stopped && stopCount == stopCountAtStart) notifyTimeout();
    }

    /**
     * Called from run, listeners execute on the watchdog thread while its lock is held, so stop
     * blocks until they return.
     */
    public final void notifyTimeout() {
        Enumeration enu = listeners.elements();
        while (enu.hasMoreElements()) {
            TimeoutListener listener = (TimeoutListener) enu.nextElement();
            listener.onTimeout(this);
        }
    }


    
    public synchronized void start() {
        // Clearing the flag lets a stopped watchdog be started again.
        stopped = false;

        Thread t = new Thread(this, "WATCHDOG");
        t.setDaemon(true);
        t.start();
    }
}
