/*
 * First chain step. It reports onGranted and stops the chain when the request lists no permissions
 * or when every listed permission passes its checker. Otherwise it stores the index of the first
 * failing permission on the request and lets the chain continue.
 */
package gardenor;

import app.imagecrop.PermissionCallback;
import helper.PermissionGroupMapper;
import permissionchecker.PermissionCheckerProvider;
import permission2.PermissionRequest;

public class GrantedPermissionStep extends BasePermissionStep {

    public GrantedPermissionStep(PermissionRequest request) {
        super(request);
    }

    @Override
    public boolean handle(PermissionRequest request) {
        String[] permissions = request.getPermissions();
        if (permissions == null || permissions.length == 0) {
            //如果null或者0长度，无需申请，直接回调授权成功
            PermissionCallback callback = request.getCallback();
            if (callback != null) {
                callback.onGranted();
            }
            return true;
        }
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            // Each permission is checked by its own checker against the permissions mapped from
            // it, and the loop stops at the first failure. For example, with three permissions
            // where the second fails, index 1 is stored and the third is never checked.
            if (!PermissionCheckerProvider.getChecker(permission)
                    .hasPermissions(request.getContext(), PermissionGroupMapper.permissionsFor(permission))) {
                request.setIndex(i);
                return false;
            }
        }
        PermissionCallback callback = request.getCallback();
        if (callback != null) {
            callback.onGranted();
        }

        return true;
    }
}
