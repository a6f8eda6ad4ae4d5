/*
 * Looks up installed packages through the context's PackageManager. Every path returns false or
 * null instead of throwing when the context is missing or the package manager call fails. Failures
 * are logged only when AppLog is enabled.
 */
package app.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import java.util.List;

import app.logger.AppLog;

public class AppUtils {
    public static boolean isPackageInstalled(Context context, String packageName) {
        // A null context or an empty name returns false without touching the package manager.
        // Otherwise the whole list from getInstalledPackages(0) is scanned, and names match
        // case-insensitively.
        if (context != null && !TextUtils.isEmpty(packageName)) {
            try {
                List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(0);
                if (installedPackages != null) {
                    for (PackageInfo packageInfo : installedPackages) {
                        if (packageName.equalsIgnoreCase(packageInfo.packageName)) {
                            return true;
                        }
                    }
                }
            } catch (Exception exception) {
                if (AppLog.isEnabled()) {
                    AppLog.logError("AppPackageUtil", Log.getStackTraceString(exception));
                }
            }
        }
        return false;
    }

    @Nullable
    public static List<ApplicationInfo> getInstalledApps(Context context) {
        if (context == null) {
            return null;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            // GET_META_DATA asks for each ApplicationInfo's metaData bundle to be filled in. A
            // null result means either no context or a failed call, so callers cannot tell the two
            // apart.
            return packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        } catch (Exception e) {
            if (AppLog.isEnabled()) {
                AppLog.logError("getInstalledApplications", Log.getStackTraceString(e));
            }
            return null;
        }
    }
}
