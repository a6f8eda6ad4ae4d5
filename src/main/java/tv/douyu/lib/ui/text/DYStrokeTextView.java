/*
 * Draws its text twice in onDraw: first filled in the current text color, then outlined in
 * strokeColor with strokeWidth. Stroke attributes are read once in the constructor, and the width
 * is stored in pixels. Switching the text color around the outline pass would normally request a
 * redraw, so invalidate is suppressed while drawingStroke is set.
 */
package tv.douyu.lib.ui.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;

import tv.douyu.lib.ui.R;

public class DYStrokeTextView extends AppCompatTextView {
    /**
     * Width in dp used when no attribute or AttributeSet supplies one.
     */
    public float defaultStrokeWidth = 0.1f;
    /**
     * True only during the two drawing passes in onDraw.
     */
    public boolean drawingStroke = false;

    public int strokeColor = 0;
    /**
     * Stored in pixels once it has gone through setStrokeWidth.
     */
    public float strokeWidth = 0;


    public DYStrokeTextView(Context context) {
        this(context, null);
    }

    public DYStrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DYStrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context
                    .obtainStyledAttributes(attrs, R.styleable.DYStrokeTextView);
            strokeColor = typedArray
                    .getColor(R.styleable.DYStrokeTextView_stroke_color, getCurrentTextColor());
            strokeWidth = typedArray
                    .getFloat(R.styleable.DYStrokeTextView_stroke_width, defaultStrokeWidth);
            typedArray.recycle();
        } else {
            strokeColor = getCurrentTextColor();
            strokeWidth = defaultStrokeWidth;
        }
        // The value read is in dp; setStrokeWidth stores it converted to pixels.
        setStrokeWidth(strokeWidth);
    }

    @Override
    public void invalidate() {
        // Color changes made while drawing the stroke must not trigger a redraw
        if (drawingStroke) {
            return;
        }
        super.invalidate();
    }


    @Override
    public void onDraw(Canvas canvas) {
        if (strokeWidth > 0) {
            drawingStroke = true;

            Paint textPaint = getPaint();
            textPaint.setStyle(Paint.Style.FILL);
            super.onDraw(canvas);

            // Captured after the fill pass so it can be restored once the outline has been drawn.
            final int textColor = getCurrentTextColor();

            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeWidth(strokeWidth);


            // super.onDraw paints with the current text color, so the color is swapped in for the
            // outline pass.
            setTextColor(strokeColor);

            super.onDraw(canvas);

            // Restoring the color lets the next frame's fill pass use the original text color.
            setTextColor(textColor);

            drawingStroke = false;
        }

    }

    public void setStrokeColor(@ColorInt int strokeColor) {
        // The new color is used from the next draw on.
        this.strokeColor = strokeColor;
    }


    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = dpToPx(strokeWidth);
    }

    private float dpToPx(float dp) {
        // Example: 0.1 dp at density 3.0 gives 0.1 × 3.0 + 0.5 = 0.8 px.
        return dp * this.getContext().getResources().getDisplayMetrics().density + 0.5f;
    }

}
