package qj;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;

/** A {@link GradientDrawable} that can have cutouts */
public class CutoutDrawable extends GradientDrawable {
    /**
     * Set by saveLayer and consumed by restoreCanvas in the same draw. It is only meaningful when
     * the callback is not a View.
     */
    public int saveCount;
    public final RectF cutoutBounds;
    public final Paint cutoutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CutoutDrawable() {
        super();
        initPaint();
        cutoutBounds = new RectF();
    }

    private void initPaint() {
        cutoutPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        cutoutPaint.setColor(Color.WHITE);
        // DST_OUT erases the destination wherever the paint lands. The opaque color makes the
        // cutout area fully transparent.
        cutoutPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    public boolean hasCutout() {
        // RectF.isEmpty is true when left >= right or top >= bottom, so the all-zero rect from
        // clearCutout counts as no cutout.
        return !cutoutBounds.isEmpty();
    }

    public void clearCutout() {
        setCutout(0, 0, 0, 0);
    }

    /**
     * The layer must exist before the gradient draws. Without it, DST_OUT would also erase
     * whatever the canvas held beneath this drawable. The layer is closed only after the cutout is
     * drawn.
     */
    @Override
    public void draw(@NonNull Canvas canvas) {
        restoreLayer(canvas);
        super.draw(canvas);
        canvas.drawRect(cutoutBounds, cutoutPaint);
        restoreCanvas(canvas);
    }

    /** Call this right before the drawable draws itself on the canvas. */
    private void restoreLayer(@NonNull Canvas canvas) {
        final Drawable.Callback callback = getCallback();
        if (isViewCallback(callback)) {
            // Draw on the host view's hardware layer.
            View view = (View) callback;
            // The hardware layer stays set on the view after drawing. restoreCanvas skips
            // restoring in this branch.
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            // Save the canvas to a temporary layer.
            saveLayer(canvas);
        }
    }

    public void setCutout(float left, float top, float right, float bottom) {
        // Skips invalidateSelf when the bounds are unchanged, so repeated identical calls cause no
        // redraw.
        if (left != cutoutBounds.left || top != cutoutBounds.top
                || right != cutoutBounds.right || bottom != cutoutBounds.bottom) {
            cutoutBounds.set(left, top, right, bottom);
            invalidateSelf();
        }
    }

    private void saveLayer(@NonNull Canvas canvas) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The flagless saveLayer overload exists from Lollipop; older levels need
            // ALL_SAVE_FLAG.
            saveCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null);
        } else {
            saveCount =
                    canvas.saveLayer(
                            0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        }
    }

    public void setCutoutRect(RectF rect) {
        setCutout(rect.left, rect.top, rect.right, rect.bottom);
    }

    /** Call this right after the drawable draws itself on the canvas. */
    private void restoreCanvas(@NonNull Canvas canvas) {
        // Must take the same branch as restoreLayer did in this draw. Otherwise saveCount would
        // not match a layer saved here.
        if (!isViewCallback(getCallback())) {
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * Checks if the drawable's callback is of {@link View} type, which can be directly set as the
     * layer type.
     */
    private boolean isViewCallback(Drawable.Callback callback) {
        return callback instanceof View;
    }
}
