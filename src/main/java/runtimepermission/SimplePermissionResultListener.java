package runtimepermission;

import java.util.List;

/**
 * PermissionResultListener with empty methods, to override only what is needed.
 */
public class SimplePermissionResultListener implements PermissionResultListener {
    @Override
    public void onGranted(List<String> permissions) {
    }

    @Override
    public void onDenied(List<String> permissions) {
    }

    @Override
    public void onAlwaysDenied(List<String> permissions) {
    }
}
