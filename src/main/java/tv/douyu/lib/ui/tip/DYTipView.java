/*
 * A FrameLayout that paints its own speech-bubble background behind its children: a rounded
 * rectangle with a small triangular arrow on its top or bottom edge. onMeasure sets padding on the
 * arrow side and, when a shadow is on, on every side, so children sit inside the bubble.
 * dispatchDraw then picks the above or below routine by arrowDirection; that routine builds the
 * rectangle and triangle into the shared arrowPath and fills it with bgPaint before the children
 * draw. The cached rect is cleared on size, direction and shadow changes so the next draw rebuilds
 * it from the current padding.
 */
package tv.douyu.lib.ui.tip;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import app.context.AppConfig;

import app.util.DensityUtils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import tv.douyu.lib.ui.R;

public class DYTipView extends FrameLayout {

    @Target({ElementType.PARAMETER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TipArrowDirection {
    }

    @Target({ElementType.PARAMETER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ArrowGravity {
    }

    /**
     * dispatchDraw only tests for ARROW_DIRECTION_A, so any other value, including B and C, draws
     * the arrow below.
     */
    public static final int ARROW_DIRECTION_A = 0;  //屏幕绝对方向（arrow位于屏幕的上方）
    public static final int ARROW_DIRECTION_B = 1;  //屏幕绝对方向（arrow位于屏幕的下方）
    public static final int ARROW_DIRECTION_C = 2;  //保留字段

    /**
     * Gravity A puts the arrow's left corner at the left padding and B centres it; the draw
     * methods also handle a raw value 2, which aligns it against the right padding.
     */
    public static final int ARROW_GRAVITY_A = 0;  //Arrow对齐方式居左
    public static final int ARROW_GRAVITY_B = 1;  //Arrow对齐方式居中

    /**
     * These are computed once when the class loads, so AppConfig.application must already be set by
     * then.
     */
    public static final int DEFAULT_RECT_RADIUS = dpToPx(8);
    /**
     * Triangle base width and tip height in pixels; arrowHeight is also the least padding kept on
     * the arrow side.
     */
    public static final int arrowHeight = dpToPx(6);
    public static final int arrowWidth = dpToPx(12);
    public static final int DEFAULT_BG_COLOR = AppConfig.application.getResources().getColor(R.color.lib_black_transparent_80);

    public int rectRadius = DEFAULT_RECT_RADIUS;
    /**
     * Padding on every side, 7dp when a shadow is on and 0 otherwise, leaving room for the blurred
     * edge.
     */
    public int shadowRadius = 0;
    /**
     * Added to the gravity-based x of the arrow's left corner; positive values move the arrow
     * right.
     */
    public float arrowOffset;
    /**
     * Content bounds inside the padding, built lazily while drawing; null means rebuild from
     * current size and padding.
     */
    public RectF rect;
    public int arrowDirection;
    public int arrowGravity;
    public Paint shadowPaint;
    public Paint bgPaint;
    public Path arrowPath;
    public boolean hasShadow = false;

    public DYTipView(Context context) {
        this(context, null);
    }

    public DYTipView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DYTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        bgPaint.setColor(DEFAULT_BG_COLOR);
        bgPaint.setAntiAlias(true);
        arrowPath = new Path();
        // Defaults when attributes are absent: direction 0 (above), gravity 1 (centred), offset 0,
        // no shadow.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.DYTipView, defStyleAttr, defStyleAttr);
        arrowDirection = mTypedArray.getInteger(R.styleable.DYTipView_tip_arrow_direction, 0);
        arrowGravity = mTypedArray.getInteger(R.styleable.DYTipView_tip_arrow_gravity, 1);  //默认居中
        arrowOffset = mTypedArray.getDimension(R.styleable.DYTipView_tip_arrow_offset, 0);
        hasShadow = mTypedArray.getBoolean(R.styleable.DYTipView_tip_has_shadow, false);
        // Must run after bgPaint is created, because the no-shadow branch clears bgPaint's shadow
        // layer.
        applyShadow(hasShadow);
        mTypedArray.recycle();
    }

    /**
     * Builds or tears down shadowPaint, then drops rect and resets the path so the next draw uses
     * geometry from the new padding.
     */
    private void applyShadow(boolean hasShadow) {
        if (hasShadow) {
            shadowRadius = DensityUtils.dpToPx(7);
            shadowPaint = new Paint();
            shadowPaint.setStyle(Paint.Style.FILL);
            shadowPaint.setColor(Color.parseColor("#33000000"));
            shadowPaint.setMaskFilter(new BlurMaskFilter(DensityUtils.dpToPx(6), BlurMaskFilter.Blur.OUTER));
        } else {
            shadowRadius = 0;
            bgPaint.clearShadowLayer();
            if (shadowPaint != null) {
                shadowPaint.reset();
                shadowPaint = null;
            }
        }
        if (rect != null) {
            rect = null;
        }
        if (arrowPath != null) {
            arrowPath.reset();
        }
    }

    /**
     * The rect's bottom is the top of the bottom padding, and the triangle hangs down from there
     * into that padding. Example: width 200px, arrowWidth 36px, centred with offset 0: start x =
     * (200 - 36) / 2 = 82, tip at x = 100, back to the edge at x = 118.
     */
    private void drawArrowBelow(Canvas canvas) {
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight() - getPaddingBottom();

        if (rect == null) {
            rect = new RectF(getPaddingLeft(), getPaddingTop(), measuredWidth - getPaddingRight(), measuredHeight);
        }

        arrowPath.reset();
        // Rectangle and triangle share one path so a single fill covers both; WINDING fill makes
        // overlapping parts union rather than cancel.
        arrowPath.addRoundRect(rect, rectRadius * 1.0f, rectRadius * 1.0f, Path.Direction.CW);

        switch (arrowGravity) {
            case ARROW_GRAVITY_A:
                arrowPath.moveTo(getPaddingLeft() + arrowOffset, measuredHeight);
                break;
            case ARROW_GRAVITY_B:
                arrowPath.moveTo((measuredWidth - arrowWidth) / 2.0f + arrowOffset, measuredHeight);
                break;
            case 2:
                arrowPath.moveTo(measuredWidth - arrowWidth - getPaddingRight() + arrowOffset, measuredHeight);
                break;
        }
        arrowPath.rLineTo(arrowWidth / 2.0f, arrowHeight);
        arrowPath.rLineTo(arrowWidth / 2.0f, -arrowHeight);
        arrowPath.close();
        arrowPath.setFillType(Path.FillType.WINDING);
        // Background fill comes first; the OUTER blur on shadowPaint draws only outside the shape,
        // so the shadow does not darken the fill.
        canvas.drawPath(arrowPath, bgPaint);
        if (hasShadow) {
            canvas.drawPath(arrowPath, shadowPaint);
        }
    }

    /**
     * Mirror of drawArrowBelow: the triangle starts on the rect's top edge at paddingTop and
     * points up into the top padding.
     */
    private void drawArrowAbove(Canvas canvas) {
        int paddingTop = getPaddingTop();
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        if (rect == null) {
            rect = new RectF(getPaddingLeft(), paddingTop, measuredWidth - getPaddingRight(), measuredHeight - getPaddingBottom());
        }

        arrowPath.reset();
        arrowPath.addRoundRect(rect, rectRadius * 1.0f, rectRadius * 1.0f, Path.Direction.CW);

        switch (arrowGravity) {
            case ARROW_GRAVITY_A:
                arrowPath.moveTo(getPaddingLeft() + arrowOffset, paddingTop);
                break;
            case ARROW_GRAVITY_B:
                arrowPath.moveTo((measuredWidth - arrowWidth) / 2.0f + arrowOffset, paddingTop);
                break;
            case 2:
                arrowPath.moveTo(measuredWidth - arrowWidth - getPaddingRight() + arrowOffset, paddingTop);
                break;
        }

        arrowPath.rLineTo(arrowWidth / 2.0f, -arrowHeight);
        arrowPath.rLineTo(arrowWidth / 2.0f, arrowHeight);
        arrowPath.close();
        arrowPath.setFillType(Path.FillType.WINDING);
        canvas.drawPath(arrowPath, bgPaint);
        if (hasShadow) {
            canvas.drawPath(arrowPath, shadowPaint);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        boolean isAbove = arrowDirection == ARROW_DIRECTION_A;
        if (isAbove) {
            drawArrowAbove(canvas);
        } else {
            drawArrowBelow(canvas);
        }
        // Children draw after the bubble so they appear on top of it.
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Padding and size set the rect, so a resize must force it to be rebuilt.
        rect = null;
    }

    public int getShadowRadius() {
        return shadowRadius;
    }

    /**
     * Rounds to the nearest pixel: 6dp at density 2.75 gives 16.5 + 0.5 = 17.
     */
    public static int dpToPx(float dpValue) {
        final float scale = AppConfig.application.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean isAbove = arrowDirection == ARROW_DIRECTION_A;
        if (isAbove) {
            // Arrow side gets the larger of shadow and arrow size, e.g. a 7dp shadow beats a 6dp
            // arrow; padding is set before super.onMeasure so children are measured inside it.
            int heightPadding = Math.max(shadowRadius, arrowHeight);
            setPadding(shadowRadius, heightPadding, shadowRadius, shadowRadius);
        } else {
            int heightPadding = Math.max(shadowRadius, arrowHeight);
            setPadding(shadowRadius, shadowRadius, shadowRadius, heightPadding);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setShadow(boolean hasShadow) {
        this.hasShadow = hasShadow;
        applyShadow(hasShadow);
        // shadowRadius changes the padding, so a new layout is needed, not just a redraw.
        requestLayout();
    }

    /**
     * tip view 框与Arrow 的方向
     *
     * @param arrowDirection
     */
    public void setArrowDirection(@TipArrowDirection int arrowDirection) {
        this.arrowDirection = arrowDirection;
        // The arrow moves to the other edge, which moves the larger padding and the rect bounds.
        rect = null;
        requestLayout();
        invalidate();
    }

    public void setArrowOffset(float arrowOffset) {
        this.arrowOffset = arrowOffset;
        // The offset only changes the path, which is rebuilt on each draw, so a redraw is enough.
        invalidate();
    }

    /**
     * arrow 的对齐方向
     *
     * @param arrowGravity
     */
    public void setmArrowGravity(@ArrowGravity int arrowGravity) {
        this.arrowGravity = arrowGravity;
        // Gravity, like radius and colour, only affects drawing, not padding.
        invalidate();
    }

    public void setRectRadius(int rectRadius) {
        this.rectRadius = rectRadius;
        invalidate();
    }

    public void setBGColor(@ColorInt int bgcolor) {
        bgPaint.setColor(bgcolor);
        invalidate();
    }
}
