/*
 * Stores and reads one package name in a private SharedPreferences file. Saving uses apply, so the
 * write finishes in the background; reads return an empty string when context is null or nothing
 * was saved.
 */
package keepalive;

import android.content.Context;

public class KeepAlivePrefs {
    public static final String PREFS_NAME = "kv_map_gt_keeplive";
    public static final String KEY_PKG = "kv_key_gt_keeplive_pkg";

    /**
     * 保存包名
     */
    public static void savePackageName(Context context, String pkgName) {
        // A null context makes saving a silent no-op.
        if (context == null) {
            return;
        }
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_PKG, pkgName)
                .apply();
    }

    /**
     * 获取包名
     */
    public static String getPackageName(Context context) {
        if (context == null) {
            return "";
        }
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_PKG, "");
    }
}
