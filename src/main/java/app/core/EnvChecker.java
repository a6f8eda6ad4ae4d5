/*
 * Reports whether the running app is installed as a system app by testing the lowest bit of its
 * ApplicationInfo flags, ApplicationInfo.FLAG_SYSTEM; any failure answers false.
 */
package app.core;

import android.content.Context;

public final class EnvChecker {
    public static String TAG = "EnvUtil";
    
    public static boolean isSystemApp(Context context) {
        try {
            if ((context.getApplicationInfo().flags & 1) != 0) {
                return true;
            }
        } catch (Throwable th) {
        }
        return false;
    }
}
