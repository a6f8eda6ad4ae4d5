package app.util;

import android.content.Context;

import com.evmeto.lib.utils.DYDensityUtils;

/**
 * DYDensityUtils (dp, px and sp with the application's display metrics, rounded to the nearest
 * pixel) under the names the newer files call, plus dp to pixels with a given context's metrics.
 */
public class DensityUtils extends DYDensityUtils {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dip2px(float dp) {
        return dpToPx(dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(float dp) {
        return dpToPx(dp);
    }

    public static int dp(float dp) {
        return dpToPx(dp);
    }

    public static int toPx(float dp) {
        return dpToPx(dp);
    }
}
