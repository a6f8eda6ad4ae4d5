package chat.element;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

/**
 * 单行文本元素
 */
public class SingleLineTextElement extends DrawableElement {
    public boolean bold = false;
    /**
     * textX and textY are computed in measure and used by drawContent, so measure must run first.
     */
    public int textColor = 0xFF444444, shadowColor = 0, textY = 0, textX;
    public float shadowRadius = 0.0f, textSize = 48.0f, widthRatio = 1.0f;
    public String text;

    /**
     * 从资源字段填入文本
     *
     * @param context    上下文
     * @param textResRef 文本资源ID
     * @return 引用自身用于链式调用
     */
    public final SingleLineTextElement setTextRes(@NonNull final Context context, @StringRes final int textResRef) {
        return setText(context.getResources().getString(textResRef));
    }

    /**
     * 填入文本
     *
     * @param text 填入值
     * @return 引用自身用于链式调用
     */
    public final SingleLineTextElement setText(@NonNull final String text) {
        // Empty text is rejected. measure and drawContent use the text as is.
        if (text.length() == 0) {
            throw new IllegalArgumentException("文本不能为空！");
        }

        this.text = text;
        return this;
    }

    /**
     * 设置粗体
     *
     * @param bold 填入值
     * @return 引用自身用于链式调用
     */
    public final SingleLineTextElement setBold(final boolean bold) {
        this.bold = bold;
        return this;
    }

    /**
     * 从资源字段填入颜色
     *
     * @param context 上下文
     * @param colorId 颜色字段
     * @return 引用自身用于链式调用
     */
    public final SingleLineTextElement setTextColorRes(@NonNull final Context context, @ColorRes final int colorId) {
        setTextColor(context.getResources().getColor(colorId));
        return this;
    }

    /**
     * 填入颜色，非资源字段
     *
     * @param color 填入值
     * @return 引用自身用于链式调用
     */
    public final SingleLineTextElement setTextColor(@ColorInt final int color) {
        textColor = color;
        return this;
    }

    /**
     * 从资源字段填入阴影颜色
     *
     * @param context 上下文
     * @param colorId 阴影颜色资源ID
     * @return 引用自身用于链式调用
     */
    public final SingleLineTextElement setShadowColorRes(@NonNull final Context context, @ColorRes final int colorId) {
        setShadowColor(context.getResources().getColor(colorId));
        return this;
    }

    /**
     * 填入阴影颜色，非资源字段
     *
     * @param color 填入值
     * @return 引用自身用于链式调用
     */
    public final SingleLineTextElement setShadowColor(@ColorInt final int color) {
        shadowColor = color;
        return this;
    }

    /**
     * 从尺寸资源设定阴影半径
     *
     * @param context  上下文
     * @param radiusDp 填入值
     * @return 引用自身用于链式调用
     */
    public final SingleLineTextElement setShadowRadiusRes(@NonNull final Context context, @DimenRes final int radiusDp) {
        setShadowRadius(context.getResources().getDimension(radiusDp));
        return this;
    }

    /**
     * @param radiusDp 填入值
     * @return 引用自身用于链式调用
     */
    public final SingleLineTextElement setShadowRadiusDp(@NonNull final Context context, final float radiusDp) {
        // Converts dp to px. Example: 4dp at density 2 gives 8px.
        setShadowRadius(context.getResources().getDisplayMetrics().density * radiusDp);
        return this;
    }

    /**
     * @param radius 填入值
     * @return 引用自身用于链式调用
     */
    public final SingleLineTextElement setShadowRadius(final float radius) {
        // Zero is allowed here and turns the shadow off in drawContent. MultiLineTextElement
        // rejects zero.
        if (radius < 0) {
            throw new IllegalArgumentException("文字阴影半径过小！");
        }

        shadowRadius = radius;
        return this;
    }

    /**
     * 文字大小
     *
     * @param context    上下文
     * @param textSizeSp 填入值
     * @return 引用自身用于链式调用
     */
    public final SingleLineTextElement setTextSizeRes(@NonNull final Context context, @DimenRes final int textSizeSp) {
        setTextSize(context.getResources().getDimension(textSizeSp));
        return this;
    }

    /**
     * @param textSizeSp 填入值
     * @return 引用自身用于链式调用
     */
    public final SingleLineTextElement setTextSizeSp(@NonNull final Context context, final float textSizeSp) {
        // scaledDensity includes the user's font scale, so the same sp value can give different
        // pixel sizes.
        setTextSize(context.getResources().getDisplayMetrics().scaledDensity * textSizeSp);
        return this;
    }

    /**
     * @param size 填入值
     * @return 引用自身用于链式调用
     */
    public final SingleLineTextElement setTextSize(final float size) {
        if (size <= 0) {
            throw new IllegalArgumentException("文字大小过小！");
        }

        textSize = size;
        return this;
    }

    /**
     * 文本对区域之间的宽度比
     *
     * @param ratio 填入值
     * @return 引用自身用于链式调用
     */
    public final SingleLineTextElement setWidthRatio(final float ratio) {
        // The ratio scales only the width used for horizontal centring. Example: width 200 at
        // ratio 0.5 with 60px of text gives textX 20.
        if (ratio <= 0) {
            throw new IllegalArgumentException("文字宽度区域过小！");
        }

        widthRatio = ratio;
        return this;
    }

    /**
     * 最终绘制方法
     *
     * @param canvas 画布
     * @param paint  画笔
     */
    @Override
    public void drawContent(Canvas canvas, Paint paint) {
        super.drawContent(canvas, paint);
        // The Paint is shared between elements, so every property is set again before drawing.
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setFakeBoldText(bold);
        // The shadow is offset by half the radius to the right and down. A radius of 0 removes the
        // shadow layer, clearing one left by a previous element.
        paint.setShadowLayer(shadowRadius, shadowRadius / 2, shadowRadius / 2, shadowColor);
        canvas.drawText(this.text, textX, textY, paint);
    }

    /**
     * 测量阶段
     *
     * @param paint 画笔
     */
    @Override
    public void measure(Paint paint) {
        super.measure(paint);
        // These are the same settings drawContent uses, so the metrics match the drawn text.
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setFakeBoldText(bold);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // ascent is negative, so the difference is the full line height. Example: ascent -40 and
        // descent 10 give 50.
        final int height = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        final int baseline = (int) (fontMetrics.descent + fontMetrics.ascent / 2);
        textX = (int) ((getWidth() * widthRatio - paint.measureText(text)) / 2);
        // With the numbers above, baseline is 10 + (-40)/2 = -10. In a 70px element, textY = 10 -
        // 10 + 50 = 50. When the text is wider than the scaled width, textX is negative.
        textY = ((getHeight() - height) / 2 + baseline + height);
    }
}
