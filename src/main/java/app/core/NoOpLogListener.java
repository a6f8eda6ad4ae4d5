/*
 * Log listener whose log method discards every message.
 */
package app.core;

public final class NoOpLogListener extends LogListener {

    @Override
    public final void log(int level, String format, String type) {
        // filter all log
    }

}
