/*
 * Receives SDK log lines as a level, a tag and a message.
 */
package app.core;

public abstract class LogListener {
    public abstract void log(int level, String tag, String message);
}
