/*
 * Target for info and error messages, plus a debug flag that LogUtil2 checks before using it.
 */
package app.config4;

public interface Logger {
    void logInfo(String msg);

    void logError(String msg);

    boolean isDebug();
}
