/*
 * Reads one string from the application's manifest meta-data through PackageManager with
 * GET_META_DATA, returning null when the bundle or key is absent, the value is not a string, or
 * any exception is thrown.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MetaDataReader {

    public static String getMetaDataString(Context context,String key) {
        String metaData = null;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo != null ? applicationInfo.metaData : null;
            if (bundle != null) {
                metaData = bundle.getString(key);
            }
        } catch (Exception e) {
        }
        return metaData;
    }

}
