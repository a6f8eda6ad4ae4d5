/*
 * Adapts the app.config4 Logger interface onto AppLog, sending both info and error messages under
 * the fixed tag AppInit and always reporting debug as enabled.
 */
package app.init;

import app.config4.Logger;
import app.logger.AppLog;

public class AppInitLogger implements Logger {
    public static final String tag = "AppInit";

    private void logWithTag(String tag, String msg) {
        AppLog.logInfoWithTag(tag, msg);
    }

    @Override
    public void logInfo(String msg) {
        AppLog.logError(tag, msg);
    }

    @Override
    public void logError(String msg) {
        logWithTag(tag, msg);
    }

    @Override
    public boolean isDebug() {
        return true;
    }


}
