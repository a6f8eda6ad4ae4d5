/*
 * Tag-and-message log target; WorkUtils.log forwards to it once one has been set.
 */
package app.workmanager;

public interface LogSink {
    void log(String tag, String message);
}
