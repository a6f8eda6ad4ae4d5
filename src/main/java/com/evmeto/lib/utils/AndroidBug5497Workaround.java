/*
 * Resizes an activity's root content view so it fits above the soft keyboard, by setting the
 * view's layout height from the visible window area on every global layout change. Each layout
 * pass calls possiblyResizeChildOfContent, which measures the usable height with
 * computeUsableHeight and acts only when that height differs from the last value seen. A listener,
 * if one is given, is told whether the keyboard is judged visible each time the height is reset.
 * The static factories create an instance and return nothing; the instance lives on through the
 * layout listener it registers.
 */
package com.evmeto.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;

import com.evmeto.lib.base.DYEnvConfig;

public class AndroidBug5497Workaround
{
    private KeyboardListener keyboardListener;

    public interface KeyboardListener
    {
        void onVisibilityChanged(boolean visible);
    }

    public static void assistActivity (Activity activity)
    {
        new AndroidBug5497Workaround(activity);
    }

    public static void assistActivityWithListener (Activity activity, KeyboardListener keyboardListener)
    {
        new AndroidBug5497Workaround(activity, keyboardListener);
    }

    private View contentView;
    /**
     * Usable height from the previous layout pass; it starts at 0, so the first pass with a
     * nonzero height always resizes and notifies.
     */
    private int lastVisibleHeight;
    private FrameLayout.LayoutParams contentLayoutParams;
    private Activity activity;

    private AndroidBug5497Workaround (Activity activity)
    {
        this(activity, null);
    }

    private AndroidBug5497Workaround (Activity activity, KeyboardListener keyboardListener)
    {
        this.activity = activity;
        // Child 0 of android.R.id.content must already exist, so setContentView has to run before
        // this constructor, and its layout params must be FrameLayout ones for the later cast.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout ()
            {
                possiblyResizeChildOfContent();
            }
        });
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        this.keyboardListener = keyboardListener;
    }

    private void possiblyResizeChildOfContent ()
    {
        int usableHeightNow = computeUsableHeight();
        // Skipping unchanged heights means the requestLayout below does not keep re-triggering
        // resizes once the height settles.
        if (usableHeightNow != lastVisibleHeight)
        {
            int fullHeight = contentView.getRootView().getHeight();
            int statusBarHeight = 0;
            // Before KitKat the root view height includes the status bar, so that bar is
            // subtracted to match the frame height computeUsableHeight returns there.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            {
                Rect rect = new Rect();
                Window window = activity.getWindow();
                View decorView = window.getDecorView();
                decorView.getWindowVisibleDisplayFrame(rect);
                statusBarHeight = rect.top;
                fullHeight -= statusBarHeight;
            }
            // Holds the height that is not usable: with fullHeight 1920 and usableHeightNow 1100
            // it is 820, which is above 1920 / 4 = 480, so the content height becomes 1920 - 820 =
            // 1100.
            int usableHeightSansKeyboard = fullHeight - usableHeightNow;
            if (usableHeightSansKeyboard > fullHeight / 4)
            {
                // keyboard probably just became visible
                contentLayoutParams.height = fullHeight - usableHeightSansKeyboard;
                if (this.keyboardListener != null)
                {
                    this.keyboardListener.onVisibilityChanged(true);
                }

            }
            else
            {
                // keyboard probably just became hidden
                contentLayoutParams.height = fullHeight;
                if (this.keyboardListener != null)
                {
                    this.keyboardListener.onVisibilityChanged(false);
                }
            }
            // The params object is the view's own, so changing its height only needs a relayout to
            // take effect.
            contentView.requestLayout();
            lastVisibleHeight = usableHeightNow;
        }
    }

    /**
     * Shared by all instances; 0 means the screen height has not been fetched yet, so a lookup
     * that returns 0 is retried on the next call.
     */
    private static int screenHeight;

    /**
     * Returns the content view's visible frame height; from KitKat on it also adds the status bar
     * top and the gap between the cached screen height and the display metrics height, e.g. frame
     * 1100 + status bar 72 + gap 0 = 1172.
     */
    private int computeUsableHeight ()
    {
        Rect r = new Rect();
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        decorView.getWindowVisibleDisplayFrame(r);
        int statusBarHeight = r.top;
        Rect frame = new Rect();
        contentView.getWindowVisibleDisplayFrame(frame);

        int h = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            //只有在SDK_INT >= 19的时候才需要加上statusBarHeight的高度
            //加上底部虚拟键盘栏的高度
            Context context = DYEnvConfig.application;
            //先判断获取屏幕的高度
            if (screenHeight == 0)
            {
                screenHeight = DYWindowUtils.getScreenHeight(context);
            }
            Resources resources = context.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            int disHeights = dm.heightPixels;
            int virtualBarHeight = screenHeight - disHeights;
            h = frame.bottom - frame.top + statusBarHeight + virtualBarHeight;
            return h;
        }
        else
        {
            return frame.bottom - frame.top;
        }
    }

    public void setKeyboardListener (KeyboardListener listener)
    {
        this.keyboardListener = listener;
    }
}
