/*
 * Resolves colors, dimensions, drawables and strings through the application's Resources, with a
 * theme lookup tried first for colors.
 */
package app.util;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

import app.context.AppConfig;

public class ResourceUtils  {
    /**
     * 从主题中解析颜色属性,失败时按颜色资源读取
     */
    public static int getThemeColor(int styleableId) {
        try {
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = AppConfig.application.getTheme();
            // The id is first treated as a theme attribute and resolved, following references, on
            // AppConfig.application's theme. When it does not resolve or an exception is thrown,
            // the same id is read as a plain color resource instead.
            boolean resolved = theme.resolveAttribute(styleableId, typedValue, true);
            if (resolved) {
                if (AppConfig.debug) {
                    Log.d("DYResUtils", typedValue.toString() + " " + theme.toString());
                }
                return typedValue.data;
            }
        } catch (Exception e) {
            if (AppConfig.debug) {
                Log.e("BaseThemeUtils", "主题或者id错误");
            }
        }
        return AppContextHolder.getAppContext().getResources().getColor(styleableId);
    }


    public static int getDimensionPixelSize(int id) {
        return AppContextHolder.getAppContext().getResources().getDimensionPixelSize(id);
    }

    public static Drawable getDrawable(int id) {
        return AppContextHolder.getAppContext().getResources().getDrawable(id);
    }

    public static String getString(int id) {
        return AppContextHolder.getAppContext().getResources().getString(id);
    }

    public static int parseColor(String color) {

        // Null or empty input gives 0, which is fully transparent. Anything else goes to
        // Color.parseColor, which throws on an unknown format.
        if (TextUtils.isEmpty(color)) {
            return 0;
        }
        return Color.parseColor(color);
    }
}
