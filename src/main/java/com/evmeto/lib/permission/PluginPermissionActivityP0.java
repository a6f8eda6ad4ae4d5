/*
 * Empty subclass returned by resolveActivityClass for the ":p0" process.
 */
package com.evmeto.lib.permission;

public final class PluginPermissionActivityP0 extends PermissionActivity {
}
