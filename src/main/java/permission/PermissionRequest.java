/*
 * Fluent contract for a permission request: each setter returns the request so calls chain, start
 * runs it, and results arrive through the callbacks given to onGranted and onDenied.
 */
package permission;

import java.util.List;

import permissioncallback.Action;
import permissioncallback.Rationale;
import permissioncallback.RequestListener;

public interface PermissionRequest {

    PermissionRequest setPermissions(String... permissions);

    PermissionRequest setRequestListener(RequestListener requestListener);

    PermissionRequest setRationaleHandler(Rationale<List<String>> rationaleHandler);

    PermissionRequest onGranted(Action<List<String>> callback);

    PermissionRequest onDenied(Action<List<String>> callback);

    void start();
}
