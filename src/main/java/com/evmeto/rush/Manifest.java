/*
 * Permission name constants for push components, grouped in the nested permission class.
 */
package com.evmeto.rush;

/**
 * Permission names used by push components. Three derive from APPLICATION_ID, e.g.
 * "com.evmeto.rush.permission.C2D_MESSAGE".
 */
public final class Manifest {
  public static final class permission {
    /**
     * For this build it resolves to "getui.permission.GetuiService.com.evmeto.rush".
     */
    public static final String GETUI_SERVICE_PERMISSION="getui.permission.GetuiService."+BuildConfig.APPLICATION_ID;
    /**
     * This uses a literal package prefix, so it stays the same if APPLICATION_ID changes.
     */
    public static final String MIPUSH_RECEIVE_PERMISSION="com.evmeto.rush.permission.MIPUSH_RECEIVE";
    public static final String MESSAGE_PERMISSION="com.evmeto.rush.push.permission.MESSAGE";
    public static final String C2D_MESSAGE_PERMISSION=BuildConfig.APPLICATION_ID+".permission.C2D_MESSAGE";
    public static final String PROCESS_PUSH_MSG_PERMISSION=BuildConfig.APPLICATION_ID+".permission.PROCESS_PUSH_MSG";
    public static final String TMF_SHARK_PERMISSION="com.evmeto.rush.permission.TMF_SHARK";
  }
}
