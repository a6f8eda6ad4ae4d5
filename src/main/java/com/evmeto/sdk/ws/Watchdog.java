/*
 * Counts down a fixed timeout on a daemon thread and notifies its observers when it elapses,
 * unless stop is called first. start and stop synchronize on the watchdog, and run holds the same
 * monitor, which wait releases.
 */
package com.evmeto.sdk.ws;

import java.util.Enumeration;
import java.util.Vector;

public class Watchdog implements Runnable {

    public static final String MIN_TIMEOUT_MESSAGE = "timeout less than 1.";

    private Vector observers = new Vector<>(1);

    private long timeoutMillis = -1L;

    private volatile boolean notified = false;

    /**
     * Each stop increments it; run compares against its value at start, so a stop during the wait
     * cancels that run even if a later start has already reset notified.
     */
    private long stopCount = 0L;

    public Watchdog(long timeoutMillis) {
        if (timeoutMillis < 1L) {
            throw new IllegalArgumentException(MIN_TIMEOUT_MESSAGE);
        }
        this.timeoutMillis = timeoutMillis;
    }

    public void addObserver(TimeoutObserver o) {
        observers.addElement(o);
    }

    public void removeObserver(TimeoutObserver o) {
        observers.removeElement(o);
    }

    protected final void notifyObservers() {
        Enumeration enumeration = observers.elements();
        while (enumeration.hasMoreElements()) {
            TimeoutObserver o = (TimeoutObserver) enumeration.nextElement();
            o.onTimeout(this);
        }
    }

    public synchronized void start() {
        notified = false;
        Thread watchDogThread = new Thread(this, "WATCHDOG");
        watchDogThread.setDaemon(true);
        watchDogThread.start();
    }

    public synchronized void stop() {
        notified = true;
        stopCount++;
        notifyAll();
    }

    @Override
    public synchronized void run() {
        long currentTimeMillis = System.currentTimeMillis();
        long expectTimeMillis = currentTimeMillis + timeoutMillis;
        long stopCountAtStart = stopCount;
        // Waits until stopped or the timeout has passed
        try {
            // Recomputes the remaining time after each wake-up, so a spurious return after 500 ms
            // of a 2000 ms timeout waits the remaining 1500 ms.
            while (!notified && stopCount == stopCountAtStart && expectTimeMillis > currentTimeMillis) {
                wait(expectTimeMillis - currentTimeMillis);
                currentTimeMillis = System.currentTimeMillis();
            }
        } catch (InterruptedException e) {
        }

        // An interrupt leaves the loop early and still notifies observers if no stop occurred;
        // observers run on this thread while the monitor is held.
        if (!notified && stopCount == stopCountAtStart) {
            notifyObservers();
        }
    }
}
