/*
 * Styles an Activity's status bar across Android versions. On 5.0 and above it sets window flags
 * and the window's status bar color. On 4.4 it sets the translucent status flag and adds a View
 * the height of the status bar to the decor view or the content frame. Methods that check the
 * version return early below 4.4. Several methods then change the first child of the content frame
 * so the layout either fits below the bar or draws behind it, which needs setContentView to have
 * run first. Icon darkness is set through system UI flags on 6.0 and above, and through reflection
 * on two vendor systems.
 */
package app.util2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.evmeto.lib.utils.DYDeviceUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {

    /**
     * The default darkening alpha. At 112 of 255, blendColorWithAlpha scales each color channel by
     * about 0.56, and the dim View is a black overlay about 44% opaque.
     */
    public static final int DEFAULT_ALPHA = 112;

    /**
     * 设置状态栏半透明
     */
    public static void setTranslucentStatusBar(Activity activity) {

        // 此方法在Android4.4以上的系统才能执行
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        // Content is then told not to fit system windows, so it draws behind the now transparent
        // bar.
        applyTransparentStatusBar(activity);
        setContentFitsSystemWindows(activity, false);
    }

    /**
     * 设置状态栏颜色（默认透明度）
     *
     * @param statusBarColor 状态栏颜色值
     */
    public static void setStatusBarColor(Activity activity, int statusBarColor) {
        setStatusBarColorAndAlpha(activity, statusBarColor, DEFAULT_ALPHA);
    }

    /**
     * 直接在状态栏添加一个指定颜色的View
     */
    public static void addStatusBarOverlay(Activity activity, int statusBarColor) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        // Each call adds another overlay View to the decor view; no earlier one is removed.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup mContentView = (ViewGroup) activity.getWindow().getDecorView();//根布局
        View mStatusBarTintView = createStatusBarView(activity, statusBarColor);
        mContentView.addView(mStatusBarTintView);

        adjustContentView(activity);
    }

    public static void adjustContentView(Activity activity) {
        // Takes the first child of the content frame, which is the root of the Activity's own
        // layout and is null until setContentView has run. Fitting system windows pads it below
        // the status bar so the overlay does not cover it.
        ViewGroup mContentView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        mContentView.setFitsSystemWindows(true);
        mContentView.setClipToPadding(true);
    }

    public static View createStatusBarView(Activity activity, int statusBarColor) {
        View mStatusBarTintView = new View(activity);//状态栏view
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
        mStatusBarTintView.setLayoutParams(params);//放置位置
        mStatusBarTintView.setBackgroundColor(statusBarColor);//颜色
        return mStatusBarTintView;
    }

    public static View createTintedStatusBarView(Activity activity, int statusBarColor, int alpha) {
        View mStatusBarTintView = new View(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
        mStatusBarTintView.setLayoutParams(params);

        // Same as createStatusBarView, except the color is darkened by alpha through
        // blendColorWithAlpha: alpha 0 keeps the color, and alpha 255 makes it black.
        mStatusBarTintView.setBackgroundColor(blendColorWithAlpha(statusBarColor, alpha));
        return mStatusBarTintView;
    }

    /**
     * 设置状态栏全透明
     */
    public static void setStatusBarTransparent(Activity activity) {

        // 此方法在Android4.4以上的系统才能执行
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        applyTransparentStatusBar(activity);

    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void applyTransparentStatusBar(Activity activity) {
        // setSystemUiVisibility replaces all UI flags with the two layout flags so content extends
        // under the bar. The translucent flags are cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        // is added because setStatusBarColor only takes effect with that combination.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().clearFlags((WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION));
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);// 设置界面全屏
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//android 5.0，app状态栏置顶，状态栏背景透明，全屏效果                
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);// 设置状态栏为透明
        } else { // android 4.4以上
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void setContentFitsSystemWindows(Activity activity, boolean value) {
        ViewGroup mContentView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        mContentView.setFitsSystemWindows(value);
        mContentView.setClipToPadding(true);
    }

    /**
     * 设置状态栏默认透明（有黑色透明遮罩）
     */
    public static void setTranslucentStatusBarDefault(Activity activity) {
        setTranslucentStatusBarWithAlpha(activity, DEFAULT_ALPHA);
    }

    /**
     * 设置状态栏透明
     *
     * @param statusBarAlpha (0~255) 0:全透明， 255:不透明
     */
    public static void setTranslucentStatusBarWithAlpha(Activity activity, int statusBarAlpha) {

        // 此方法在Android4.4以上的系统才能执行
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        setStatusBarImmersive(activity);
        addDimStatusBarView(activity, statusBarAlpha);

    }

    public static void setStatusBarImmersive(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        applyTransparentStatusBar(activity);

        adjustContentView(activity);
    }

    public static View createDimStatusBarView(Activity activity, int statusBarAlpha) {
        View mStatusBarTintView = new View(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
        mStatusBarTintView.setLayoutParams(params);

        mStatusBarTintView.setBackgroundColor(Color.argb(statusBarAlpha, 0, 0, 0));
        return mStatusBarTintView;
    }

    public static void addDimStatusBarView(Activity activity, int statusBarAlpha) {
        ViewGroup mContentView = (ViewGroup) activity.findViewById(android.R.id.content);
        // Child 0 of the content frame is the Activity layout, so a child at index 1 is treated as
        // the dim View from an earlier call and removed. This keeps a single overlay; whatever
        // sits at index 1 is removed.
        if (mContentView.getChildCount() > 1) {
            mContentView.removeViewAt(1);
        }
        View mStatusBarTintView = createDimStatusBarView(activity, statusBarAlpha);
        mContentView.addView(mStatusBarTintView);

    }

    /**
     * 设置状态栏半透明并调整内容区域
     */
    public static void setStatusBarFlagAndPadding(Activity activity) {

        // 此方法在Android4.4以上的系统才能执行
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return;

        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        adjustContentView(activity);
    }

    /**
     * 设置状态栏图标是否黑色，针对6.0及以上、魅族和小米设备
     *
     * @param window
     * @param dark 是否暗黑
     */
    public static void setStatusBarDarkMode(Window window, boolean dark) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (dark) {
                // On 6.0 and above, dark sets LIGHT_STATUS_BAR for dark icons together with
                // LAYOUT_FULLSCREEN. Otherwise SYSTEM_UI_FLAG_VISIBLE clears every flag, including
                // any layout flags set earlier.
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
        // Both vendor calls run on every version and device. Each returns false without an error
        // where its hidden field or method is absent.
        setMeizuStatusBarDarkMode(window, dark);
        setMiuiStatusBarDarkMode(window, dark);
    }

    /**
     * 设置状态栏透明，内容区域适应系统窗口
     */
    public static void setTransparentStatusBarFitsSystemWindows(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        applyTransparentStatusBar(activity);
        setContentFitsSystemWindows(activity, true);
    }

    public static int blendColorWithAlpha(int color, int alpha) {
        // Scales the three low bytes of color by 1 - alpha/255 with rounding, keeps each byte in
        // its place, and forces alpha to 0xFF. For example, 0xFF3366CC with alpha 112 uses a
        // factor of about 0.561: 0xCC (204) becomes 114, 0x66 (102) becomes 57, and 0x33 (51)
        // becomes 29, giving 0xFF1D3972.
        float alphaPercentage = 1f - alpha / 255f;
        int red = (int) ((color & 0xFF) * alphaPercentage + 0.5);
        int green = (int) (((color >> 8) & 0xFF) * alphaPercentage + 0.5);
        int blue = (int) (((color >> 16) & 0xFF) * alphaPercentage + 0.5);
        return (0xFF << 24) | (blue << 16) | (green << 8) | red;
    }

    /**
     * 设置状态栏颜色
     *
     * @param activity    需要设置的activity
     * @param color       状态栏颜色值
     * @param statusBarAlpha 状态栏透明度
     */
    public static void setStatusBarColorAndAlpha(Activity activity, int color, int statusBarAlpha) {
        // On 5.0 and above the window's own status bar color is set and no View is added. On 4.4 a
        // tinted View is added to the decor view on each call. Below 4.4 nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 5.0
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().setStatusBarColor(blendColorWithAlpha(color, statusBarAlpha));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 4.4
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View statusBarView = createTintedStatusBarView(activity, color, statusBarAlpha);
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            decorView.addView(statusBarView);
            adjustContentView(activity);
        }
    }

    public static void setStatusBarColorNoAlpha(Activity activity, int color) {
        // Alpha 0 gives a factor of 1, so the color is kept with full opacity.
        setStatusBarColorAndAlpha(activity, color, 0);
    }

    /*
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Reads the platform's status_bar_height dimension. When it is not found the result is 0,
        // and every overlay View built from it has zero height.
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId != 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static boolean isDarkStatusBarSupported() {
        // True where at least one path in setStatusBarDarkMode can apply: 6.0 and above, Flyme, or
        // MIUI.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || DYDeviceUtils.isFlyme() || DYDeviceUtils.isMiui();
    }

    /**
     * 设置小米手机状态栏图标的颜色
     *
     * @param window 需要设置的窗口
     * @param dark   是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    public static boolean setMiuiStatusBarDarkMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            Class<? extends Window> clazz = window.getClass();
            try {
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The flag is read from a static field of the MIUI layout class. setExtraFlags
                // takes the value and then the mask, so passing 0 with the same mask clears only
                // that bit.
                int darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * 魅族 状态栏图标字体颜色, 浅色字体需要 deep = false
     */
    public static boolean setMeizuStatusBarDarkMode(Window window, boolean deep) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);

                // Sets or clears one bit in the private meizuFlags field and then reapplies the
                // attributes. For example, value 0b100 with bit 0b001 becomes 0b101 when deep, and
                // otherwise stays 0b100.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);

                if (deep) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    public static void setLightStatusBar(Activity activity, Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // LIGHT_STATUS_BAR alone replaces any other system UI flags. On 5.0 to 5.1 the bar
                // is made black instead, and blending black with the default alpha leaves it
                // black.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                StatusBarUtils.setStatusBarColor(activity, Color.BLACK);
            }
        }
    }
}
