/*
 * Receives tag and message pairs; LogTimer falls back to AppLog when none is configured.
 */
package app.talvotia;

public interface Logger {

    void log(String tag, String msg);

}
