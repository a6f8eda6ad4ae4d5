/*
 * Wraps android.util.Log so that nothing is written unless isDebug is set through setDebug, and
 * null messages are dropped. The single-argument methods log under the fixed TAG, and the
 * two-argument ones take a caller-supplied tag.
 */
package com.evmeto.lib.hawkeye.utils;

import android.util.Log;

public class LogUtils {


    public static final String TAG = "shark";

    /**
     * Static and shared by all callers; false until setDebug(true) is called.
     */
    public static boolean isDebug = false;

    public LogUtils() {
        // The class is static-only, so constructing it always throws.
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 设置是否输出日志
     */
    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    public static void v(String msg) {
        if (isDebug && msg != null) {
            Log.v(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (isDebug && msg != null) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (isDebug && msg != null) {
            Log.i(TAG, msg);
        }
    }

    /**
     * The warning level exists only in this tagged form.
     */
    public static void w(String tag, String msg) {
        if (isDebug && msg != null) {
            Log.w(tag, msg);
        }
    }

    public static void e(String msg) {
        if (isDebug && msg != null) {
            Log.e(TAG, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (isDebug && msg != null) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug && msg != null) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug && msg != null) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug && msg != null) {
            Log.e(tag, msg);
        }
    }
}
