/*
 * Shared helpers for the work manager: a static log hook, a debug flag, null checks, and a search
 * for the Activity behind a Context.
 */
package app.workmanager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.context.AppConfig;

public class WorkUtils {
    public static LogSink logger;
    /**
     * Starts from AppConfig.debug when the class loads; setDebugEnabled can change it later.
     */
    public static boolean debugEnabled = AppConfig.debug;
    public static final String TAG = "dyworkmanager";

    public static void log(String message) {

        // Messages are dropped silently until setLogger installs a sink, whatever the debug flag
        // says.
        if (logger != null) {
            logger.log(TAG, message);
        }
    }


    @NonNull
    public static <T> T checkNotNull(@Nullable T reference) {
        return checkNotNull(reference, "Argument must not be null");
    }


    @NonNull
    public static <T> T checkNotNull(@Nullable T reference, @NonNull String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    @Nullable
    public static Activity findActivity(@NonNull Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }

        // Unwraps ContextWrapper layers recursively. For example, a ContextThemeWrapper around an
        // Activity yields that Activity. An Application resolves to null once its non-wrapper base
        // context is reached.
        if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            return findActivity(contextWrapper.getBaseContext());
        }
        return null;
    }
}
