/*
 * Sends probe messages to HawkeyeLog at debug level under one fixed tag.
 */
package com.evmeto.lib.hawkeye.probe;

import com.evmeto.lib.hawkeye.log.HawkeyeLog;

public class ProbeLog {
    private static final String APM_TAG = "APM-Probe";
    public static void i(String msg) {
        HawkeyeLog.d(APM_TAG, msg);
    }
}
