package app.util;

import android.content.Context;

/**
 * dp and sp to pixels with the application's display metrics (or the given context's), rounded to
 * the nearest pixel.
 */
public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dpToPx(AppContextHolder.getAppContext(), dp);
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

    /** Follows the user's font size (scaledDensity). */
    public static int spToPx(float sp) {
        return (int) (sp * AppContextHolder.getAppContext().getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
