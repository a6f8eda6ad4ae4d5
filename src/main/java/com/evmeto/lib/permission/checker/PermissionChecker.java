package com.evmeto.lib.permission.checker;

import android.content.Context;

import java.util.List;

/**
 * Tells whether the app holds permissions.
 */
public interface PermissionChecker {
    boolean hasPermissions(Context context, String... permissions);

    boolean hasPermissions(Context context, List<String> permissions);
}
