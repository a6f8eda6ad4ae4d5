/*
 * Manages one floating overlay window that holds a single view, sized as base width and height
 * times a scale plus a padding margin on each side. Callers set base size, max scale, start
 * position and level before show, because the layout parameters are built from them at that
 * moment. Levels 1 to 3 map to scales from 1 up to maxScale. advanceLevel steps the level back and
 * forth between the ends, and animateToLevel animates the scale while keeping the window centred.
 * Size and position changes all go through WindowManager.updateViewLayout on the shown view.
 */
package norlalio;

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

import com.evmeto.sdk.player.R;

import app.util.DensityUtils;
import app.util.ScreenUtils;
import app.util.ToastUtils;

public class NorlaLioWindow {
    public static final String TAG = "NorlaLio";
    /**
     * Margin added on each side of the scaled content, so the window width is the scaled base
     * width plus twice this value.
     */
    public static final int windowPadding = DensityUtils.dpToPx(6.0f);
    public Context context;
    public WindowManager windowManager;

    /**
     * Created by show. getPosition and animateToLevel read it without a check, so they need show
     * to have run at least once.
     */
    public WindowManager.LayoutParams layoutParams;
    public View floatView;
    public int baseWidth;
    public int baseHeight;
    public float maxScale = 1;
    public float currentScale = 1f;
    /**
     * Level 1 to 3, mapped to a scale by scaleForLevel. advanceLevel moves it one step in the
     * direction held by increasing.
     */
    public int scaleLevel = 1;
    public boolean increasing = true;
    public int startX;
    public int startY;
    /**
     * Window centre captured when an animation starts. Every frame of that animation re-centres
     * the resized window on it.
     */
    public int centerX;
    public int centerY;

    public NorlaLioWindow(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Built at show time from startX, startY, baseWidth, baseHeight and currentScale, so their
     * setters must run before show. The type is the application overlay on Android O and later and
     * the system alert type before that. Top-left gravity makes x and y plain offsets from the
     * screen's top-left corner.
     */
    private void createLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.alpha = 1.0f;

        // Not focusable and not touch modal, so the rest of the screen keeps key input and touches
        // outside the window. The screen also stays on while the window is shown.
        layoutParams.flags =
                layoutParams.flags |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;

        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        layoutParams.x = startX;
        layoutParams.y = startY;

        layoutParams.width = (int) (baseWidth * currentScale) + windowPadding * 2;
        layoutParams.height = (int) (baseHeight * currentScale) + windowPadding * 2;
    }

    public void setBaseSize(int width, int height) {
        baseWidth = width;
        baseHeight = height;
    }

    public boolean isIncreasing() {
        return increasing;
    }

    public Point getPosition() {
        return new Point(layoutParams.x, layoutParams.y);
    }

    public int getScaleLevel() {
        return scaleLevel;
    }

    public void setScaleLevel(int currentLevel) {
        scaleLevel = currentLevel;
        // Sets the scale immediately, with no animation and no layout update. The new size takes
        // effect at the next show or resize.
        currentScale = scaleForLevel(currentLevel);
    }

    public float getScale() {
        return currentScale;
    }

    /**
     * Example with maxScale 2: level 2 gives 1.5, level 3 gives 2, and any other level, including
     * 0 or 4, gives 1.
     */
    private float scaleForLevel(int level) {
        float ret = 1;
        if (level == 2) {
            ret = 1 + (maxScale - 1) / 2;
        } else if (level == 3) {
            ret = maxScale;
        }

        return ret;
    }

    public void setStartPosition(int x, int y) {
        startX = x;
        startY = y;
    }

    public void setIncreasing(boolean increasing) {
        this.increasing = increasing;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    /**
     * Does nothing when no view is shown.
     */
    public void moveTo(int x, int y) {
        if (floatView == null) return;

        layoutParams.x = x;
        layoutParams.y = y;

        windowManager.updateViewLayout(floatView, layoutParams);
    }

    public void show(View v) {
        // Without overlay permission on Android M and later, the call returns with nothing added
        // and no message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            return;
        }

        try {
            floatView = v;

            createLayoutParams();

            // If the window manager rejects the view, floatView is cleared so hide and moveTo
            // treat the window as not shown, and a toast reports the missing permission.
            windowManager.addView(v, layoutParams);
        } catch (WindowManager.BadTokenException exception) {
            exception.printStackTrace();
            floatView = null;
            ToastUtils.showShortResToast(R.string.pip_no_permission);
        }
    }

    public void hide() {
        if (floatView != null) {
            windowManager.removeView(floatView);
            floatView = null;
        }
    }

    /**
     * Animates currentScale to the level's scale over 200 ms, resizing on each frame and reporting
     * each value to callback. up is decided against scaleLevel at call time, and this method never
     * changes scaleLevel itself.
     */
    public void animateToLevel(int level, final OnScaleListener callback) {
        float targetScale = scaleForLevel(level);

        final boolean up = level > scaleLevel;

        // The centre is taken from the current bounds before any frame changes them.
        centerX = layoutParams.x + layoutParams.width / 2;
        centerY = layoutParams.y + layoutParams.height / 2;

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(currentScale, targetScale);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();

                applyScale(NorlaLioWindow.this, scale, up);

                currentScale = scale;

                if (callback != null) {
                    callback.onScaleChanged(scale);
                }
            }
        });

        valueAnimator.setDuration(200);
        valueAnimator.start();
    }

    /**
     * Resizes to scale and places the window so it stays centred on centerX and centerY. When
     * growing, a window already at x 0 stays pinned there. One whose content would reach maxWidth
     * is placed so its right edge meets the screen edge: screen 1080, padding 18 and content 400
     * give maxWidth 1044 and x 644, and 644 + 400 + 36 = 1080. Only negative coordinates are
     * clamped, to 0.
     */
    private void layoutForScale(float scale, boolean up) {
        if (floatView == null) return;

        int targetWidth = (int) (baseWidth * scale);
        int targetHeight = (int) (baseHeight * scale);

        layoutParams.width = targetWidth + windowPadding * 2;
        layoutParams.height = targetHeight + windowPadding * 2;

        int screenWidth = ScreenUtils.getScreenWidth();
        int maxWidth = screenWidth - (windowPadding * 2);

        int targetX;
        int targetY;

        if (!up) {
            targetX = centerX - targetWidth / 2 - windowPadding;
        } else {
            if (layoutParams.x <= 0) {
                targetX = 0;
            } else if (layoutParams.x + targetWidth >= maxWidth) {
                targetX = maxWidth - targetWidth;
            } else {
                targetX = centerX - targetWidth / 2 - windowPadding;
            }
        }

        targetY = centerY - targetHeight / 2 - windowPadding;

        Log.e(TAG, "Singlee centerX :" + centerX + "  centerY : " + centerY + " X :" + targetX + "  Y : " + targetY);

        layoutParams.x = targetX >= 0 ? targetX : 0;
        layoutParams.y = targetY >= 0 ? targetY : 0;

        windowManager.updateViewLayout(floatView, layoutParams);
    }

    /**
     * Static entry used by the animation listener. It delegates to layoutForScale on the given
     * window.
     */
    public static void applyScale(NorlaLioWindow player, float scale, boolean up) {
        player.layoutForScale(scale, up);
    }

    /**
     * Steps one level from currentLevel and bounces at the ends: 1, 2, 3, 2, 1, 2 and so on,
     * flipping increasing on reaching 3 or 1. Only scaleLevel changes; scale and layout are left
     * to the caller.
     */
    public void advanceLevel(int currentLevel) {
        int newLevel;
        if (increasing) {
            newLevel = currentLevel + 1;
            if (newLevel == 3) {
                increasing = false;
            }
        } else {
            newLevel = currentLevel - 1;
            if (newLevel == 1) {
                increasing = true;
            }
        }
        scaleLevel = newLevel;
    }

    public static float assignScale(NorlaLioWindow player, float scale) {
        player.currentScale = scale;
        return scale;
    }

    public interface OnScaleListener {
        void onScaleChanged(float currentScale);
    }
}
