/*
 * Wraps the system clipboard for reading and writing plain text or whole ClipData. Each method
 * returns quietly on a null context and catches any exception, so clipboard failures never reach
 * the caller. Writes replace the primary clip, reads look only at the primary clip, and text reads
 * take only its first item. Errors are logged under one tag when AppLog is enabled.
 */
package app.device;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import app.logger.AppLog;

public class ClipboardUtil {
    public static void copyText(Context context, CharSequence charSequence) {
        ClipboardManager clipboardManager;
        ClipData clipData;
        if (context == null) {
            return;
        }
        try {
            // The service is looked up by the literal name "clipboard". If it comes back null,
            // setPrimaryClip throws and the catch below swallows it, so the copy silently does
            // nothing.
            clipboardManager = (ClipboardManager)context.getSystemService("clipboard");
            // A null label is passed, so the clip carries only the text.
            clipData = ClipData.newPlainText(null, charSequence);
            clipboardManager.setPrimaryClip(clipData);
            return;
        } catch (Exception exception) {
            if (AppLog.isEnabled()) {
                AppLog.logError("ClipboardUtil", Log.getStackTraceString(exception));
            }
            return;
        }
    }

    public static String readText(Context context) {
        // An empty string, never null, is returned when there is no context, no clipboard service,
        // no primary clip, or any exception.
        String fallback = "";
        if (context == null) {
            return fallback;
        }
        try {
            ClipData clipData;
            ClipboardManager clipboardManager = (ClipboardManager)context.getSystemService("clipboard");
            if (clipboardManager != null && (clipData = clipboardManager.getPrimaryClip()) != null) {
                // Only item 0 is read. coerceToText turns a URI or intent item into a text form,
                // so a clip that is not text still yields a string.
                return clipData.getItemAt(0).coerceToText(context).toString();
            }
            return fallback;
        } catch (Exception exception) {
            if (!AppLog.isEnabled()) return fallback;
            AppLog.logError("ClipboardUtil", Log.getStackTraceString(exception));
            return fallback;
        }
    }

    public static void setClip(Context context, ClipData clipData) {
        ClipboardManager clipboardManager;
        // A null clip is ignored rather than clearing the clipboard.
        if (context == null || clipData == null) {
            return;
        }
        try {
            clipboardManager = (ClipboardManager)context.getSystemService("clipboard");
            clipboardManager.setPrimaryClip(clipData);
            return;
        } catch (Exception exception) {
            if (AppLog.isEnabled()) {
                AppLog.logError("ClipboardUtil", Log.getStackTraceString(exception));
            }
            return;
        }
    }

    @Nullable
    public static ClipData getClip(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ClipboardManager clipboardManager = (ClipboardManager)context.getSystemService("clipboard");
            if (clipboardManager != null) {
                // The primary clip is returned as is. Null comes back for no context, no service,
                // no clip, or an exception, so callers must null-check.
                return clipboardManager.getPrimaryClip();
            }
            return null;
        } catch (Exception exception) {
            if (AppLog.isEnabled()) {
                AppLog.logError("ClipboardUtil", Log.getStackTraceString(exception));
            }
            return null;
        }
    }
}
