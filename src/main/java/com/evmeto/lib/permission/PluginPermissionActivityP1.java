/*
 * Empty subclass returned by resolveActivityClass for the ":p1" process.
 */
package com.evmeto.lib.permission;

public final class PluginPermissionActivityP1 extends PermissionActivity {
}
