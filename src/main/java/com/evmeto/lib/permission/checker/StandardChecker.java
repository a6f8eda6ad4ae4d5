/*
 * Checks granted permissions in two layers on Android 6.0 and up. The first is the package-manager
 * grant for this process; the second, where the permission maps to an app-op, is the app-op mode
 * for this uid and package. The first permission failing either layer returns false; an empty list
 * returns true, and below M every request is true. The varargs overload just wraps the array in a
 * list.
 */
package com.evmeto.lib.permission.checker;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

public final class StandardChecker implements PermissionChecker {

    public StandardChecker() {
    }

    @Override
    public boolean hasPermissions(Context context, String... permissions) {
        return hasPermissions(context, Arrays.asList(permissions));
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public boolean hasPermissions(Context context, List<String> permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        AppOpsManager appOpsManager = null;
        for (String permission : permissions) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_DENIED) {
                return false;
            }
            String op = AppOpsManager.permissionToOp(permission);
            if (!TextUtils.isEmpty(op)) {
                // AppOpsManager is fetched once, only when the first permission with an op is
                // reached.
                if (appOpsManager == null) {
                    appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                }
                // Any mode other than MODE_ALLOWED, such as MODE_IGNORED, counts as denied.
                if (appOpsManager.checkOpNoThrow(op, Process.myUid(), context.getPackageName()) != AppOpsManager.MODE_ALLOWED) {
                    return false;
                }
            }
        }
        return true;
    }
}
