/*
 * Default upload and config endpoints plus an AID string that is not final, so any code can
 * reassign it at runtime.
 */
package com.evmeto.lib.hawkeye;

public class Constants {
    public static final String defaultCommonUploadUrl = "https://collect.vendor.example/mapm/collect";
    public static final String defaultAPMConfigUrl = "https://apmconfig.vendor.example";
    public static final String defaultProbeUploadUrl = "https://collect.vendor.example/acp/collect";
    public static String AID = "android1";

}
