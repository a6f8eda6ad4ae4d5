/*
 * Provides a static logging front end that does nothing until `enabled` is set, apart from
 * `logToFile`. When `useLogcat` is true, most text methods write to Android `Log`. They use a tag
 * built by `getTag` and a message prefixed by `getCallerInfo` with the calling class and method.
 * Otherwise they hand the raw tag and message to `PrettyLogger`. The XML, JSON, object and varargs
 * methods go to `PrettyLogger` whatever `useLogcat` is. `d`, `log`, `logErrorWithStack` and
 * `logDebugNotify` go to `Log` directly. An optional `LogListener` sees only `logDebugNotify`
 * calls.
 */
package app.logger;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;

public class AppLog {

    public static final String TAG_PREFIX_1 = "alice-";
    public static final String TAG_PREFIX_2 = "bob-";
    public static final String TAG_PREFIX_3 = "carol-";
    public static final String TAG_PREFIX_4 = "dave-";
    public static final String TAG_PREFIX_5 = "erin-";
    public static final String TAG_PREFIX_6 = "frank-";
    public static final String TAG_PREFIX_7 = "grace-";
    public static final String TAG_PREFIX_8 = "heidi-";
    public static final String TAG_PREFIX_9 = "ivan-";
    public static final String TAG_PREFIX_10 = "judy-";
    public static final String TAG_PREFIX_11 = "mallory-";
    public static final String TAG_PREFIX_12 = "oscar-";
    /**
     * Starts false, so every gated method is silent until `setEnabled(true)` is called;
     * `logToFile` does not check it.
     */
    public static boolean enabled = false;
    /**
     * Chooses between Android `Log` (true) and `PrettyLogger` (false) in the methods that test it.
     */
    public static boolean useLogcat = true;
    public static final String PACKAGE_NAME = "com.nimbus";
    /**
     * Read only by `logDebugNotify`; null means no listener is told.
     */
    public static AppLog.LogListener listener;


    public static void setEnabled(boolean enabled) {
        AppLog.enabled = enabled;
    }

    public static void setUseLogcat(boolean useLogcat) {
        AppLog.useLogcat = useLogcat;
    }

    public static void logInfo(String tag, String message) {
        if (enabled) {
            if (useLogcat) {
                Log.i(getTag(tag), getCallerInfo(message));
            } else {
                // The `PrettyLogger` branch gets the caller's tag unprefixed, with no caller-info
                // prefix.
                PrettyLogger.tag(tag).wtf(message);
            }
        }
    }

    public static void logXml(String tag, String message) {
        if (enabled) {
            PrettyLogger.tag(tag).xml(message);
        }
    }

    public static void logInfoDefault(String message) {
        if (enabled) {
            if (useLogcat) {
                Log.i(getTag(null), getCallerInfo(message));
            } else {
                PrettyLogger.wtf(message);
            }
        }

    }

    public static void logXmlDefault(String message) {
        if (enabled) {
            PrettyLogger.xml(message);
        }
    }

    public static void logDebugDefault(String message) {
        if (enabled) {
            if (useLogcat) {
                Log.i(getTag(null), getCallerInfo(message));
            } else {
                PrettyLogger.wtf(message);
            }
        }
    }

    public static void logVerboseDefault(String message) {
        if (enabled) {
            if (useLogcat) {
                Log.i(getTag(null), getCallerInfo(message));
            } else {
                PrettyLogger.wtf(message);
            }
        }
    }

    public static void logJson(String tag, String obj) {
        if (enabled) {
            PrettyLogger.tag(tag).json(obj);
        }

    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Same as isEnabled; callers use it to skip building a message nobody will see.
     */
    public static boolean debug() {
        return enabled;
    }

    /**
     * Any object is accepted; `String.valueOf` turns null into the text "null" before the caller
     * prefix is added.
     */
    public static void d(String tag, Object message) {
        if (enabled) {
            Log.d(getTag(tag), getCallerInfo(String.valueOf(message)));
        }
    }

    public static void log(String message) {
        if (enabled) {
            Log.i(getTag(null), getCallerInfo(message));
        }
    }

    public static void log(String tag, String message) {
        if (enabled) {
            Log.i(getTag(tag), getCallerInfo(message));
        }
    }

    public static void logError(String tag, String msg) {
        if (enabled) {
            if (useLogcat) {
                Log.e(getTag(tag), getCallerInfo(msg));
            } else {
                PrettyLogger.tag(tag).warn(msg);
            }
        }
    }

    public static void logInfoWithTag(String tag, String message) {
        if (enabled) {
            if (useLogcat) {
                Log.i(getTag(tag), getCallerInfo(message));
            } else {
                PrettyLogger.tag(tag).wtf(message);
            }
        }
    }

    /**
     * The arguments are joined by `join`, so each is followed by a space.
     */
    public static void logWtf(Object... objs) {
        if (enabled) {
            String message = join(objs);
            PrettyLogger.wtf(message);
        }
    }

    public static void logVerbose(Object... objs) {
        if (enabled) {
            String message = join(objs);
            PrettyLogger.verbose(message);
        }
    }


    public static void logJsonDefault(String message) {
        if (enabled) {
            PrettyLogger.json(message);
        }
    }

    public static void logErrorDefault(String msg) {
        if (enabled) {
            if (useLogcat) {
                Log.e(getTag(null), getCallerInfo(msg));
            } else {
                // With `useLogcat` off, the message goes through `PrettyLogger.logMessage` with no
                // tag.
                PrettyLogger.logMessage(msg);
            }
        }
    }

    /**
     * Prefixes the given tag with `PACKAGE_NAME` and a hyphen, e.g. tag "net" gives `PACKAGE_NAME`
     * + "-net". A null or empty tag, or one equal to `PACKAGE_NAME`, yields `PACKAGE_NAME` alone,
     * so it is never prefixed twice.
     */
    public static String getTag(String tag) {
        if (!TextUtils.isEmpty(tag) && !PACKAGE_NAME.equals(tag)) {
            return PACKAGE_NAME + "-" + tag;
        }
        return PACKAGE_NAME;
    }

    public static void logInfoAll(Object... objs) {
        if (enabled) {
            String message = join(objs);
            PrettyLogger.info(message);
        }
    }

    /**
     * Writes content straight to a new file whether or not logging is enabled. The name is the
     * prefixed tag plus a second-resolution timestamp, so two calls with the same tag in one
     * second share a file name.
     */
    public static void logToFile(String tag, String content) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        java.util.Date date = new java.util.Date();
        String time = dateFormat.format(date);
        String fileName = getTag(tag) + "-" + time + ".log";
        // The directory string ends with a separator because `writeTextFile` concatenates it
        // directly with the file name.
        FileUtils.writeTextFile(FileUtils.getLogDirectory() + File.separator + "log" + File.separator, fileName, content);
    }

    public static void logDebugWithTag(String tag, String message) {
        if (enabled) {
            if (useLogcat) {
                Log.i(getTag(tag), getCallerInfo(message));
            } else {
                PrettyLogger.tag(tag).wtf(message);
            }
        }
    }

    public static void logVerboseWithTag(String tag, String message) {
        if (enabled) {
            if (useLogcat) {
                Log.i(getTag(tag), getCallerInfo(message));
            } else {
                PrettyLogger.tag(tag).wtf(message);
            }
        }
    }

    public static void logDebug(String message) {
        if (enabled) {
            if (useLogcat) {
                Log.i(getTag(null), getCallerInfo(message));
            } else {
                PrettyLogger.wtf(message);
            }
        }
    }

    /**
     * A null tag makes the stack trace appear under the bare `PACKAGE_NAME` tag.
     */
    public static void logException(Throwable throwable) {
        logErrorWithStack(null, throwable);
    }

    public static void logDebugNotify(String tag, String message) {
        if (enabled) {
            if (listener != null) {
                // The listener receives the caller's raw tag and message, before `getTag` and
                // `getCallerInfo` are applied.
                listener.log(tag, message);
            }
            Log.d(getTag(tag), getCallerInfo(message));
        }
    }

    public static void logErrorWithStack(String tag, final Throwable tr) {
        if (enabled) {
            Log.e(getTag(tag), Log.getStackTraceString(tr));
        }
    }

    public static void logMessage(Object... objs) {
        if (enabled) {
            String message = join(objs);
            PrettyLogger.logMessage(message);
        }

    }

    /**
     * Builds "『Class.method()』message" for the code that called the logging method, using only the
     * simple class name. For example, a caller `x.y.Foo.bar()` logging "hi" gives "『Foo.bar()』hi";
     * a null or empty message leaves just the bracket.
     */
    public static String getCallerInfo(String message) {
        // 下标2为调用日志方法的那一层
        StackTraceElement[] elements = new Throwable().fillInStackTrace().getStackTrace();
        // Index 0 is this method and index 1 the `AppLog` method that called it. The index only
        // points at the real caller when `getCallerInfo` is invoked directly from an `AppLog`
        // logging method.
        StackTraceElement targetElement = elements[2];
        String className = targetElement.getClassName();
        className = className.substring(className.lastIndexOf(".") + 1, className.length());
        StringBuilder builder = new StringBuilder();
        builder.append("『" + className);
        builder.append(".");
        builder.append(targetElement.getMethodName()).append("()』");
        builder.append(TextUtils.isEmpty(message) ? "" : message);
        return builder.toString();
    }

    public static void logObject(Object... objs) {
        if (enabled) {
            String content = join(objs);
            PrettyLogger.object(content);
        }

    }


    /**
     * Appends each element followed by one space, so `join("a", null, 3)` gives "a null 3 " with a
     * trailing space. A null array gives "null" with no space, and an empty array gives "".
     */
    public static String join(Object... objs) {
        StringBuilder builder = new StringBuilder();
        if (objs != null) {
            for (Object obj : objs) {
                if (obj == null) {
                    builder.append("null");
                    builder.append(" ");
                } else {
                    builder.append(obj);
                    builder.append(" ");
                }
            }
        } else {
            builder.append("null");
        }
        return builder.toString();
    }

    public static void setListener(LogListener l) {
        listener = l;
    }


    /**
     * Callback that `logDebugNotify` invokes synchronously on the logging thread.
     */
    public interface LogListener {
        void log(String tag, String message);
    }
}
