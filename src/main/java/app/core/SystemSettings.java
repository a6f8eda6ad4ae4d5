/*
 * Reads and writes Settings.System values through the context's ContentResolver. Any Throwable
 * becomes null for reads and false for writes, so callers cannot tell an absent value from a
 * refused or failed access.
 */
package app.core;

import android.content.Context;
import android.provider.Settings;

public final class SystemSettings {
    public static String getSystemSetting(Context context, String name) {
        String result = null;
        try {
            result = Settings.System.getString(context.getContentResolver(), name);
        } catch (Throwable throwable) {
        }
        return result;
    }

    public static boolean putSystemSetting(Context context, String name, String value) {
        boolean result = false;
        try {
            result = Settings.System.putString(context.getContentResolver(), name, value);
        } catch (Throwable throwable) {
        }
        return result;
    }
}
