/*
 * Contract implemented by the location handlers to process a permission request.
 */
package app.location.permission;

import permission2.PermissionRequest;

public interface LocationHandler {

    /**
     * 处理定位权限请求
     */
    void handle(PermissionRequest request);

}
