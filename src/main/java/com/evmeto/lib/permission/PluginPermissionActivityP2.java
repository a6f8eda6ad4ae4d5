/*
 * Empty subclass returned by resolveActivityClass for the ":p2" process.
 */
package com.evmeto.lib.permission;

public final class PluginPermissionActivityP2 extends PermissionActivity {
}
