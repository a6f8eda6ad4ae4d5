/*
 * Returns the application Context stored in AppConfig.application and holds a constant file name
 * for key-value storage.
 */
package app.util;

import android.content.Context;

import app.context.AppConfig;

public class AppContextHolder {
    public static final String KV_FILE_NAME = "libutils_file_kv_file_name";

    public static Context getAppContext() {
        return AppConfig.application;
    }
}
