/*
 * Receives report messages and string parameters from native code, forwarded by TTANetJni.
 */
package com.evmeto.lib.tta;

import java.util.HashMap;

public interface TtrDotCallback {
    void doDot(String message, HashMap<String, String> params);
}
