/*
 * Factory that gives each PermissionHelper a request that launches PermissionActivity to ask for
 * missing permissions.
 */
package permission;

import app.permission2.PermissionHelper;

public class ActivityRequestFactory implements PermissionFactories.RequestFactory {
    @Override
    public PermissionRequest createRequest(PermissionHelper helper) {
        return new ActivityPermissionRequest(helper);
    }
}
