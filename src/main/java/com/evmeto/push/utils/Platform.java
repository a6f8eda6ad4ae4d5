/*
 * Enumerates the supported push platforms; platform maps each constant to an upper-case label
 * equal to its name, so GETUI gives "GETUI". A null argument throws NullPointerException at the
 * switch.
 */
package com.evmeto.push.utils;

public enum Platform {
    //华为推送
    EMUI,
    //小米推送
    MIUI,
    //魅族推送
    FLYME,
    //极光推送
    JPUSH,
    //友盟推送
    UMENG,
    //个推推送
    GETUI;

    public static String platform(Platform platform) {
        switch (platform) {
            case FLYME:
                return "FLYME";
            case EMUI:
                return "EMUI";
            case MIUI:
                return "MIUI";
            case UMENG:
                return "UMENG";
            case JPUSH:
                return "JPUSH";
            case GETUI:
                return "GETUI";
            default:
                return "";
        }
    }
}
