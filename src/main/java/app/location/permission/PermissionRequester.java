/*
 * Wraps runtimepermission.PermissionManager so callers receive a PermissionResultListener with
 * three outcomes: granted, denied, or denied with no further asking. The denied branch asks
 * hasAlwaysDeniedPermission which case applies before choosing onAlwaysDenied or onDenied. The
 * array form also attaches a request listener for start and end events; the single-permission form
 * does not.
 */
package app.location.permission;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.List;

public class PermissionRequester {

    /**
     * 申请权限
     */
    public static void requestPermissions(Context context,
                                          String[] permissions,
                                          final runtimepermission.PermissionResultListener callback,
                                          runtimepermission.PermissionRequestListener rationaleListener) {
        // A null context or no permissions returns before any request, so neither listener is ever
        // called and callers get no result at all.
        if (context == null || permissions == null || permissions.length == 0) {
            return;
        }
        // start() launches the request once both result actions are attached.
        runtimepermission.PermissionManager.with(context).runtime()
                .permission(permissions)
                .onGranted(new runtimepermission.PermissionAction<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // A null callback makes the grant a no-op.
                        if (callback != null) {
                            callback.onGranted(permissions);
                        }
                    }
                })
                .onDenied(new runtimepermission.PermissionAction<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        // A null callback makes the denial a no-op, as on the grant side.
                        if (callback == null) {
                            return;
                        }
                        // 分清是不再询问还是临时拒绝
                        if (runtimepermission.PermissionManager.hasAlwaysDeniedPermission(context, permissions)) {
                            // 权限被永久拒绝
                            callback.onAlwaysDenied(permissions);
                        } else {
                            // 权限被拒绝
                            callback.onDenied(permissions);
                        }
                    }
                })
                .requestListener(rationaleListener)
                .start();
    }

    /**
     * 申请权限
     */
    public static void requestPermission(Context context,
                                         String permission,
                                         final runtimepermission.PermissionResultListener callback) {
        // TextUtils.isEmpty treats both null and the empty string as missing, returning without a
        // request or any callback.
        if (context == null || TextUtils.isEmpty(permission)) {
            return;
        }
        runtimepermission.PermissionManager.with(context).runtime()
                .permission(permission)
                .onGranted(new runtimepermission.PermissionAction<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        if (callback != null) {
                            callback.onGranted(permissions);
                        }
                    }
                })
                .onDenied(new runtimepermission.PermissionAction<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        if (callback == null) {
                            return;
                        }
                        // 分清是不再询问还是临时拒绝
                        if (runtimepermission.PermissionManager.hasAlwaysDeniedPermission(context, permissions)) {
                            // 权限被永久拒绝
                            callback.onAlwaysDenied(permissions);
                        } else {
                            // 权限被拒绝
                            callback.onDenied(permissions);
                        }
                    }
                }).start();
    }

}
