/*
 * Draws a filled circle with a soft drop shadow, taking its size, offset and colours from XML
 * attributes. The one-argument constructor reads no attributes, so all fields stay zero, which
 * gives a transparent circle with no shadow.
 */
package com.evmeto.liveplayer.pip.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evmeto.module.liveplayer.R;

public class ShadowView extends View {
    public ShadowView(Context context) {
        super(context);

        initAttrs(context, null);
    }

    public ShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttrs(context, attrs);
    }

    // 阴影宽度
    public static final int DEFAULT_SHADOW_WIDTH = 20;
    // 圆形颜色
    public static final int DEFAULT_CIRCLE_COLOR = 0xFFFFFFFF;
    // 阴影颜色
    public static final int DEFAULT_SHADOW_COLOR = 0x33000000;

    public int circleColor;
    public int shadowColor;
    public int shadowWidth;
    public int shadowX;
    public int shadowY;

    private void initAttrs(Context context, AttributeSet attrs) {
        // Ensures onDraw is called for this view.
        setWillNotDraw(false);

        if(attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShadowView);
            shadowWidth = typedArray.getDimensionPixelOffset(R.styleable.ShadowView_sv_shadow_width, DEFAULT_SHADOW_WIDTH);
            shadowX = typedArray.getDimensionPixelOffset(R.styleable.ShadowView_sv_x, 0);
            shadowY = typedArray.getDimensionPixelOffset(R.styleable.ShadowView_sv_y, 0);

            circleColor = typedArray.getColor(R.styleable.ShadowView_sv_circle_color, DEFAULT_CIRCLE_COLOR);
            shadowColor = typedArray.getColor(R.styleable.ShadowView_sv_shadow_color, DEFAULT_SHADOW_COLOR);

            typedArray.recycle();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // setShadowLayer on shapes needs software rendering, so the view switches its layer type
        // before drawing.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        Paint paint = new Paint();
        paint.setColor(circleColor);
        paint.setShadowLayer(shadowWidth, shadowX, shadowY, shadowColor);
        // Both centre coordinates use the width, so the circle is centred only in a square view;
        // the radius leaves shadowWidth for the blur, so width 100 and shadowWidth 20 give a
        // radius of 30 at (50, 50).
        canvas.drawCircle(getWidth() / 2, getWidth() / 2, getWidth() / 2 - shadowWidth, paint);
    }
}
