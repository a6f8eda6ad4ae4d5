/*
 * Checks permission state once without asking the user. start looks up which requested permissions
 * are not held and calls onDenied with those, or calls onGranted with the full list when none are
 * missing. A rationale handler or request listener is accepted to satisfy the shared interface,
 * but neither is stored or used.
 */
package permission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.permission2.PermissionHelper;

import permissioncallback.Action;
import permissioncallback.Rationale;
import permissioncallback.RequestListener;

import com.evmeto.lib.permission.checker.StandardChecker;
import com.evmeto.lib.permission.checker.PermissionChecker;

/**
 * 只检查权限状态，不发起申请
 */
public class ContextPermissionRequest implements PermissionRequest {
    public PermissionHelper source;
    public String[] permissions;
    public Action<List<String>> grantedCallback;
    public Action<List<String>> deniedCallback;
    public static final PermissionChecker permissionChecker = new StandardChecker();


    public ContextPermissionRequest(PermissionHelper source) {
        this.source = source;
    }

    @Override
    public PermissionRequest setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    @Override
    public PermissionRequest setRationaleHandler(Rationale<List<String>> rationaleHandler) {
        return this;
    }

    @Override
    public PermissionRequest onGranted(Action<List<String>> callback) {
        this.grantedCallback = callback;
        return this;
    }

    @Override
    public PermissionRequest onDenied(Action<List<String>> callback) {
        this.deniedCallback = callback;
        return this;
    }

    @Override
    public PermissionRequest setRequestListener(RequestListener requestListener) {
        return this;
    }

    @Override
    public void start() {

        List<String> deniedPermissions = getDeniedPermissions(source, permissions);

        // setPermissions must run first; with an empty array nothing is missing, so granted is
        // reported.
        if (deniedPermissions.isEmpty()) {
            notifyGranted();
        } else {
            notifyDenied(deniedPermissions);
        }
    }


    /**
     * Notice that it's granted.
     */
    private void notifyGranted() {
        if (grantedCallback != null) {
            List<String> permissionList = Arrays.asList(permissions);
            try {
                grantedCallback.onAction(permissionList);
            } catch (Exception e) {
                if (deniedCallback != null) {
                    deniedCallback.onAction(permissionList);
                }
            }
        }
    }

    /**
     * Notice that it's denied.
     */
    private void notifyDenied(List<String> deniedPermissions) {
        if (deniedCallback != null) {
            deniedCallback.onAction(deniedPermissions);
        }
    }

    /**
     * Uses the shared StandardChecker and keeps the missing permissions in input order.
     */
    public static List<String> getDeniedPermissions(PermissionHelper helper, String... permissions) {
        List<String> denied = new ArrayList<>(1);
        for (String permission : permissions) {
            if (!permissionChecker.hasPermissions(helper.getContext(), permission)) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
