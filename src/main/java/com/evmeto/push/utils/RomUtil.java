package com.evmeto.push.utils;

import android.os.Build;

/**
 * Which phone maker's system the app runs on.
 */
public class RomUtil {
    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
