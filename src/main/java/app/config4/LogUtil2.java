/*
 * Static logging front that passes info and error messages to a settable Logger, and drops every
 * message while no logger is set or the logger reports debug off.
 */
package app.config4;

public final class LogUtil2 {

    public static Logger logger;

    public static boolean isSilenced() {
        // The null check comes first, so an unset logger counts as silenced instead of throwing.
        return logger == null || !logger.isDebug();
    }

    public static void info(String msg) {
        if (isSilenced()) {
            return;
        }
        logger.logInfo(msg);
    }

    public static void error(String msg) {
        if (isSilenced()) {
            return;
        }
        logger.logError(msg);
    }
}
