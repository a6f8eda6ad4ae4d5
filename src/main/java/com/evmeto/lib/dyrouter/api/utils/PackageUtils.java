package com.evmeto.lib.dyrouter.api.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

/**
 * Tells whether the app's version code differs from the one saved with the route cache.
 */
public class PackageUtils {
    /** The current version code when it differs from the saved one; 0 otherwise. */
    public static int NEW_VERSION_CODE;

    public static boolean isNewVersion(Context context) {
        int versionCode = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            return true;
        }
        SharedPreferences sp = context.getSharedPreferences("SP_DYROUTER_CACHE", Context.MODE_PRIVATE);
        if (sp.getInt("LAST_VERSION_CODE", -1) != versionCode) {
            NEW_VERSION_CODE = versionCode;
            return true;
        }
        return false;
    }
}
