/*
 * Implements ILogger by forwarding messages to MasterLog under the fixed tag AppInit: log writes
 * at info level, logError at error level, and logging always reports as enabled.
 */
package com.evmeto.init.api;

import com.evmeto.init.common.ILogger;
import com.orhanobut.logger.MasterLog;

/**
 * 日志代理类
 */
public class Logger implements ILogger {

    private static final String TAG = "AppInit";

    private void logWithTag(String tag, String msg) {
        MasterLog.infoWithTag(tag, msg);
    }

    @Override
    public void log(String msg) {
        logWithTag(TAG, msg);
    }

    @Override
    public void logError(String msg) {
        MasterLog.error(TAG, msg);
    }

    @Override
    public boolean isLogEnabled() {
        return true;
    }
}
