/*
 * Static logging facade over android.util.Log, used by calling the level-named methods with a tag
 * and message. Each level has a plain overload and one that takes a Throwable. The level fields
 * hold the android.util.Log priority constants, so callers can name a level without importing Log.
 * setLogLevel only overwrites logLevel, and logAtLevel has an empty body, so neither changes which
 * output is written.
 */
package app.core2;

import android.util.Log;

import androidx.annotation.NonNull;

public class Logger {
    /**
     * Starts at DEBUG; the other fields are fixed copies of Log's priority values, suitable as
     * arguments to setLogLevel or logAtLevel.
     */
    public static int logLevel = Log.DEBUG;
    public static int assertLevel = Log.ASSERT;
    public static int debugLevel = Log.DEBUG;
    public static int errorLevel = Log.ERROR;
    public static int infoLevel = Log.INFO;
    public static int verboseLevel = Log.VERBOSE;
    public static int warnLevel = Log.WARN;

    public static void setLogLevel(int level){
        logLevel = level;
    }

    // Only error, warn and wtf output reach android.util.Log; the other levels are discarded.
    public static void logAtLevel(@NonNull int level, @NonNull String tag, @NonNull String msg) {
    }

    public static void verbose(@NonNull String tag, @NonNull String msg){
    }

    public static void verbose(@NonNull String tag, @NonNull String msg, @NonNull Throwable tr){
    }

    public static void info(@NonNull String tag, @NonNull String msg){
    }

    public static void info(@NonNull String tag, @NonNull String msg, @NonNull Throwable tr){
    }

    public static void debug(@NonNull String tag, @NonNull String msg){
    }

    public static void debug(@NonNull String tag, @NonNull String msg, @NonNull Throwable tr){
    }

    public static void error(@NonNull String tag, @NonNull String msg){
        Log.e(tag, msg);
    }

    public static void warn(@NonNull String tag, @NonNull String msg){
        Log.w(tag, msg);
    }

    public static void wtf(@NonNull String tag, @NonNull String msg){
        Log.wtf(tag, msg);
    }

    /**
     * The Throwable overloads hand tr to Log, so its stack trace is written after the message
     * under the same tag.
     */
    public static void error(@NonNull String tag, @NonNull String msg, @NonNull Throwable tr){
        Log.e(tag, msg, tr);
    }

    public static void warn(@NonNull String tag, @NonNull String msg, @NonNull Throwable tr){
        Log.w(tag, msg, tr);
    }

    public static void wtf(@NonNull String tag, @NonNull String msg, @NonNull Throwable tr){
        Log.wtf(tag, msg, tr);
    }
}
