package com.evmeto.lib.permission;

import java.util.List;

/**
 * Outcome of a DYPermissionHelper request.
 */
public interface DYPermissionListener {
    void onPermissionGranted(List<String> permissions);

    void onPermissionDenied(List<String> permissions);

    void onPermissionAlwaysDenied(List<String> permissions);
}
