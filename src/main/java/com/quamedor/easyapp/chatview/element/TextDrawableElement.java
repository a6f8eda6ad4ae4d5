/*
 * Draws one line of text over its drawable, centred horizontally and vertically within the
 * element. initialize first lets DrawableElement size the element, then measures the text with the
 * paint set to this element's size and boldness to compute the baseline position. drawContent
 * draws the drawable, applies colour, size, boldness and shadow to the shared paint, and draws the
 * text at that position. The text must be set before prepare runs, since initialize measures it.
 */
package com.quamedor.easyapp.chatview.element;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

public class TextDrawableElement extends DrawableElement {
    private boolean bold = false;
    private int textColor = Color.DKGRAY;
    private int shadowColor = 0;
    private float shadowRadius = 0;
    private float textSize = 48;
    private String text;
    private int textX;
    private int textY = 0;
    /**
     * Stretches the width used for horizontal centring; values above 1 move the text to the right.
     */
    private float horizontalScale = 1.0F;

    @Override
    void drawContent(Canvas canvas, Paint paint) {
        super.drawContent(canvas, paint);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setFakeBoldText(bold);
        // The shadow is offset right and down by half its radius, e.g. radius 4 gives an offset of
        // 2,2; these settings stay on the shared paint afterwards.
        paint.setShadowLayer(shadowRadius, shadowRadius / 2, shadowRadius / 2, shadowColor);
        canvas.drawText(text, textX, textY, paint);
    }

    @Override
    protected void initialize(Paint paint) {
        super.initialize(paint);
        // The paint is set up the way drawContent sets it so that measurements match what is
        // drawn; this changes the shared paint passed in.
        paint.setTextSize(textSize);
        paint.setFakeBoldText(bold);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Ascent is negative, so descent minus ascent gives the full text box, e.g. ascent -40 and
        // descent 10 give height 50.
        int height = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        // With those metrics, top is 10 + (-40 / 2) = -10, and for an element 100 high textY
        // becomes -10 + 25 + 50 = 65.
        int top = (int) (fontMetrics.descent + fontMetrics.ascent / 2);

        // Example: width 200, scale 1 and text measured at 120 give textX 40.
        textX = (int) ((getWidth() * horizontalScale - paint.measureText(text)) / 2);
        textY = top + (getHeight() - height) / 2 + height;
    }

    public final TextDrawableElement setText(@NonNull String text) {
        if (text.length() == 0) {
            throw new IllegalArgumentException("文本不能为空！");
        }

        this.text = text;

        return this;
    }

    public final TextDrawableElement setTextResource(@NonNull Context context, @StringRes int resId) {
        setText(context.getResources().getString(resId));

        return this;
    }

    public final TextDrawableElement setBold(boolean bold) {
        this.bold = bold;

        return this;
    }

    public final TextDrawableElement setTextColorResource(@NonNull Context context, @ColorRes int resId) {
        return setTextColor(context.getResources().getColor(resId));
    }

    public final TextDrawableElement setTextColor(@ColorInt int textColor) {
        this.textColor = textColor;

        return this;
    }

    public final TextDrawableElement setShadowColorResource(@NonNull Context context, @ColorRes int resId) {
        return setShadowColor(context.getResources().getColor(resId));
    }

    public final TextDrawableElement setShadowColor(@ColorInt int shadowColor) {
        this.shadowColor = shadowColor;

        return this;
    }

    public final TextDrawableElement setShadowRadiusDp(@NonNull Context context, float shadowRadiusDp) {
        return setShadowRadius(context.getResources().getDisplayMetrics().density * shadowRadiusDp);
    }

    public final TextDrawableElement setShadowRadius(float shadowRadius) {
        // Zero is accepted and means no blur; only negative radii throw.
        if (shadowRadius < 0) {
            throw new IllegalArgumentException("文字阴影半径过小！");
        }
        this.shadowRadius = shadowRadius;

        return this;
    }

    public final TextDrawableElement setShadowRadiusResource(@NonNull Context context, @DimenRes int resId) {
        return setShadowRadius(context.getResources().getDimension(resId));
    }

    public final TextDrawableElement setTextSizeSp(@NonNull Context context, float textSizeSp) {
        // Sp values use scaledDensity, so the user's font scale setting is applied on top of
        // screen density.
        return setTextSize(context.getResources().getDisplayMetrics().scaledDensity * textSizeSp);
    }

    public final TextDrawableElement setTextSizeResource(@NonNull Context context, @DimenRes int resId) {
        return setTextSize(context.getResources().getDimension(resId));
    }

    public final TextDrawableElement setTextSize(float textSize) {
        // Zero is rejected as well as negative sizes, so paint text size is never set to nothing.
        if (textSize <= 0) {
            throw new IllegalArgumentException("文字大小过小！");
        }
        this.textSize = textSize;

        return this;
    }

    public final TextDrawableElement setHorizontalScale(float horizontalScale) {
        // Zero is rejected because the centring width would collapse to nothing.
        if (horizontalScale <= 0) {
            throw new IllegalArgumentException("文字宽度区域过小！");
        }
        this.horizontalScale = horizontalScale;

        return this;
    }


}
