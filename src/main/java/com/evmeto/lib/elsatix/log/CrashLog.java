/*
 * Logs a crash as two ElsaTix.d entries under the "Crash" tag: a JSON marker with state "failed",
 * then the raw trace text.
 */
package com.evmeto.lib.elsatix.log;

import com.evmeto.lib.elsatix.ElsaTix;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashLog {
    private static final String TAG = "Crash";

    /**
     * 先记录一条预警日志，再记录具体堆栈
     */
    @Deprecated
    public static void logCrash(String trace) {
        JSONObject json = new JSONObject();
        try {
            json.put("state", "failed");
            json.put("msg", "预警日志，下一条为具体堆栈");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ElsaTix.d(TAG, json.toString());
        ElsaTix.d(TAG, trace);
    }
}
