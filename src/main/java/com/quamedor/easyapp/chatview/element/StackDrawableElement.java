/*
 * Draws a foreground drawable centred over a background drawable. initialize fits the element to
 * the background's intrinsic size, then sizes the foreground from its own intrinsic size, the
 * fixed size and the shared scale, and stores the offset that centres it. drawContent paints the
 * background at full element size and the foreground on a saved, translated canvas so later
 * drawing is not shifted. The foreground is sized and drawn only when a background was set.
 */
package com.quamedor.easyapp.chatview.element;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import android.util.Log;

public class StackDrawableElement extends PictureElement {
    private Drawable background = null;
    private Drawable foreground = null;
    /**
     * fixedWidth and fixedHeight constrain only the foreground; the background's constraint is the
     * element size set through resize.
     */
    private int fixedHeight = 0;
    private int foregroundHeight = 0;
    private int foregroundWidth = 0;
    private int fixedWidth = 0;
    private int foregroundOffsetX = 0;
    private int foregroundOffsetY = 0;

    @Override
    void drawContent(Canvas canvas, Paint paint) {
        Drawable drawable = background;
        if (drawable != null) {
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
            drawable = foreground;
            if (drawable != null) {
                // Saving and restoring undoes the offset translation, so the translate back in
                // PictureElement.draw is applied to the original matrix.
                int save = canvas.save();
                canvas.translate(foregroundOffsetX, foregroundOffsetY);
                drawable.setBounds(0, 0, foregroundWidth, foregroundHeight);
                drawable.draw(canvas);
                canvas.restoreToCount(save);
            }
        }
    }

    @Override
    protected void initialize(Paint paint) {
        int backgroundWidth, backgroundHeight;
        Drawable drawable = background;
        if (drawable != null) {
            backgroundWidth = drawable.getIntrinsicWidth();
            backgroundHeight = drawable.getIntrinsicHeight();
            if ((backgroundWidth > 0) && (backgroundHeight > 0)) {
                fitSize(backgroundWidth, backgroundHeight);
            } else {
                // A background without a positive intrinsic size is cleared, but the foreground is
                // still sized below against the unchanged element size; drawContent then draws
                // neither.
                Log.e("StackDrawableElement", "Failed to decode background drawable!");
                background = null;
            }
            drawable = foreground;
            if (drawable != null) {
                int width = drawable.getIntrinsicWidth();
                int height = drawable.getIntrinsicHeight();
                if ((width > 0) && (height > 0)) {
                    // Applies the same rules as fitSize to the fixed size: a 100x50 foreground
                    // with fixed width 40 and height 0 becomes 40x20, and scale 2 then gives
                    // 80x40.
                    float ratio = width / (float) height;
                    float scale = getScale();
                    int constraintWidth = fixedWidth;
                    int constraintHeight = fixedHeight;
                    if ((constraintWidth > 0) || (constraintHeight > 0)) {
                        if ((constraintWidth <= 0) && (constraintHeight > 0)) {
                            width = (int) (constraintHeight * ratio);
                            height = constraintHeight;
                        } else if ((constraintWidth > 0) && (constraintHeight <= 0)) {
                            height = (int) (constraintWidth / ratio);
                            width = constraintWidth;
                        } else {
                            width = constraintWidth;
                            height = constraintHeight;
                        }
                    }
                    // The scale applies after fitting, as fitSize does for the background, so both
                    // keep the same proportion to each other.
                    foregroundWidth = (int) (width * scale);
                    foregroundHeight = (int) (height * scale);
                    // Offsets use the drawn background size and the scaled foreground
                    // size: 64x64 and 20x20 give 22 and 22.
                    foregroundOffsetX = (getWidth() - foregroundWidth) / 2;
                    foregroundOffsetY = (getHeight() - foregroundHeight) / 2;
                } else {
                    Log.e("StackDrawableElement", "Failed to decode foreground drawable!");
                    foreground = null;
                }
            }
        }
    }

    public final StackDrawableElement setBackgroundPath(@NonNull String path) {
        return setBackground(Drawable.createFromPath(path));
    }

    public final StackDrawableElement setBackground(@NonNull Drawable drawable) {
        background = drawable;

        return this;
    }

    public final StackDrawableElement setBackgroundResource(@NonNull Context context, @DrawableRes int resId) {
        return setBackground(context.getResources().getDrawable(resId));
    }

    /**
     * Calling this after prepare changes the size directly without recomputing the foreground size
     * or its offsets.
     */
    public final StackDrawableElement resize(int width, int height) {
        setSize(width, height);

        return this;
    }

    public final StackDrawableElement setForegroundPath(@NonNull String path) {
        return setForeground(Drawable.createFromPath(path));
    }

    public final StackDrawableElement setForeground(@NonNull Drawable drawable) {
        foreground = drawable;

        return this;
    }

    public final StackDrawableElement setForegroundResource(@NonNull Context context, @DrawableRes int resId) {
        return setForeground(context.getResources().getDrawable(resId));
    }

    /**
     * A zero or negative side leaves that side free to follow the foreground's aspect ratio.
     */
    public final StackDrawableElement setFixedSize(int width, int height) {
        fixedWidth = width;
        fixedHeight = height;

        return this;
    }
}
