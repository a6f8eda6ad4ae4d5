/*
 * Stores one-time launch permission flags as booleans in the prefs_permission store. Each mark
 * method writes true, and each check reads the flag back with false as the default, so nothing is
 * reported as done until the matching mark has run.
 */
package app.util2;

import store.ConfigStore;

/**
 * 权限相关存储
 */
public class PermissionPrefs {
    public static final String PREFS_NAME = "prefs_permission";
    // 登陆页完成请求权限标识
    public static final String KEY_LAUNCH_PERMISSION = "key_permission_launch";
    // 登陆页的权限申请前的弹窗是否展示过
    public static final String KEY_LAUNCH_SHOWN = "key_permission_launch_show";
    // 定位权限
    public static final String KEY_LOCATION_PERMISSION = "key_permission_location";

    /**
     * 登陆页申请权限完成标记
     */
    public static void markLaunchPermissionGranted() {
        // A new ConfigStore is built on every call. The mark and the check use the same store name
        // and key, which pairs this write with isLaunchPermissionGranted.
        new ConfigStore(PREFS_NAME).putBoolean(KEY_LAUNCH_PERMISSION, true);
    }

    /**
     * 登陆页面请求权限完成标记
     */
    public static boolean isLaunchPermissionGranted() {
        return new ConfigStore(PREFS_NAME).getBoolean(KEY_LAUNCH_PERMISSION, false);
    }

    /**
     * 标记登陆页的权限申请前的弹窗已展示过
     */
    public static void markLaunchShown() {
        // This pairs with isLaunchShown through KEY_LAUNCH_SHOWN in the same store.
        new ConfigStore(PREFS_NAME).putBoolean(KEY_LAUNCH_SHOWN, true);
    }

    /**
     * 登陆页的权限申请前的弹窗是否展示过
     */
    public static boolean isLaunchShown() {
        return new ConfigStore(PREFS_NAME).getBoolean(KEY_LAUNCH_SHOWN, false);
    }

}
