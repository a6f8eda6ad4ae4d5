/*
 * Receives log lines from native code, forwarded by TTANetJni.doNativeLog.
 */
package com.evmeto.lib.tta;

public interface XLogCallback {
    void doXLog(String message);
}
