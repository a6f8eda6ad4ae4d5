/*
 * Empty subclass returned by resolveActivityClass for the ":yuba" process.
 */
package com.evmeto.lib.permission;

public final class YbPermissionActivity extends PermissionActivity {
}
