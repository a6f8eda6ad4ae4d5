// Stand-in for Tencent Mars xlog's com.tencent.mars.xlog.Log (the static front of the native xlog).
// Formats the message and hands it to the LogImp set by setLogImp (the Xlog stand-in); nothing is logged before that.
package com.tencent.mars.xlog;

public class Log {

    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;
    public static final int LEVEL_FATAL = 5;

    public interface LogImp {
        void appenderOpen(int level, int mode, String cacheDir, String logDir, String prefix, int cacheDays);

        void appenderClose();

        void appenderFlush(boolean isSync);

        void setConsoleLogOpen(boolean isOpen);

        void log(int level, String tag, String msg);
    }

    private static volatile LogImp logImp;

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static LogImp getImpl() {
        return logImp;
    }

    public static void appenderOpen(int level, int mode, String cacheDir, String logDir, String prefix, int cacheDays) {
        if (logImp != null) {
            logImp.appenderOpen(level, mode, cacheDir, logDir, prefix, cacheDays);
        }
    }

    public static void appenderClose() {
        if (logImp != null) {
            logImp.appenderClose();
        }
    }

    public static void appenderFlush(boolean isSync) {
        if (logImp != null) {
            logImp.appenderFlush(isSync);
        }
    }

    public static void setConsoleLogOpen(boolean isOpen) {
        if (logImp != null) {
            logImp.setConsoleLogOpen(isOpen);
        }
    }

    private static void log(int level, String tag, String format, Object... obj) {
        if (logImp != null) {
            String msg = obj == null || obj.length == 0 ? format : String.format(format, obj);
            logImp.log(level, tag, msg == null ? "" : msg);
        }
    }

    public static void v(String tag, String format, Object... obj) {
        log(LEVEL_VERBOSE, tag, format, obj);
    }

    public static void d(String tag, String format, Object... obj) {
        log(LEVEL_DEBUG, tag, format, obj);
    }

    public static void i(String tag, String format, Object... obj) {
        log(LEVEL_INFO, tag, format, obj);
    }

    public static void w(String tag, String format, Object... obj) {
        log(LEVEL_WARNING, tag, format, obj);
    }

    public static void e(String tag, String format, Object... obj) {
        log(LEVEL_ERROR, tag, format, obj);
    }

    public static void f(String tag, String format, Object... obj) {
        log(LEVEL_FATAL, tag, format, obj);
    }
}
