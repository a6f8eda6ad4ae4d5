/*
 * Routes log lines, error reports, flag changes, dot events and typed reports to sinks held in
 * static fields. Each call does nothing until its sink is set. register places a sink by type
 * constant, and setReporter sets the reporter separately. dispatchError, log, dot and report read
 * those fields when they are called, so a sink registered later takes effect on the next call.
 */
package app.log;

import java.util.HashMap;

import app.logger.AppLog;

// 将日志、开关回调和打点转发给已注册的实现
public class Logger {
    /**
     * The same constants pick the target in both register and dispatchError. TYPE_DOT_REPORT has a
     * case only in register, and TYPE_FLAG_ENABLE only in dispatchError.
     */
    public static final int TYPE_LOG = 1;
    public static final int TYPE_FLAG_DISABLE = 2;
    public static final int TYPE_FLAG_ENABLE = 3;
    public static final int TYPE_DOT_REPORT = 4;

    public interface DotSink extends LogBase {
        void doDot(String prefix, HashMap<String, String> map);
    }

    public interface LogSink extends LogBase {

        int ERROR_TYPE_NORMAL = 1;
        int ERROR_TYPE_EXCEPTION = 2;

        void log(String log);

        void error(String errorName, String location, String context, String exception);

        void errorWithCause(String errorName, String location, String context, String msg, Exception exception);

    }

    public interface FlagListener extends LogBase {
        void onFlag(boolean flag);
    }


    /**
     * Shared parent type, so register can take any kind of sink and sort it with instanceof.
     */
    public interface LogBase {
        int TYPE_NONE = -1;
    }


    /**
     * Plain static fields. A later register or setReporter call replaces the previous sink.
     */
    public static LogSink logSink;
    public static FlagListener flagListener;
    public static Reporter reporter;
    public static DotSink dotSink;

    /**
     * params must match the shape of the sink method exactly: five values for ERROR_TYPE_NORMAL
     * and four for ERROR_TYPE_EXCEPTION. Null params, any other count, or any other errorType are
     * dropped silently.
     */
    public static void dispatchError(int type, int errorType, Object... params) {
        switch (type) {
            case TYPE_LOG:
                if (logSink != null) {
                    if (errorType == LogSink.ERROR_TYPE_NORMAL) {
                        if (params != null && params.length == 5) {
                            // If an argument has the wrong type, the ClassCastException is caught
                            // and its message goes to AppLog instead of the sink.
                            try {
                                logSink.errorWithCause((String) params[0], (String) params[1], (String) params[2], (String) params[3], (Exception) params[4]);
                            } catch (ClassCastException e) {
                                AppLog.logErrorDefault(e.getLocalizedMessage());
                            }
                        }

                    } else if (errorType == LogSink.ERROR_TYPE_EXCEPTION) {
                        if (params != null && params.length == 4) {
                            try {
                                logSink.error((String) params[0], (String) params[1], (String) params[2], (String) params[3]);
                            } catch (ClassCastException e) {
                                AppLog.logErrorDefault(e.getLocalizedMessage());
                            }
                        }
                    }
                }
                break;
            // Both flag types go to the one listener registered under TYPE_FLAG_DISABLE, which
            // receives false here and true for TYPE_FLAG_ENABLE.
            case TYPE_FLAG_DISABLE:
                if (flagListener != null) {
                    flagListener.onFlag(false);
                }
                break;
            case TYPE_FLAG_ENABLE:
                if (flagListener != null) {
                    flagListener.onFlag(true);
                }
                break;
        }
    }

    public static void register(int type, LogBase obj) {
        switch (type) {
            case TYPE_LOG:
                // An object of the wrong interface for its type is ignored, and the previous sink
                // stays in place.
                if (obj instanceof LogSink) {
                    logSink = (LogSink) obj;
                }
                break;
            case TYPE_FLAG_DISABLE:
                if (obj instanceof FlagListener) {
                    flagListener = (FlagListener) obj;
                }
                break;
            case TYPE_DOT_REPORT:
                if (obj instanceof DotSink) {
                    dotSink = (DotSink) obj;
                }
                break;
            default:
                break;
        }
    }

    public static void setReporter(Reporter reporter) {
        Logger.reporter = reporter;
    }

    /**
     * The message is dropped when no Reporter has been set.
     */
    public static void report(int type, String tag, String message) {
        if (reporter != null) {
            reporter.report(type, tag, message);
        }
    }

    public interface Reporter {
        void report(int type, String tag, String message);
    }

    public static void log(String msg) {
        if (logSink != null) {
            logSink.log(msg);
        }
    }

    public static void dot(String eventName, HashMap<String, String> params) {
        if (dotSink != null) {
            dotSink.doDot(eventName, params);
        }
    }


}
