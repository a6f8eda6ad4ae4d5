package com.evmeto.lib.permission;

import java.util.List;

/**
 * DYPermissionListener with empty methods.
 */
public class DYPermissionListenerAdapter implements DYPermissionListener {
    @Override
    public void onPermissionGranted(List<String> permissions) {
    }

    @Override
    public void onPermissionDenied(List<String> permissions) {
    }

    @Override
    public void onPermissionAlwaysDenied(List<String> permissions) {
    }
}
