/*
 * Wraps android.util.Log so every level is silenced when the static mDebug flag is false. The flag
 * defaults to true, so logging stays on until debug(false) is called, and it is one process-wide
 * setting.
 */
package com.evmeto.push.utils;

import android.util.Log;

public class LogUtil {

    public static boolean mDebug = true;

    public static void debug(boolean debug) {
        mDebug = debug;
    }

    public static void w(String tag, String log) {
        if(mDebug) {
            Log.w(tag, log);
        }
    }

    public static void i(String tag, String log) {
        if(mDebug) {
            Log.i(tag, log);
        }
    }

    public static void e(String tag, String log) {
        if(mDebug) {
            Log.e(tag, log);
        }
    }

    public static void d(String tag, String log) {
        if(mDebug) {
            Log.d(tag, log);
        }
    }
}
