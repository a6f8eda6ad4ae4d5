/*
 * Static gate that forwards info and debug messages to an assignable ILogger, dropping them when
 * none is set or it reports itself disabled.
 */
package com.evmeto.init.common;

public final class InitLogger {
    public static ILogger logger;

    private InitLogger() {
    }

    private static boolean shouldSkipLog() {
        if (logger == null) {
            return true;
        }
        return !logger.isEnabled();
    }

    public static void logInfo(String msg) {
        if (shouldSkipLog()) {
            return;
        }
        logger.info(msg);
    }

    public static void logDebug(String msg) {
        if (shouldSkipLog()) {
            return;
        }
        logger.debug(msg);
    }
}
