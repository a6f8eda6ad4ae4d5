package com.evmeto.lib.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import app.util.ScreenUtils;

/**
 * The older name of {@link ScreenUtils} (screen size, orientation, status bar), with the
 * context-taking forms the older callers use. Sizes come from the context's display metrics.
 */
public class DYWindowUtils extends ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getScreenDensity() {
        return getDensity();
    }

    public static int getScreenWidthDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) (dm.widthPixels / dm.density);
    }

    public static int getWindowWidth() {
        return getScreenWidth();
    }

    public static int getWindowWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getWindowHeight(Context context) {
        return getScreenHeight(context);
    }
}
