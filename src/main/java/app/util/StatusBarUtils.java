/*
 * Changes the status bar color, transparency and icon tone of an Activity's window, choosing a
 * path by API level. From Lollipop the window's own status bar color and system UI flags are set.
 * On KitKat a translucent status bar is requested and a plain View the height of the status bar is
 * inserted to show a color, with the content's first child set to fit system windows so it stays
 * below the bar. Dark icons use SYSTEM_UI_FLAG_LIGHT_STATUS_BAR from M, plus reflective vendor
 * flags for MIUI and Meizu windows and a manufacturer check for OPPO. The content-adjusting
 * methods cast the content's first child to a ViewGroup, so they expect setContentView to have
 * run.
 */
package app.util;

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

import androidx.core.view.ViewCompat;

import com.evmeto.lib.utils.DYDeviceUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * android 沉浸式状态栏工具类
 */
public class StatusBarUtils {
    /**
     * Default darkening passed to blendColorAlpha: 112 of 255 scales each channel to about 56%.
     */
    public static final int DEFAULT_ALPHA = 112;
    public static final int LIGHT_ALPHA = 16;
    /**
     * Builds the same bar-height View as createStatusBarView, but its color is first darkened by
     * blendColorAlpha.
     */
    public static View createColoredStatusBarView(Activity activity, int color, int alpha) {
        View statusBarView = new View(activity);
        int statusBarHeight = getStatusBarHeight(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        statusBarView.setLayoutParams(layoutParams);
        statusBarView.setBackgroundColor(blendColorAlpha(color, alpha));
        return statusBarView;
    }
    public static View createAlphaView(Activity activity, int alpha) {
        View statusBarView = new View(activity);
        int statusBarHeight = getStatusBarHeight(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        statusBarView.setLayoutParams(layoutParams);
        // Black at the given alpha, so the overlay darkens whatever is drawn under it.
        statusBarView.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
        return statusBarView;
    }
    public static View createStatusBarView(Activity activity, int color) {
        // 绘制一个和状态栏一样高的矩形
        View statusBarView = new View(activity);
        int statusBarHeight = getStatusBarHeight(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        statusBarView.setLayoutParams(layoutParams);
        statusBarView.setBackgroundColor(color);
        return statusBarView;
    }

    /**
     * Works on the android.R.id.content view, where index 0 is taken to be the layout and index 1
     * an overlay added by an earlier call. That overlay is removed before the new one is appended,
     * so a repeated call replaces it rather than adding a second one.
     */
    public static void replaceAlphaView(Activity activity, int alpha) {
        ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
        int count = decorView.getChildCount();
        if (count > 1) {
            decorView.removeViewAt(1);
        }
        decorView.addView(createAlphaView(activity, alpha));
    }

    /**
     * Darkens color toward black by alpha/255 and ignores the input's alpha channel, returning an
     * opaque color. With alpha 112 the factor is 1 - 112/255 ≈ 0.5608, so 0xFF3366 gives red
     * 255→143, green 51→29 and blue 102→57, which is 0xFF8F1D39. The + 0.5 rounds to the nearest
     * value; alpha 0 leaves the color unchanged and alpha 255 gives black.
     */
    public static int blendColorAlpha(int color, int alpha) {
        float a = 1 - alpha / 255f;
        int red = color >> 16 & 0xff;
        int green = color >> 8 & 0xff;
        int blue = color & 0xff;

        red = (int) (red * a + 0.5);
        green = (int) (green * a + 0.5);
        blue = (int) (blue * a + 0.5);
        return 0xff << 24 | (red << 16) | (green << 8) | blue;
    }


    /**
     * 状态栏变色
     * 支持api19+
     *
     * @param activity 调用变色的类
     * @param color    变成什么颜色
     * @param alpha    0-255
     */
    public static void setStatusBarColor(Activity activity, int color, int alpha) {
        // Lollipop and later color the system bar directly, which needs
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and FLAG_TRANSLUCENT_STATUS cleared. On KitKat the
        // colored View is added to the decor view and the content is pushed down by
        // adjustContentPadding. Below KitKat nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 安卓5.0，改变状态栏
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().setStatusBarColor(blendColorAlpha(color, alpha));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 安卓4.4，通过插入View的方法来实现
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View statusBarView = createColoredStatusBarView(activity, color, alpha);
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            decorView.addView(statusBarView);
            adjustContentPadding(activity);
        }
    }

    /**
     * Expects android.R.id.content to hold a ViewGroup as its first child, which is the case after
     * setContentView. fitsSystemWindows makes that view pad itself by the system bar insets, so it
     * is not drawn under a translucent status bar.
     */
    public static void adjustContentPadding(Activity activity) {
        ViewGroup mContentView = (ViewGroup) activity.findViewById(android.R.id.content);
        ViewGroup realContentView = (ViewGroup) mContentView.getChildAt(0);
        realContentView.setFitsSystemWindows(true);
        realContentView.setClipToPadding(true);
    }

    /**
     * 默认的着色状态栏
     *
     * @param activity 调用变色的类
     * @param color    变成什么颜色
     */
    public static void setStatusBarColor(Activity activity, int color) {
        setStatusBarColor(activity, color, DEFAULT_ALPHA);
    }

    public static void setDefaultStatusBarAlpha(Activity activity) {
        setStatusBarViewAlpha(activity, DEFAULT_ALPHA);
    }

    /**
     * 不叠加透明度地设置状态栏颜色
     *
     * @param activity 调用变色的类
     * @param color    变成什么颜色
     */
    public static void setStatusBarColorWithoutAlpha(Activity activity, int color) {
        setStatusBarColor(activity, color, 0);
    }

    /**
     * 设置状态栏全透明,并在内容上叠加一个半透明的状态栏View
     *
     * @param activity 需要设置的activity
     * @param alpha    view的透明度
     */
    public static void setStatusBarViewAlpha(Activity activity, int alpha) {
        // Below KitKat nothing is changed. Otherwise the bar becomes transparent, the content
        // leaves room for it, and a black overlay of the given alpha is placed in the content
        // view.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        setTransparentStatusBarWithPadding(activity);
        replaceAlphaView(activity, alpha);
    }

    /**
     * 设置状态栏全透明
     *
     * @param activity 需要设置的activity
     */
    public static void setTransparentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        setStatusBarFlags(activity);
        // Passing false lets the content draw under the now transparent status bar.
        setContentFitsSystemWindows(activity, false);
    }

    /**
     * 设置状态栏全透明,内容为状态栏留出空间
     *
     * @param activity 需要设置的activity
     */
    public static void setTransparentStatusBarWithPadding(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        setStatusBarFlags(activity);
        adjustContentPadding(activity);
    }

    @TargetApi(19)
    public static void setStatusBarFlags(Activity activity) {
        // On Lollipop and later the translucent flags are cleared, and LAYOUT_FULLSCREEN with
        // LAYOUT_STABLE lets content lay out under a transparent, system-drawn bar. KitKat falls
        // back to FLAG_TRANSLUCENT_STATUS.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 安卓5.0，平滑过度
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // setSystemUiVisibility replaces the whole flag set, so any earlier light-status-bar
            // flag is dropped here.
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 设置状态栏半透明,并插入一个指定颜色的状态栏View
     *
     * @param activity 需要设置的activity
     * @param color    状态栏View的颜色
     */
    public static void setTranslucentStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The color is used as given, not darkened as in setStatusBarColor.
        View statusBarView = createStatusBarView(activity, color);
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.addView(statusBarView);
        adjustContentPadding(activity);
    }

    /**
     * 设置状态栏半透明,内容为状态栏留出空间
     *
     * @param activity       需要设置的activity
     */
    public static void setTranslucentStatusBar(Activity activity) {
        // Unlike setTranslucentStatusBarColor, no colored View is inserted; only the flag and the
        // content padding change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            adjustContentPadding(activity);
        }
    }

    /**
     * Only the window flags change; the content view's fitsSystemWindows is left as it is.
     */
    public static void transparentStatusBarOnly(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        setStatusBarFlags(activity);
    }

    @TargetApi(21)
    public static void setStatusBarColorOnM(Activity activity, int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        // SYSTEM_UI_FLAG_VISIBLE is 0, so this clears all system UI flags, including layout
        // fullscreen and light status bar. The content child then stops fitting system windows,
        // and requestApplyInsets makes it lay out again with that change.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        ViewGroup viewGroup = (ViewGroup) window.findViewById(android.R.id.content);
        View contentChild = viewGroup.getChildAt(0);
        if (contentChild != null) {
            contentChild.setFitsSystemWindows(false);
            ViewCompat.requestApplyInsets(contentChild);
        }
    }
    /**
     * 设置内容根布局是否为状态栏留出空间
     *
     * @param activity          需要设置的activity
     * @param fitsSystemWindows 是否留出状态栏空间
     */
    public static void setContentFitsSystemWindows(Activity activity, boolean fitsSystemWindows) {
        // Same first-child precondition as adjustContentPadding; only the fitsSystemWindows value
        // differs.
        ViewGroup mContentView = (ViewGroup) activity.findViewById(android.R.id.content);
        ViewGroup realContentView = (ViewGroup) mContentView.getChildAt(0);
        realContentView.setFitsSystemWindows(fitsSystemWindows);
        realContentView.setClipToPadding(true);
    }

    public static void setStatusBarPaddingVisible(Activity activity) {
        //android 4.4以下，不设置此方法
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        setStatusBarFlags(activity);
        setContentFitsSystemWindows(activity, true);
    }


    /**
     * 改变状态栏背景色
     *
     * @param activity 需要设置的activity
     * @param color    状态栏背景色
     */
    public static void setStatusBarColorCompat(Activity activity, int color) {

        // Nothing happens below M. The MIUI flag is tried first and the Meizu flag only if MIUI
        // fails. If either vendor flag applies, only the color is set; otherwise the window
        // background is made transparent and LAYOUT_FULLSCREEN with LIGHT_STATUS_BAR asks for dark
        // icons over a full-screen layout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (setMiuiDarkMode(activity.getWindow(), true) || setMeizuDarkMode(activity.getWindow(), true)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    activity.getWindow().setStatusBarColor(color);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    StatusBarUtils.setStatusBarColorOnM(activity, color);

                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    activity.getWindow().setStatusBarColor(color);

                }
            }
        }
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Reads the framework's status_bar_height dimension by name. getIdentifier returns 0 when
        // no such resource exists, and the height is then 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId == 0) {
            return 0;
        }
        result = context.getResources().getDimensionPixelSize(resourceId);
        return result;
    }

    /**
     * 判断状态栏字体及图标是否可以修改为黑色
     */
    public static boolean isStatusBarCustomizable() {
        // True from M on, where LIGHT_STATUS_BAR is available, or on whatever DYDeviceUtils
        // reports as MIUI or Flyme.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || DYDeviceUtils.isMiui() || DYDeviceUtils.isFlyme();
    }

    /**
     * 设置魅族状态栏字体图标颜色
     *
     * @param dark 是否设置为深色
     * @return boolean 成功执行返回true
     */
    public static boolean setMeizuDarkMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Both fields are looked up by reflection on WindowManager.LayoutParams. Where
                // they do not exist, the exception is swallowed and false is returned.
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                // The dark bit is set or cleared within the current meizuFlags, keeping the other
                // bits, and setAttributes applies the changed params to the window.
                int value = meizuFlags.getInt(lp);
                if (dark) {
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

    /**
     * 设置小米状态栏字体图标颜色
     *
     * @param dark 是否设置为深色
     * @return boolean 成功执行返回true
     */
    public static boolean setMiuiDarkMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            Class<? extends Window> sysClass = window.getClass();
            try {
                // The flag value is read from a vendor class, and setExtraFlags is looked up on
                // the runtime window class; on other devices either lookup throws and false is
                // returned. Both calls pass darkModeFlag as the second argument, with darkModeFlag
                // or 0 as the first.
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
                Method extraFlagField = sysClass.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;

            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * 设置oppo状态栏字体图标颜色
     *
     * @param dark 是否设置为深色
     * @return boolean 是否为OPPO设备且成功执行
     */
    public static boolean setOppoStatusBarDark(Window window, boolean dark) {
        boolean result = false;
        try {
            // Only an OPPO manufacturer takes part; other devices and any exception return false.
            if ("OPPO".equalsIgnoreCase(Build.MANUFACTURER)) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                int vis = window.getDecorView().getSystemUiVisibility();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (dark) {
                        vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    } else {
                        vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (dark) {
                        vis |= 0x00000010;
                    } else {
                        vis &= ~0x00000010;
                    }
                }
                window.getDecorView().setSystemUiVisibility(vis);
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 根据android版本设置状态栏字体颜色,非深色时保留全屏布局标志
     *
     * @param dark   是否把状态栏字体及图标颜色设置为深色
     */
    public static void setLightStatusIcon(Window window, boolean dark) {
        // In the light case LAYOUT_FULLSCREEN and LAYOUT_STABLE are kept. All three vendor helpers
        // then run on every device, each returning false where it does not apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (dark) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }
        setMeizuDarkMode(window, dark);
        setMiuiDarkMode(window, dark);
        setOppoStatusBarDark(window, dark);
    }

    /**
     * 根据android版本设置状态栏字体颜色,非深色时清除所有标志
     *
     * @param dark   是否把状态栏字体及图标颜色设置为深色
     */
    public static void setStatusIconDark(Window window, boolean dark) {
        // Differs from setLightStatusIcon only in the light case, where SYSTEM_UI_FLAG_VISIBLE
        // clears every system UI flag, so content no longer lays out under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (dark) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
        setMeizuDarkMode(window, dark);
        setMiuiDarkMode(window, dark);
        setOppoStatusBarDark(window, dark);
    }
}
