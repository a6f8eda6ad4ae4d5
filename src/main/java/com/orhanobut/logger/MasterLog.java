package com.orhanobut.logger;

import app.logger.AppLog;

/**
 * The older generation's short-named logging front end (the app's own class, in the logger's package).
 * Each call goes to the matching app.logger.AppLog method, so one switch (a(boolean) / AppLog.setEnabled)
 * turns both on or off.
 */
public class MasterLog {

    /** Turns logging on or off. */
    public static void a(boolean enabled) {
        AppLog.setEnabled(enabled);
    }

    public static boolean a() {
        return AppLog.isEnabled();
    }

    public static void a(Throwable throwable) {
        AppLog.logException(throwable);
    }

    public static void a(String tag, Throwable throwable) {
        AppLog.logErrorWithStack(tag, throwable);
    }

    /** Tag plus the parts of the message, joined with spaces. */
    public static void a(String tag, Object... parts) {
        AppLog.logInfo(tag, AppLog.join(parts));
    }

    /** Info. */
    public static void c(String message) {
        AppLog.logInfoDefault(message);
    }

    public static void c(String tag, String message) {
        AppLog.logInfo(tag, message);
    }

    public static void c(String tag, Object... parts) {
        AppLog.logInfo(tag, AppLog.join(parts));
    }

    /** Debug. */
    public static void d(String message) {
        AppLog.logDebug(message);
    }

    public static void d(String tag, String message) {
        AppLog.logDebugWithTag(tag, message);
    }

    public static void d(String tag, String message, Throwable throwable) {
        AppLog.logDebugWithTag(tag, message);
        AppLog.logErrorWithStack(tag, throwable);
    }

    public static void d(String tag, Object... parts) {
        AppLog.logDebugWithTag(tag, AppLog.join(parts));
    }

    /** Verbose. */
    public static void e(String message) {
        AppLog.logVerboseDefault(message);
    }

    public static void e(String tag, String message) {
        AppLog.logVerboseWithTag(tag, message);
    }

    public static void e(String tag, Object... parts) {
        AppLog.logVerboseWithTag(tag, AppLog.join(parts));
    }

    /** Error. */
    public static void f(String message) {
        AppLog.logErrorDefault(message);
    }

    public static void f(String tag, String message) {
        AppLog.logError(tag, message);
    }

    public static void f(String tag, Object... parts) {
        AppLog.logError(tag, AppLog.join(parts));
    }

    public static void f(String tag, String message, Throwable throwable) {
        AppLog.logError(tag, message);
        AppLog.logErrorWithStack(tag, throwable);
    }

    /** Info with its own tag. */
    public static void g(String message) {
        AppLog.logInfoDefault(message);
    }

    public static void g(String tag, String message) {
        AppLog.logInfoWithTag(tag, message);
    }

    public static void g(String tag, Object... parts) {
        AppLog.logInfoWithTag(tag, AppLog.join(parts));
    }
}
