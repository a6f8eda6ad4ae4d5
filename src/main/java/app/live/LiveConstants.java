package app.live;

/**
 * 直播相关常量
 */
public class LiveConstants {
    
    /**
     * 首页页面名称
     */
    public static final String MAIN_ACTIVITY = "main_activity";
    
    /**
     * 直播页面名称
     */
    public static final String LIVE_ACTIVITY = "live_activity";
}
