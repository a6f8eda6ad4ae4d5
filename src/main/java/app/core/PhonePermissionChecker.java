/*
 * Decides whether READ_PHONE_STATE may be treated as granted. It calls a static
 * checkSelfPermission(Context, String), found by reflection on class h0.c, and then lets a stored
 * preference override the result.
 */
package app.core;

import android.content.Context;

import java.lang.reflect.Method;

import app.protocol.AppEnv;
import app.protocol.ConfigKeys;

/**
 * 电话权限检测相关实现
 *
 */
public final class PhonePermissionChecker {
    public static boolean hasPhoneStatePermission() {
        final String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
        int permissionState = -1;
        try {
            Class<?> clazz = Class.forName("h0.c");
            Method methodGet = clazz.getMethod("checkSelfPermission", Context.class, String.class);
            // A return of 0 is taken as granted; any other value, including the initial -1, counts
            // as not granted.
            permissionState = (int) methodGet.invoke(null, AppEnv.getContext(), READ_PHONE_STATE);
        } catch (Throwable e) {
            // The retry looks up the same class and method. If it also throws, the method returns
            // false before the preference is ever read.
            try {
                Logger.debug("permission", "androidx not found, try v4");
                Class<?> clazz = Class.forName("h0.c");
                Method methodGet = clazz.getMethod("checkSelfPermission", Context.class, String.class);
                permissionState = (int) methodGet.invoke(null, AppEnv.getContext(), READ_PHONE_STATE);
            } catch (Throwable e1) {
                e1.printStackTrace();
                return false;
            }
        }

        try {
            PreferenceBackend prefs = ServiceLocator.getService(PreferenceBackend.class);
            // With CHECK_PHONE_STATE stored as false, the method returns true whatever the
            // permission state. An absent key defaults to true, and a null service also keeps the
            // real check.
            if (prefs != null && !prefs.getBoolean3(ConfigKeys.Permission.CHECK_PHONE_STATE, true)) {
                return true;
            }
            if (permissionState == 0) {
                Logger.debug("permission", "READ_PHONE_STATE granted");
                return true;
            } else {
                Logger.debug("permission", "READ_PHONE_STATE not granted");
                return false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }
}
