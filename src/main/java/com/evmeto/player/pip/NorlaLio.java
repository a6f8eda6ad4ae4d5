/*
 * Shows a view as a floating overlay window through WindowManager and resizes it in three discrete
 * scale levels. show() builds the layout params from the stored position, content size and current
 * scale, so setPosition, setContentSize, setMaxScale and then setScaleLevel should be called
 * before it; hide() removes the window. animateScale animates between levels around the window's
 * current center, calling resizeTo on each frame, while cycleScaleLevel steps the level up to 3
 * and back down to 1. animateScale and getPosition read params directly, so they need show() to
 * have built them first.
 */
package com.evmeto.player.pip;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import app.util.DensityUtils;
import com.evmeto.lib.utils.DYWindowUtils;
import app.util.ToastUtils;
import com.evmeto.sdk.player.R;

/**
 * 桌面悬浮播放器
 *
 */
public class NorlaLio {

    private static final String TAG = "NorlaLio";

    /**
     * 内容四周的边距
     */
    public static final int PADDING = DensityUtils.dpToPx(6);

    /**
     * Built fresh by updateLayoutParams on each show and then changed in place by updatePosition
     * and resizeTo.
     */
    private WindowManager.LayoutParams params;     // 相关参数
    private Context context;                      // 上下文
    private WindowManager windowManager;          // 窗口管理者
    /**
     * Non-null only while the view is attached to the window manager; hide, updatePosition and
     * resizeTo use it as the shown flag.
     */
    private View floatView;                       // 自定义浮动组件

    private int positionX;
    private int positionY;
    private int contentWidth;
    private int contentHeight;
    private float maxScale = 1f;
    /**
     * Window center captured when animateScale starts; resizeTo keeps the window centered on it
     * for the whole animation.
     */
    private int centerX, centerY;
    /**
     * Current factor applied to the content size; overwritten on each animation frame, so it can
     * lie between levels mid-animation.
     */
    private float scale = 1f;
    /**
     * Level 1, 2 or 3 as stored by setScaleLevel or cycleScaleLevel; animateScale compares against
     * it but does not change it.
     */
    private int scaleLevel = 1;
    /**
     * Direction cycleScaleLevel steps in: true climbs toward level 3, false descends toward level
     * 1.
     */
    private boolean growing = true;

    public NorlaLio(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Returns silently without overlay permission on Android 6.0 and later. A BadTokenException
     * from addView clears floatView and shows the no-permission toast, leaving the object in the
     * not-shown state.
     */
    public void show(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context)) {
                return;
            }
        }

        try {
            floatView = view;
            // Params are rebuilt before addView so the window uses the latest position, size and
            // scale set through the setters.
            updateLayoutParams();
            windowManager.addView(floatView, params);
        } catch (WindowManager.BadTokenException e) {
            floatView = null;
            e.printStackTrace();
            ToastUtils.showToastRes(R.string.pip_no_permission);
        }
    }

    /**
     * Only stored for the next show(); a window already shown is moved by updatePosition instead.
     */
    public void setPosition(int x, int y) {
        positionX = x;
        positionY = y;
    }

    /**
     * 缩放倍数 1,2,3
     */
    public void setScaleLevel(int scaleLevel) {
        // Scale is derived from maxScale at call time, so setMaxScale must come first; with
        // maxScale 3, level 2 gives 2.0 and level 3 gives 3.0.
        this.scaleLevel = scaleLevel;
        this.scale = scaleForLevel(scaleLevel);
    }

    public boolean isGrowing() {
        return growing;
    }

    public void setGrowing(boolean growing) {
        this.growing = growing;
    }

    public void setContentSize(int width, int height) {
        contentWidth = width;
        contentHeight = height;
    }

    public float getScale() {
        return scale;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    /**
     * 更新相关属性
     */
    private void updateLayoutParams() {
        params = new WindowManager.LayoutParams();

        // TYPE_APPLICATION_OVERLAY is the overlay type from Android 8.0 on; older versions use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // 设置背景为透明
        params.format = PixelFormat.TRANSLUCENT;
        params.alpha = 1f;

        // 设置flag
        int flags = params.flags
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        // FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCH_MODAL let key input and touches outside the window
        // reach whatever is behind it, and the screen stays on while the window is shown.
        params.flags = flags;

        // Top-left gravity makes params.x and params.y absolute offsets of the window's top-left
        // corner, which resizeTo and getPosition rely on.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.x = positionX;
        params.y = positionY;
        // Example: content 320x180 at scale 1.5 with PADDING of 18 px gives a 516x306 window.
        params.width = (int) (contentWidth * scale) + PADDING * 2;
        params.height = (int) (contentHeight * scale) + PADDING * 2;
    }

    /**
     * 隐藏弹窗
     */
    public void hide() {
        if (floatView != null) {
            windowManager.removeView(floatView);
            floatView = null;
        }
    }

    /**
     * 更新弹窗位置
     */
    public void updatePosition(int x, int y) {
        // Ignored while hidden; otherwise moves the window without changing its size.
        if (floatView == null) {
            return;
        }
        params.x = x;
        params.y = y;
        windowManager.updateViewLayout(floatView, params);
    }

    /**
     * Applies a scale to the live window centered on centerX/centerY. When expanding, a window at
     * the left edge stays pinned at x 0, and one reaching the right edge is placed so its right
     * edge meets the screen's; shrinking always recenters. Negative x or y are clamped to 0
     * afterwards.
     */
    private void resizeTo(float scale, boolean isExpand) {
        if (floatView == null) {
            return;
        }
        int w = (int) (contentWidth * scale);
        int h = (int) (contentHeight * scale);

        params.width = PADDING * 2 + w;
        params.height = PADDING * 2 + h;

        int realWidth = DYWindowUtils.getScreenWidth() - PADDING * 2;
        int x;
        if (isExpand) {
            if (params.x <= 0) {
                x = 0;
            } else if (params.x + w >= realWidth) {
                x = realWidth - w;
            } else {
                x = centerX - w/2 - PADDING;
            }
        } else {
            x = centerX - w/2 - PADDING;
        }
        // Example: centerY 400, h 300 and PADDING 18 give y = 400 - 150 - 18 = 232, keeping the
        // padded window centered on centerY.
        int y = centerY - h/2 - PADDING;
        Log.e(TAG, "Singlee centerX :" + centerX + "  centerY : " + centerY + " X :" + x + "  Y : " + y);
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }
        params.x = x;
        params.y = y;
        windowManager.updateViewLayout(floatView, params);
    }

    /**
     * 播放器缩放
     */
    public void animateScale(int scaleLevel, final OnScaleListener listener) {
        // Direction is judged against the stored scaleLevel, which this method leaves unchanged,
        // so it must be kept current through setScaleLevel or cycleScaleLevel.
        final float toScale = scaleForLevel(scaleLevel);
        final boolean isExpand = scaleLevel > this.scaleLevel;
        // The center is captured once, so every frame resizes around the same point even as
        // resizeTo moves params.x and params.y.
        centerX = params.x + params.width/2;
        centerY = params.y + params.height/2;
        ValueAnimator animator = ValueAnimator.ofFloat(scale, toScale);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // getScale reports the in-progress value until the 200 ms animation reaches
                // toScale.
                scale = (float) animation.getAnimatedValue();
                resizeTo(scale, isExpand);
                if (listener != null) {
                    listener.onScale(scale);
                }
            }
        });
        animator.setDuration(200);
        animator.start();
    }

    /**
     * 计算播放器缩放比例
     */
    private float scaleForLevel(int scaleLevel) {
        // Level 2 is halfway between 1 and maxScale and level 3 is maxScale; any other value,
        // including 1, gives 1. Example: maxScale 2.5 gives 1.75 for level 2.
        float scale = 1f;
        if (scaleLevel == 2) {
            scale = 1f + (maxScale - 1f)/2;
        } else if (scaleLevel == 3) {
            scale = maxScale;
        }
        return scale;
    }

    public Point getPosition() {
        return new Point(params.x, params.y);
    }

    public int getScaleLevel() {
        return scaleLevel;
    }

    /**
     * Computes the next level from the argument, not the stored level, and flips direction at the
     * ends: from 2 while growing it sets 3 and starts shrinking, from 2 while shrinking it sets 1
     * and starts growing. Only state changes; the window is resized by animateScale.
     */
    public void cycleScaleLevel(int scaleLevel) {
        if (growing) {
            this.scaleLevel = scaleLevel + 1;
            if (this.scaleLevel == 3) {
                growing = false;
            }
        } else {
            this.scaleLevel = scaleLevel - 1;
            if (this.scaleLevel == 1) {
                growing = true;
            }
        }
    }

    /**
     * Receives every intermediate scale value during animateScale.
     */
    public interface OnScaleListener {
        void onScale(float scale);
    }
}
