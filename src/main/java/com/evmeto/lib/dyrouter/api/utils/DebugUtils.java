/*
 * Reports, once per debug build, whether that build is newly run, by checking AppConfig.buildTime
 * against the build time kept in private preferences.
 */
package com.evmeto.lib.dyrouter.api.utils;

import android.content.Context;
import android.content.SharedPreferences;

import app.context.AppConfig;

import com.evmeto.lib.elsatix.log.StepLog;

/**
 * <p>
 * DEBUG 工具
 * debug 包且 buildTime 与上次记录的不同（即不是同一次打包）时返回 true，并记录本次 buildTime
 * </p>
 */

public class DebugUtils {
    public static boolean isDebugMode(Context context) {
        String buildTime = AppConfig.buildTime;
        boolean beFirstInstalled = false;
        SharedPreferences prefs = context.getSharedPreferences("SP_DYROUTER_CACHE", Context.MODE_PRIVATE);
        StepLog.logState("DYRouter", StepLog.STATE.SUCCESS, "DebugUtils DEBUG " + AppConfig.debug);
        StepLog.logState("DYRouter", StepLog.STATE.SUCCESS, "buildTime " + buildTime);
        StepLog.logState("DYRouter", StepLog.STATE.SUCCESS, "LAST_BUILD_TIME " + prefs.getString("LAST_BUILD_TIME", ""));
        // A missing key reads as the empty string, and release builds never pass this test.
        if (AppConfig.debug && !buildTime.equals(prefs.getString("LAST_BUILD_TIME", ""))) {
            beFirstInstalled = true;
        }
        if (beFirstInstalled) {
            // Storing the time makes later calls return false until buildTime changes, so true is
            // seen once per build.
            prefs.edit().putString("LAST_BUILD_TIME", buildTime).apply();
        }
        return beFirstInstalled;
    }
}
