/*
 * ImageView that paints a foreground drawable over its content. On API 23 and above,
 * setDYForeground and getForeground use the platform foreground, and the foreground field stays
 * null. Below API 23 the drawable is kept in the field: it is drawn after super.draw inside the
 * padded area, follows the view's drawable state, and is registered as a callback while the view
 * is attached.
 */
package com.evmeto.lib.image.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.image2.ViewPaddingHelper;

@SuppressLint("AppCompatCustomView")
public class ForegroundImageView extends ImageView {

    public Drawable foreground;

    public ForegroundImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 判断是否有前景
     */
    private boolean hasForeground() {
        return foreground != null;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private Drawable getForegroundAPI23() {
        return super.getForeground();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void setForegroundAPI23(Drawable d) {

        super.setForeground(d);
    }

    /**
     * 画前景
     */
    public void drawForeground(Canvas canvas) {
        if (hasForeground()) {
            // The bounds are the content area inside the padding; for a width of 200 and padding
            // of 10 on each side, left is 10 and right is 190, honouring start/end for layout
            // direction.
            foreground.setBounds(
                    ViewPaddingHelper.getPaddingStart(this),
                    getPaddingTop(), getWidth() -
                            ViewPaddingHelper.getPaddingEnd(this),
                    getHeight() - getPaddingBottom());
            foreground.draw(canvas);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        drawForeground(canvas);
    }

    @Override
    public void drawableStateChanged() {
        if (hasForeground() && foreground.isStateful()) {
            // The state is updated before super so this frame uses the new state.
            foreground.setState(getDrawableState());
        }
        super.drawableStateChanged();
    }

    /**
     * 获取前景
     */
    @Override
    public Drawable getForeground() {
        if (Build.VERSION.SDK_INT >= 23) {
            return getForegroundAPI23();
        } else
            return foreground;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (hasForeground()) {
            // Lets the drawable's invalidateSelf redraw this view while it is attached.
            foreground.setCallback(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (hasForeground()) {
            // Clearing the callback on detach stops the drawable from keeping the view referenced.
            foreground.setCallback(null);
        }
        super.onDetachedFromWindow();
    }

    /**
     * 设置前景
     */
    public void setDYForeground(Drawable drawable) {
        if (Build.VERSION.SDK_INT >= 23) {
            setForegroundAPI23(drawable);
            return;
        }
        // Returns early when the drawable is unchanged, which avoids a needless invalidate.
        if (foreground == drawable) {
            return;
        }
        if (foreground != null) {
            foreground.setCallback(null);
        }
        foreground = drawable;
        if (drawable != null) {
            drawable.setCallback(this);
        }
        invalidate();
    }

    @Override
    public boolean verifyDrawable(Drawable who) {
        // Accepting the foreground here lets its invalidation and animation scheduling reach this
        // view.
        return (hasForeground() && who == foreground) || super.verifyDrawable(who);
    }
}
