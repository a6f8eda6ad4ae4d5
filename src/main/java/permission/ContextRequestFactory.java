/*
 * Factory that gives each PermissionHelper a request which only checks current permission state
 * and never asks the user.
 */
package permission;

import app.permission2.PermissionHelper;

public class ContextRequestFactory implements PermissionFactories.RequestFactory {
    @Override
    public PermissionRequest createRequest(PermissionHelper helper) {
        return new ContextPermissionRequest(helper);
    }
}
