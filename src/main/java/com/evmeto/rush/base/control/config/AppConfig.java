/*
 * Holds the app_config key name as a shared compile-time string constant.
 */
package com.evmeto.rush.base.control.config;

public class AppConfig {
    public final static String APP_CONFIG = "app_config";

}
