package runtimepermission;

import java.util.List;

/**
 * Outcome of a request: granted, denied for now, or denied with "don't ask again".
 */
public interface PermissionResultListener {
    void onGranted(List<String> permissions);

    void onDenied(List<String> permissions);

    void onAlwaysDenied(List<String> permissions);
}
