/*
 * Resolves theme attributes to drawables and colors, and keeps a cached dark-mode flag. The flag
 * is persisted under DARK_MODE_KEY in the "themeConfig" preferences. isDarkModeActive loads the
 * cache, and getMainDrawable uses it to choose a gray-filtered or plain drawable. setDarkMode and
 * saveDarkMode write the setting back, and applyToolbarTheme reads the cached darkMode field
 * directly.
 */
package theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;

import androidx.annotation.AttrRes;
import androidx.appcompat.app.AppCompatDelegate;

import app.context.AppConfig;

import com.evmeto.lib.theme.R;

public class ThemeUtils {


    public static String logTag = "TAG_DY_Theme";

    public static final String DARK_MODE_KEY = "theme_dark_mode";
    /**
     * A value of -2 means not yet loaded. Otherwise the field holds an AppCompatDelegate
     * night-mode constant such as MODE_NIGHT_NO (1), MODE_NIGHT_YES (2) or
     * MODE_NIGHT_FOLLOW_SYSTEM (-1).
     */
    public static int darkMode = -2;
    /**
     * While this is true, isDarkModeActive rereads the preferences on every call. This class never
     * changes it.
     */
    public static boolean darkModeDirty = true;
    public static Context appContext;
    /**
     * Per-channel multiplier for red, green and blue in getGrayDrawable. Changing it affects only
     * drawables created afterwards.
     */
    public static float grayScale = 0.85f;

    /**
     * 这个方法主要是根据属性id获取主题对应的资源示例
     */
    public static Drawable getThemeDrawable(Context context, int attrId) {
        try {
            TypedValue theme_back = resolveThemeAttribute(context, attrId);
            // A resourceId of 0 means the attribute did not resolve to a resource. In that case
            // attrId itself is tried as a drawable id, and if it is not one the exception is
            // caught and null is returned.
            if (theme_back.resourceId == 0) {
                return context.getDrawable(attrId);
            }
            return context.getDrawable(theme_back.resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取对应的typedvalue
     */
    public static TypedValue resolveThemeAttribute(Context context, int attrId) {
        TypedValue typedValue = new TypedValue();
        // A null context yields an empty TypedValue with resourceId 0 and data 0 instead of
        // throwing.
        if (context == null) {
            if (AppConfig.debug)
                Log.e("BaseThemeUtils", "context==null");
            return typedValue;
        }
        Resources.Theme theme = context.getTheme();
        try {
            // Passing true follows reference chains, so resourceId and data hold the final
            // resource rather than an intermediate attribute.
            theme.resolveAttribute(attrId, typedValue, true);
            if (AppConfig.debug)
                Log.d("BaseThemeUtils", typedValue.toString() + " " + theme.toString());
        } catch (Exception e) {
            if (AppConfig.debug)
                Log.e("BaseThemeUtils", "主题或者id错误");
        }

        return typedValue;
    }

    /**
     * 根据属性id获取主题对应的drawable，深色模式下加灰度滤镜
     */
    public static Drawable getMainDrawable(Context context, int attrId) {
        //深色模式下返回灰度处理后的drawable
        if (isDarkModeActive()) {
            return getGrayDrawable(context, attrId);
        } else {
            return getThemeDrawable(context, attrId);
        }
    }

    /**
     * 获取去掉颜色的滤镜
     */
    public static Drawable getGrayDrawable(Context context, int attrId) {


        try {

            Drawable main_nearby = getThemeDrawable(context, attrId);
            // 创建灰度图

            ColorMatrix colorMatrix = new ColorMatrix();
            // Multiplies each RGB channel and leaves alpha at 1. With 0.85, a channel value of 200
            // becomes 170. A null drawable makes setColorFilter throw, which is caught, and null
            // is returned.
            colorMatrix.setScale(grayScale, grayScale, grayScale, 1);
            ColorMatrixColorFilter filterGrey = new ColorMatrixColorFilter(colorMatrix);
            // 设置灰度滤镜
            main_nearby.setColorFilter(filterGrey);
            return main_nearby;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }


    public static void saveDarkMode(Context context, int darkMode) {
        AppCompatDelegate.setDefaultNightMode(darkMode);
        // Writes to the same "themeConfig" file that isDarkModeActive reads. commit writes
        // synchronously. The static darkMode cache is not updated here, so setDarkMode sets it
        // before calling.
        SharedPreferences.Editor editor = context.getSharedPreferences("themeConfig", Context.MODE_MULTI_PROCESS).edit();
        editor.putInt(DARK_MODE_KEY, darkMode);
        editor.commit();
    }


    /**
     * 是否开启深色主题
     */
    public static boolean isDarkModeActive() {

        // Negative values include -1 (follow system). A stored follow-system value therefore keeps
        // being reread until it is replaced by MODE_NIGHT_YES below.
        if (darkModeDirty || darkMode < 0) {
            try {
                if (appContext == null) {
                    appContext = AppConfig.application;
                }
                SharedPreferences preferences = appContext.getSharedPreferences("themeConfig", Context.MODE_MULTI_PROCESS);
                // With no stored value, the mode defaults to MODE_NIGHT_NO, so the method returns
                // false.
                darkMode = preferences.getInt(DARK_MODE_KEY, AppCompatDelegate.MODE_NIGHT_NO);
                if (AppConfig.debug)
                    Log.d("BaseThemeUtils", "BaseThemeUtils isDarkMode:" + darkMode);
            } catch (Exception e) {
                Log.e("BaseThemeUtils", Log.getStackTraceString(e));
            } catch (InternalError e) {
                Log.e("BaseThemeUtils", Log.getStackTraceString(e));
            }
        }
        if(darkMode == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM){
            if (AppConfig.debug)
                Log.d("BaseThemeUtils", "MODE_NIGHT_FOLLOW_SYSTEM BaseThemeUtils isDarkMode:" + darkMode);
            // Masking uiMode isolates the night bits. When the system is in night mode the cache
            // becomes MODE_NIGHT_YES (2); otherwise it stays -1 and the method returns false.
            int nightMode = appContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            if (nightMode == Configuration.UI_MODE_NIGHT_YES) {
                darkMode = AppCompatDelegate.MODE_NIGHT_YES;
            }
        }
        return darkMode == AppCompatDelegate.MODE_NIGHT_YES;


    }

    /**
     * 主动设置上下文
     */
    public static void setAppContext(Context context) {
        appContext = context;
    }

    /**
     * 已废弃，使用 isDarkModeActive()
     */
    @Deprecated
    public static boolean isDarkModeDeprecated(Context context) {
        return isDarkModeActive();
    }

    /**
     * 切换皮肤主题style
     */
    public static void applyToolbarTheme(Context context) {
        if (context == null) {
            if (AppConfig.debug) Log.e("BaseThemeUtils", "context==null");
            return;
        }

        final int style;
        // Reads the cached field without reloading, so a -2 or -1 value, or one stale from an
        // earlier call, selects the day style.
        if (darkMode == AppCompatDelegate.MODE_NIGHT_YES) {
            style = R.style.CustomToolBarThemeNight;
        } else {
            style = R.style.CustomToolBarTheme;
        }
        context.setTheme(style);
    }


    /**
     * 设置深色模式
     */
    public static void setDarkMode(Context activity, boolean isNight) {
        // The default night mode is applied even when the method returns early below.
        AppCompatDelegate.setDefaultNightMode(isNight ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        // For example, if isNight is true but the stored mode is MODE_NIGHT_NO, the comparison
        // differs. The cache becomes 2, it is saved, and CustomToolBarThemeTranNight is applied.
        if (isNight == isDarkModeDeprecated(activity)) {
            return;

        } else {
            if (activity == null) {
                if (AppConfig.debug) Log.e("BaseThemeUtils", "context==null");
                return;
            }

            darkMode = isNight ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO;
            saveDarkMode(activity, darkMode);
            final int style;
            // The translucent style is applied to the application context when one exists, and
            // otherwise to the context that was passed in.
            Context reoreContext = AppConfig.application;
            if (reoreContext != null) {
                activity = reoreContext;
            }
            if (activity != null) {

                if (isNight) {
                    style = R.style.CustomToolBarThemeTranNight;

                } else {
                    style = R.style.CustomToolBarThemeTran;
                }
                activity.setTheme(style);
            }

            Log.d("BaseThemeUtils",
                    isNight + " BaseThemeUtils setDarkMode:" + darkMode);
        }


    }


    /***********************************以下为color colorstateList***************/

    /**
     * 根据attr获取颜色
     */
    public static int resolveThemeColor(Context context, int attrId) {
        TypedValue typedValue = new TypedValue();
        if (context == null) {
            if (AppConfig.debug)
                Log.e("BaseThemeUtils", "context==null");
            // A null context gives 0, the default data of a new TypedValue, which is fully
            // transparent black as a color.
            return typedValue.data;
        }
        Resources.Theme theme = context.getTheme();
        try {
            theme.resolveAttribute(attrId, typedValue, true);
            if (AppConfig.debug)
                Log.d("BaseThemeUtils", typedValue.toString() + " " + theme.toString());


        } catch (Exception e) {
            if (AppConfig.debug)
                Log.e("BaseThemeUtils", "主题或者id错误");
        }

        return typedValue.data;
    }


    /**
     * 根据attr获取ColorStateList，第一个为按下状态颜色，第二个为默认颜色
     */
    public static ColorStateList getColorStateList(Context context, @AttrRes int normalAttr, @AttrRes int selectedAttr) {
        int normalColor = resolveThemeColor(context, normalAttr);
        int selectedColor = resolveThemeColor(context, selectedAttr);
        // ColorStateList uses the first spec that matches. The empty spec matches every state, so
        // it must come last as the fallback. The pressed state gets normalAttr's color and all
        // other states get selectedAttr's color.
        return new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_pressed}, new int[]{}
        }, new int[]{
                normalColor, selectedColor
        });
    }


}
