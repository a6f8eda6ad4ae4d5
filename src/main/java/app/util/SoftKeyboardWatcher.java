/*
 * Resizes an Activity's content view to the space left above the soft keyboard and reports when
 * the keyboard is shown or hidden. The constructor takes the first child of android.R.id.content,
 * registers a global layout listener on it and keeps its FrameLayout params. Each layout pass
 * calls checkKeyboardHeight, which computes the visible height and, when it has changed, sets the
 * child's height and requests a new layout. The listener is never removed here, so attach needs no
 * reference to the watcher kept.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import app.context.AppConfig;

public class SoftKeyboardWatcher {
    public Activity activity;
    public View contentView;
    public FrameLayout.LayoutParams contentLayoutParams;
    /**
     * Starts at 0, so the first layout pass runs the full check unless the computed height is also
     * 0.
     */
    public int lastVisibleHeight;
    public KeyboardListener keyboardListener;

    public interface KeyboardListener {
        void onKeyboardChanged(boolean show);
    }

    //监听activity内容视图布局变化
    public SoftKeyboardWatcher(Activity activity) {
        this(activity, null);
    }

    /**
     * 监听activity内容视图布局变化。
     *
     * @param keyboardListener 键盘监听
     */
    public SoftKeyboardWatcher(Activity activity, KeyboardListener keyboardListener) {
        this.activity = activity;
        //获取activity的根视图
        this.contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        //监听视图变化;
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //视图变化时调用;
                checkKeyboardHeight();
            }
        });

        //获取当前视图的布局参数;
        this.contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();

        this.keyboardListener = keyboardListener;
    }

    // 监听activity内容视图布局变化。
    public static void attach(Activity activity) {
        new SoftKeyboardWatcher(activity);
    }

    /**
     * 监听activity内容视图布局变化。
     *
     * @param keyboardListener 键盘监听
     */
    public static void attach(Activity activity, KeyboardListener keyboardListener) {
        new SoftKeyboardWatcher(activity, keyboardListener);
    }

    /**
     * On KitKat and later, the result is the decor frame's top, plus the value from
     * ScreenUtils.getRealScreenHeight minus the display metrics height, plus the content view's
     * visible frame height. For example, top 60, 2340 against 2200 and a frame from 0 to 1400 give
     * 60 + 140 + 1400 = 1600. Older versions return only the frame height.
     */
    private int computeVisibleHeight() {

        //计算view可视区域
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);//获取视图区域
        int visibleHeight = rect.top;

        Rect finalRect = new Rect();
        contentView.getWindowVisibleDisplayFrame(finalRect);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Context context = AppConfig.application;
            // The value from getRealScreenHeight is read on every layout, as it changes when the
            // device is rotated.
            navBarHeight = ScreenUtils.getRealScreenHeight(context);
            int realHeight = navBarHeight;
            int validHeight = context.getResources().getDisplayMetrics().heightPixels;
            int diff = realHeight - validHeight;
            //加上真实屏幕高度与可用高度的差值
            visibleHeight += diff;
            return visibleHeight + finalRect.bottom - finalRect.top;
        }
        return finalRect.bottom - finalRect.top;
    }

    /**
     * Holds the value last returned by ScreenUtils.getRealScreenHeight and is shared by all
     * instances.
     */
    public static int navBarHeight = 0;


    /**
     * 重新调整根布局的高度
     */
    private void checkKeyboardHeight() {
        int visibleHeight = computeVisibleHeight();
        if (visibleHeight == lastVisibleHeight) {
            return;
        }
        // The root view height is the whole window; below KitKat the frame's top is subtracted,
        // matching computeVisibleHeight, which leaves it out there.
        int screenHeight = contentView.getRootView().getHeight();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            //获取当前根视图在屏幕上显示的大小。
            Rect r = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            screenHeight -= r.top;
        }

        int heightDifference = screenHeight - visibleHeight;
        // For example, a screen of 2000 and a visible height of 1200 give a difference of 800,
        // which is above 500, so the content is set to 1200. A difference of 100 counts as hidden
        // and restores 2000.
        if (heightDifference > screenHeight / 4) {//高度差大于屏幕的四分之一，说明此时键盘显示
            //根据键盘高度调整布局参数
            contentLayoutParams.height = screenHeight - heightDifference;
            if (keyboardListener != null) {
                keyboardListener.onKeyboardChanged(true);
            }
        } else {//高度差不大于屏幕的四分之一，说明此时键盘隐藏。
            //重置布局参数
            contentLayoutParams.height = screenHeight;
            if (keyboardListener != null)
            keyboardListener.onKeyboardChanged(false);
        }

        //调用requestLayout()方法重新绘制视图。
        contentView.requestLayout();
        // Stored only after resizing, so later passes with the same height return early and the
        // listener fires once per change.
        lastVisibleHeight = visibleHeight;
    }

    public void setKeyboardListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }
}
