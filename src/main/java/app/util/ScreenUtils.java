/*
 * Static helpers that report screen and display sizes, system bar sizes, density and orientation.
 * The real-size methods pick a source by SDK level: hidden raw-size methods through reflection
 * between ICE_CREAM_SANDWICH and JELLY_BEAN_MR1, getRealMetrics or getRealSize from JELLY_BEAN_MR1
 * on, and a fallback below that. Bar sizes are differences between the real size and the size the
 * app's display metrics report. Methods that take no Context read AppContextHolder's application
 * context. The static orientationOverride flag bypasses the configuration in the orientation
 * checks that read it.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.Window;
import android.view.WindowManager;

import com.evmeto.lib.utils.DYDeviceUtils;

import java.lang.reflect.Method;

public class ScreenUtils {

    public static boolean screenOverride = false;
    /**
     * When true, isPortrait returns true, and isLandscape and isLandscapeForContext with a
     * non-null context return false, without reading the configuration.
     */
    public static boolean orientationOverride = false;

    public ScreenUtils() {
    }

    /**
     * Starts from the metrics width and overwrites it from the SDK-specific source; any reflection
     * failure keeps the metrics width. Below ICE_CREAM_SANDWICH it tries the hidden getRealWidth.
     */
    public static int getRealScreenWidthFromActivity(Activity context) {
        Display display = context.getWindowManager().getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        display.getMetrics(realMetrics);
        int realWidth = realMetrics.widthPixels;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                realWidth = (int) mGetRawW.invoke(display);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                final DisplayMetrics metrics = new DisplayMetrics();
                display.getRealMetrics(metrics);
                realWidth = metrics.widthPixels;
            } else {
                Method mGetRawW = Display.class.getMethod("getRealWidth");
                realWidth = (int) mGetRawW.invoke(display);
            }
        } catch (Exception e) {
        }

        return realWidth;
    }

    /**
     * Calls getRealMetrics by reflection on every SDK. Where that call fails, the exception is
     * printed and 0 is returned.
     */
    public static int getRealScreenHeight(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();

        int realHeight = 0;

        try {
            Class c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, realMetrics);
            realHeight = realMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return realHeight;
    }

    @SuppressLint("NewApi")
    public static int getRealHeightCompat(Context context) {
        int realHeight = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                realHeight = (int) mGetRawH.invoke(windowManager.getDefaultDisplay());
            } catch (Exception e) {
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                final DisplayMetrics metrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getRealMetrics(metrics);
                realHeight = metrics.heightPixels;
            } catch (Exception e) {
            }
        } else {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            realHeight = metrics.heightPixels;
        }
        return realHeight;
    }

    /**
     * Same branches as getRealHeightCompat, for width; a failure also returns 0.
     */
    public static int getRealWidthCompat(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int realWidth = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                realWidth = (int) mGetRawW.invoke(windowManager.getDefaultDisplay());
            } catch (Exception e) {


            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                DisplayMetrics metrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getRealMetrics(metrics);
                realWidth = metrics.widthPixels;
            } catch (Exception e) {


            }
        } else {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            realWidth = metrics.widthPixels;
        }
        return realWidth;
    }

    /**
     * Unlike getRealWidthCompat, a failure keeps the metrics width, and below ICE_CREAM_SANDWICH
     * it tries the hidden getRealWidth.
     */
    public static int getRealWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int realWidth = 0;
        Method mGetRawW;
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int widthPixels = dm.widthPixels;
        realWidth = widthPixels;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                mGetRawW = Display.class.getMethod("getRawWidth");
                realWidth = (Integer) mGetRawW.invoke(display);
            } catch (Exception e) {


            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                DisplayMetrics metrics = new DisplayMetrics();
                display.getRealMetrics(metrics);
                realWidth = metrics.widthPixels;
            } catch (Exception e) {


            }
        } else {
            try {
                mGetRawW = Display.class.getMethod("getRealWidth");
                realWidth = (Integer) mGetRawW.invoke(display);
            } catch (Exception e) {


            }
        }

        return realWidth;
    }


    /**
     * From JELLY_BEAN_MR1 on it reads getRealSize through reflection. Below ICE_CREAM_SANDWICH no
     * branch runs, so the metrics height is returned.
     */
    public static int getRealHeightFromActivity(Activity context) {
        Display display = context.getWindowManager().getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        display.getMetrics(realMetrics);
        int realHeight = realMetrics.heightPixels;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Method mRawH = Display.class.getMethod("getRawHeight");
                realHeight = (int) mRawH.invoke(display);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Point size = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(display, size);
                realHeight = size.y;
            }
        } catch (Exception e) {


        }
        return realHeight;
    }

    /**
     * Same sources as getRealHeightFromActivity, but the display comes from a Context. A
     * reflection failure keeps the metrics height.
     */
    public static int getRealHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int realHeight = 0;
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int heightPixels = dm.heightPixels;
        realHeight = heightPixels;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {

            try {
                Method mRawH = Display.class.getMethod("getRawHeight");
                realHeight = (int) mRawH.invoke(display);
                return realHeight;
            } catch (Exception e) {

            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Point size = new Point();
                Method realSize = Display.class.getMethod("getRealSize", Point.class);
                realSize.invoke(display, size);
                realHeight = size.y;
            } catch (Exception e) {

            }
        }

        return realHeight;
    }

    public static int getDimenByName(Context context, String name) {
        int val = 0;
        try {
            // Looks up a dimen in the android package by name. An unknown name gives id 0, and the
            // method returns 0.
            int resourceId = context.getResources().getIdentifier(name, "dimen", "android");
            if (resourceId > 0) {
                val = context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }

    /**
     * Reads the status_bar_height field of the internal dimen class by reflection and parses its
     * string form with NumberUtils.parseInt into a resource id. If any step fails, -1 is returned.
     */
    public static int getStatusBarHeight() {
        int result = -1;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            String resid = c.getField("status_bar_height").get(o).toString();
            try {
                result = AppContextHolder.getAppContext().getResources().getDimensionPixelSize(NumberUtils.parseInt(resid));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Gets the same dimen through getIdentifier and returns 0 when it is absent.
     */
    public static int getStatusBarHeightFromResources() {
        int result = 0;
        int resourceId = AppContextHolder.getAppContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = AppContextHolder.getAppContext().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * In portrait, real height minus metrics height: for example, 2400 - 2280 = 120. In landscape
     * the same difference is taken on widths.
     */
    public static int getNavigationBarHeight(Context context) {
        if (ScreenUtils.isPortrait()) {
            return getRealScreenHeight(context) - getScreenHeight();
        }
        return getRealScreenWidth(context) - getScreenWidth();
    }

    /**
     * Real height minus the height from Display.getHeight; 0 if getRealMetrics cannot be invoked.
     */
    public static int getNavigationBarHeightFromActivity(Activity context) {
        int navigationBarHeight = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        try {
            Class c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, realMetrics);
            navigationBarHeight = realMetrics.heightPixels - windowManager.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return navigationBarHeight;
    }

    /**
     * getRealMetrics by reflection on every SDK; 0 if it fails.
     */
    public static int getRealScreenWidth(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();

        int realWidth = 0;

        try {
            Class c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, realMetrics);
            realWidth = realMetrics.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return realWidth;
    }

    public static int getNavigationBarWidth(Activity context) {
        int navigationBarWidth = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        try {
            Class c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, realMetrics);
            // Compares the longer sides of the real and reported sizes, so orientation does not
            // matter. For example, real 1080x2400 and reported 2280x1080 give 2400 - 2280 = 120.
            navigationBarWidth = Math.max(realMetrics.heightPixels, realMetrics.widthPixels)
                    - Math.max(windowManager.getDefaultDisplay().getWidth(), windowManager.getDefaultDisplay().getHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return navigationBarWidth;
    }

    public static boolean isRotatedLandscape() {
        WindowManager wm = (WindowManager) AppContextHolder.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return false;
        }
        Display display = wm.getDefaultDisplay();
        // Only ROTATION_270 counts; ROTATION_90 returns false.
        return display.getRotation() == Surface.ROTATION_270;
    }

    // 旋转 270 度且 API 24 及以上时，再由设备状态决定
    public static boolean isLandscapeWithNavBar() {
        if (!isRotatedLandscape()) {
            return false;
        }
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        return !DYDeviceUtils.isNavigationBarHidden();
    }

    public static boolean isLandscape() {
        if (orientationOverride) {
            return false;
        }
        return AppContextHolder.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait() {
        if (orientationOverride) {
            return true;
        }
        return AppContextHolder.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * App-visible width from the resources' metrics, which can be smaller than the real sizes read
     * above.
     */
    public static int getScreenWidth() {
        DisplayMetrics dm = AppContextHolder.getAppContext().getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight() {
        DisplayMetrics dm = AppContextHolder.getAppContext().getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getContentTop(Activity activity) {
        Window window = activity.getWindow();
        // The content view's top within its parent.
        return window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
    }

    @Deprecated
    public static int getStatusBarHeightByFrame(Activity activity) {
        // Takes the top of the visible frame as the status bar height and falls back to
        // getStatusBarHeight when that top is 0.
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        if (statusBarHeight == 0) {
            return getStatusBarHeight();
        }
        return statusBarHeight;
    }

    public static final float getDensity() {
        return AppContextHolder.getAppContext().getResources().getDisplayMetrics().density;
    }

    /**
     * 获取屏幕短边长度
     */
    public static int getMinSide() {
        // Shorter of the metrics sides: 1080x2400 gives 1080.
        int width = getScreenWidth();
        int height = getScreenHeight();
        return width < height ? width : height;
    }

    /**
     * 获取屏幕长边长度
     */
    public static int getMaxSide() {
        // Longer of the metrics sides: 1080x2400 gives 2400.
        int width = getScreenWidth();
        int height = getScreenHeight();
        return width < height ? height : width;
    }

    /**
     * 返回竖屏状态
     *
     * @return 竖屏为true
     */
    public static boolean isLandscape(Context context) {
        if (context == null) {
            return isPortrait();
        }
        if (orientationOverride) {
            return true;
        }
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 返回横屏状态
     *
     * @return 横屏为true
     */
    public static boolean isLandscapeForContext(Context context) {
        // A null context defers to isLandscape. The override is checked only after the null check.
        if (context == null) {
            return isLandscape();
        }
        if (orientationOverride) {
            return false;
        }
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * @return 横屏为true
     */
    public static boolean isLandscapeConfig() {
       // Unlike isLandscape, this ignores orientationOverride.
       return AppContextHolder.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ;
    }

    /**
     * @return 竖屏为true
     */
    public static boolean isPortraitOrientation() {
        // Unlike isPortrait, this ignores orientationOverride.
        return AppContextHolder.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 获取最大有效宽高
     */
    public static int getMaxDimension() {
        // Gives the same result as getMaxSide.
        int width = getScreenWidth();
        int height = getScreenHeight();
        return width < height ? height : width;
    }
}
