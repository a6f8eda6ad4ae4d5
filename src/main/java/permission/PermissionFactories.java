package permission;

import app.permission2.PermissionHelper;

/**
 * Picks how a permission request runs for a host.
 */
public class PermissionFactories {
    public interface RequestFactory {
        PermissionRequest createRequest(PermissionHelper helper);
    }
}
