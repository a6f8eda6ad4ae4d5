/*
 * Declares one public string constant, the key "app_config".
 */
package ed;

/**
 * App 配置信息
 */

public class AppConfig {

    public static final String APP_CONFIG_KEY = "app_config";

}
