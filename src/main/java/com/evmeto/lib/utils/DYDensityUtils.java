/*
 * Converts between dp, sp and pixels using the application's display metrics.
 */
package com.evmeto.lib.utils;

import com.evmeto.lib.base.DYEnvConfig;

public class DYDensityUtils
{
    public static int dpToPx(float dp)
    {
        final float scale = DYEnvConfig.application.getResources().getDisplayMetrics().density;

        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * scale + 0.5f);
    }

    public static int pxToDp(float pixel)
    {
        final float scale = DYEnvConfig.application.getResources().getDisplayMetrics().density;

        return (int) (pixel / scale + 0.5f);
    }

    public static int spToPx(float dp) {
        // Unlike density, scaledDensity also includes the user's font scale setting.
        final float scale = DYEnvConfig.application.getResources().getDisplayMetrics().scaledDensity;

        return (int) (dp * scale + 0.5f);
    }
}
