/*
 * Reads colors, strings, drawables and pixel sizes from the app's resources through the context
 * held by DYLibUtilsConfig. resolveColor first tries the application theme from DYEnvConfig.
 */
package com.evmeto.lib.utils;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

import com.evmeto.lib.base.DYEnvConfig;

public class DYResUtils {


    /**
     * 先按主题属性解析颜色，解析不到时按颜色资源 id 读取
     */
    public static int resolveColor(int attr) {
        try {
            TypedValue value = new TypedValue();
            Resources.Theme theme = DYEnvConfig.application.getTheme();
            // With resolveRefs true, a theme attribute that points at a color resource is followed
            // down to its value, so data holds the color int.
            if (theme.resolveAttribute(attr, value, true)) {
                if (DYEnvConfig.debug)
                    Log.d("DYResUtils", value.toString() + " " + theme.toString());
                return value.data;
            }
        } catch (Exception e) {
            if (DYEnvConfig.debug)
                Log.e("BaseThemeUtils", "主题或者id错误");
        }
        // Reached when the theme lacks the attribute or resolving threw. attr is then read as a
        // color resource id, and getColor throws Resources.NotFoundException if it is not one.
        return DYLibUtilsConfig.getContext().getResources().getColor(attr);
    }

    public static String getString2(int resId) {
        return DYLibUtilsConfig.getContext().getResources().getString(resId);
    }

    public static Drawable getDrawable2(int resId) {
        return DYLibUtilsConfig.getContext().getResources().getDrawable(resId);
    }

    public static int getDimensionPixelSize2(int resId) {
        return DYLibUtilsConfig.getContext().getResources().getDimensionPixelSize(resId);
    }

    /**
     * 空字符串返回 0
     */
    public static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            // Null also returns 0, since TextUtils.isEmpty treats null as empty. 0 is fully
            // transparent in ARGB.
            return 0;
        }
        // Accepts forms such as #RRGGBB, #AARRGGBB or a color name. Anything else throws
        // IllegalArgumentException.
        return Color.parseColor(color);
    }

}
