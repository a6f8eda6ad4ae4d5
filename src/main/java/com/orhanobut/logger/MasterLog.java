package com.orhanobut.logger;

import app.logger.AppLog;

/**
 * The older generation's short-named logging front end (the app's own class, in the logger's package).
 * Each call goes to the matching app.logger.AppLog method, so one switch (setEnabled(boolean) / AppLog.setEnabled)
 * turns both on or off.
 */
public class MasterLog {

    /** Turns logging on or off. */
    public static void setEnabled(boolean enabled) {
        AppLog.setEnabled(enabled);
    }

    public static boolean isEnabled() {
        return AppLog.isEnabled();
    }

    public static void logException(Throwable throwable) {
        AppLog.logException(throwable);
    }

    public static void errorWithStack(String tag, Throwable throwable) {
        AppLog.logErrorWithStack(tag, throwable);
    }

    /** Tag plus the parts of the message, joined with spaces. */
    public static void log(String tag, Object... parts) {
        AppLog.logInfo(tag, AppLog.join(parts));
    }

    /** Info. */
    public static void info(String message) {
        AppLog.logInfoDefault(message);
    }

    public static void info(String tag, String message) {
        AppLog.logInfo(tag, message);
    }

    public static void info(String tag, Object... parts) {
        AppLog.logInfo(tag, AppLog.join(parts));
    }

    /** Debug. */
    public static void debug(String message) {
        AppLog.logDebug(message);
    }

    public static void debug(String tag, String message) {
        AppLog.logDebugWithTag(tag, message);
    }

    public static void debug(String tag, String message, Throwable throwable) {
        AppLog.logDebugWithTag(tag, message);
        AppLog.logErrorWithStack(tag, throwable);
    }

    public static void debug(String tag, Object... parts) {
        AppLog.logDebugWithTag(tag, AppLog.join(parts));
    }

    /** Verbose. */
    public static void verbose(String message) {
        AppLog.logVerboseDefault(message);
    }

    public static void verbose(String tag, String message) {
        AppLog.logVerboseWithTag(tag, message);
    }

    public static void verbose(String tag, Object... parts) {
        AppLog.logVerboseWithTag(tag, AppLog.join(parts));
    }

    /** Error. */
    public static void error(String message) {
        AppLog.logErrorDefault(message);
    }

    public static void error(String tag, String message) {
        AppLog.logError(tag, message);
    }

    public static void error(String tag, Object... parts) {
        AppLog.logError(tag, AppLog.join(parts));
    }

    public static void error(String tag, String message, Throwable throwable) {
        AppLog.logError(tag, message);
        AppLog.logErrorWithStack(tag, throwable);
    }

    /** Info with its own tag. */
    public static void infoWithTag(String message) {
        AppLog.logInfoDefault(message);
    }

    public static void infoWithTag(String tag, String message) {
        AppLog.logInfoWithTag(tag, message);
    }

    public static void infoWithTag(String tag, Object... parts) {
        AppLog.logInfoWithTag(tag, AppLog.join(parts));
    }
}
