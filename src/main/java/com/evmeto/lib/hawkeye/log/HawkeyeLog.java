package com.evmeto.lib.hawkeye.log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Hawkeye's own log: every line goes to the Logger the app sets (Hawkeye.init routes it to AppLog);
 * with none set, nothing is written.
 */
public class HawkeyeLog {

    public interface Logger {
        void d(@NonNull String tag, @NonNull String msg, @NonNull Object... args);

        void d(@NonNull String tag, @Nullable Throwable t, @NonNull String msg, @NonNull Object... args);
    }

    private static volatile Logger logger;

    public static void setLogger(Logger l) {
        logger = l;
    }

    public static void d(String tag, String msg, Object... args) {
        Logger l = logger;
        if (l != null) {
            l.d(tag, msg == null ? "" : msg, args);
        }
    }

    public static void d(String tag, Throwable t, String msg, Object... args) {
        Logger l = logger;
        if (l != null) {
            l.d(tag, t, msg == null ? "" : msg, args);
        }
    }
}
