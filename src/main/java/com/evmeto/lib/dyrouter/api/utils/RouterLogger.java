/*
 * Router logging that writes through android.util.Log only while the static DEBUG flag is on. Each
 * of the four levels appends a bracketed suffix to the message and uses the default tag when none
 * is given. getExtInfo builds that suffix from a stack frame taken at a fixed depth. The suffix
 * carries thread and call-site details only when isShowStackTrace is set.
 */
package com.evmeto.lib.dyrouter.api.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * <p>
 *  DYRouterLoader 专用 Logger
 *  <br>debug、error、info、warning 为使用方法；isShowStackTrace 为 true 时附带线程与调用位置信息
 * </p>
 *
 */

public class RouterLogger {
    /**
     * 仅仅 DEBUG 下日志输出
     */
    public static boolean DEBUG = false;
    /**
     * When true, getExtInfo adds the thread id and name plus the file, class, method and line of
     * the chosen frame to every message.
     */
    public static boolean isShowStackTrace = false;
    public static final String DEFAULT_TAG = "DYRouter >> ";

    public static void debug(String msg) {
        // A null tag makes the two-argument form fall back to DEFAULT_TAG.
        debug(null,msg);
    }

    public static void debug(String tag,String msg) {
        if(DEBUG) {
            // The frame at index 3 of the current stack is treated as the call site for the
            // suffix, and it is read before the tag check.
            msg += getExtInfo(Thread.currentThread().getStackTrace()[3]);

            // isEmpty covers both null and "", so an empty tag also gets DEFAULT_TAG.
            if (TextUtils.isEmpty(tag)) {
                tag = getDefaultTag();
            }
            Log.d(tag, msg);
        }
    }

    public static void error(String msg) {
        error(null,msg);
    }

    public static void error(String tag,String msg) {
        if(DEBUG ) {
            msg += getExtInfo(Thread.currentThread().getStackTrace()[3]);

            if (TextUtils.isEmpty(tag)) {
                tag = getDefaultTag();
            }
            Log.e(tag, msg);
        }
    }

    public static String getExtInfo(StackTraceElement element) {
        StringBuilder extInfo = new StringBuilder();
        extInfo.append("[");
        if (isShowStackTrace) {
            String threadName = Thread.currentThread().getName();
            String fileName = element.getFileName();
            String className = element.getClassName();
            String methodName = element.getMethodName();
            long threadId = Thread.currentThread().getId();

            int lineNum = element.getLineNumber();

            extInfo.append("ThreadId").append("=").append(threadId);
            extInfo.append(" & ");
            extInfo.append("ThreadName").append("=").append(threadName);
            extInfo.append(" & ");
            extInfo.append("FileName").append("=").append(fileName);
            extInfo.append(" & ");
            extInfo.append("ClassName").append("=").append(className);
            extInfo.append(" & ");
            extInfo.append("MethodName").append("=").append(methodName);
            extInfo.append(" & ");
            extInfo.append("LineNumber").append("=").append(lineNum);
        }

        // The closing bracket is always added, so with isShowStackTrace off a message "load" is
        // logged as "load[ ] ".
        extInfo.append(" ] ");
        return extInfo.toString();
    }

    public static void info(String msg) {
        info(null,msg);
    }
    public static void info(String tag,String msg) {
        if (DEBUG) {
            msg += getExtInfo(Thread.currentThread().getStackTrace()[3]);

            if (TextUtils.isEmpty(tag)) {
                tag = getDefaultTag();
            }
            Log.i(tag, msg);
        }
    }

    public static void warning(String msg) {
        warning(null,msg);
    }
    public static void warning(String tag,String msg) {
        if (DEBUG) {
            msg += getExtInfo(Thread.currentThread().getStackTrace()[3]);

            if (TextUtils.isEmpty(tag)) {
                tag = getDefaultTag();
            }
            Log.w(tag, msg);
        }
    }

    public static String getDefaultTag() {
        return DEFAULT_TAG;
    }
}
