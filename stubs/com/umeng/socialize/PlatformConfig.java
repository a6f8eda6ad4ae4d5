// Stand-in for the Umeng share SDK's platform keys (com.umeng.socialize.PlatformConfig): keeps what the app sets.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    public static final Map<String, String> values = new HashMap<>();

    public static void setWeixin(String appId, String appSecret) {
        values.put("weixin", appId);
    }

    public static void setQQZone(String appId, String appKey) {
        values.put("qq", appId);
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        values.put("sina", appKey);
    }

    public static void setWXFileProvider(String authority) {
        values.put("weixin.provider", authority);
    }

    public static void setQQFileProvider(String authority) {
        values.put("qq.provider", authority);
    }

    public static void setSinaFileProvider(String authority) {
        values.put("sina.provider", authority);
    }
}
