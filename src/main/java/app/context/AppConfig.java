/*
 * Static process-wide settings; EventBus reads debug to decide whether to print caught stack
 * traces.
 */
package app.context;

import android.app.Application;

public class AppConfig {
    /**
     * 是否时 Debug 环境
     */
    public static boolean debug;

    public static String channel;

    public static String buildTime = "";

    /**
     * 提供上下文
     */
    public static Application application;
}
