/*
 * String tags naming activities; LiveSleepManager matches the live one.
 */
package com.evmeto.module.base.common;

public class ActivityTag {
    public static final String mainActivityTag = "main_activity";
    public static final String liveActivityTag = "live_activity";
}
