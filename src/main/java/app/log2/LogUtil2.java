/*
 * Forwards log calls to StepLog unchanged; DEBUG is not consulted here.
 */
package app.log2;

import com.evmeto.lib.elsatix.log.StepLog;

public class LogUtil2 {

    public static final boolean DEBUG = false;

    public static void log(final String tag, final String msg) {
        StepLog.logMessage(tag, msg);
    }
}
