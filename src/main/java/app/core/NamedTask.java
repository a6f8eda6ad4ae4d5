/*
 * Runnable base that carries a name and delegates run() to the abstract execute(), counting every
 * construction in a shared static counter.
 */
package app.core;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class NamedTask implements Runnable {
    public static AtomicInteger createdCount = new AtomicInteger();
    public String name;

    public NamedTask() {
        this("");
    }

    public NamedTask(String name) {
        this.name = name;
        // The count covers all subclasses and threads; the no-arg constructor also lands here,
        // with an empty name.
        createdCount.incrementAndGet();
    }

    public abstract void execute();

    @Override
    public void run() {
        execute();
    }
}
