/*
 * Lays out and draws one text across as many lines as it needs, sharing a layout cursor with the
 * elements around it. measure reads the font metrics into lineHeight and baselineOffset, and
 * layout and draw both depend on those values. layout breaks the text with Paint.breakText against
 * the cursor's remaining width, stores each break index in lineEnds, and records the start x, end
 * x, first line and last line. draw replays the same breaks, drawing one segment per line and
 * moving the draw cursor. hitTest reads the recorded lines and x bounds, while layout and draw
 * lock on lineEnds.
 */
package chat.element;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import java.util.LinkedList;

import chat.LayoutCursor;

/**
 * 文本多行绘制元素
 */
public class MultiLineTextElement extends BaseElement {
    /**
     * Character indices where every line but the last ends, each used as an exclusive end; a
     * leading 0 means the text begins on a fresh line.
     */
    public final LinkedList<Integer> lineEnds = new LinkedList<Integer>();
    /**
     * One-slot buffer into which breakText writes the width of the run it fitted.
     */
    public final float[] lineWidths = new float[1];
    public boolean bold = false, underline = false;
    /**
     * layoutY is the last layout line the text reaches; lineHeight is set by measure.
     */
    public int textColor = 0xFF444444, shadowColor = 0, layoutY = 0, lineHeight;
    public float shadowRadius = 0.0f, textSize = 48.0f, baselineOffset;
    public String text;

    /**
     * 获取自绘元素默认的点击判定
     *
     * @param x x坐标
     * @param y y坐标
     * @param l 端点下标
     * @param r 端点右侧位置
     * @return 是否命中该元素
     */
    @Override
    public boolean hitTest(float x, float y, int l, int r) {
        // These getters return what layout stored: the x where the first line starts, the x after
        // the last line, and the first line index.
        final int start = getBaseline();
        final int end = getZIndex();
        final int s = getSpacing();
        final int h = layoutY;
        if (s == h && l == s) {
            return x >= start && x <= end;
        } else if (s != h && h == l) {
            return x >= 0 && x <= end;
        } else if (s != h && s == l) {
            return x >= start && x <= r;
        } else if (s != h && l > s && l < h) {
            return x >= 0 && x <= r;
        } else {
            return false;
        }
    }

    /**
     * 从资源字段填入文本
     *
     * @param context    上下文
     * @param textResRef 文本资源ID
     * @return 引用自身用于链式调用
     */
    public final MultiLineTextElement setTextRes(@NonNull final Context context, @StringRes final int textResRef) {
        return setText(context.getResources().getString(textResRef));
    }

    /**
     * 填入文本
     *
     * @param text 填入值
     * @return 引用自身用于链式调用
     */
    public final MultiLineTextElement setText(@NonNull final String text) {
        // Empty text is rejected because layout measures the first character, which needs at least
        // one.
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
    public final MultiLineTextElement setBold(final boolean bold) {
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
    public final MultiLineTextElement setTextColorRes(@NonNull final Context context, @ColorRes final int colorId) {
        setTextColor(context.getResources().getColor(colorId));
        return this;
    }

    /**
     * 填入颜色，非资源字段
     *
     * @param color 填入值
     * @return 引用自身用于链式调用
     */
    public final MultiLineTextElement setTextColor(@ColorInt final int color) {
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
    public final MultiLineTextElement setShadowColorRes(@NonNull final Context context, @ColorRes final int colorId) {
        setShadowColor(context.getResources().getColor(colorId));
        return this;
    }

    /**
     * 填入阴影颜色，非资源字段
     *
     * @param color 填入值
     * @return 引用自身用于链式调用
     */
    public final MultiLineTextElement setShadowColor(@ColorInt final int color) {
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
    public final MultiLineTextElement setShadowRadiusRes(@NonNull final Context context, @DimenRes final int radiusDp) {
        setShadowRadius(context.getResources().getDimension(radiusDp));
        return this;
    }

    /**
     * @param radiusSp 填入值
     * @return 引用自身用于链式调用
     */
    public final MultiLineTextElement setShadowRadiusSp(@NonNull final Context context, final float radiusSp) {
        // Example: a scaledDensity of 3.0 and 2sp give 6px, which still goes through
        // setShadowRadius's check.
        return setShadowRadius(context.getResources().getDisplayMetrics().scaledDensity * radiusSp);
    }

    /**
     * @param radius 填入值
     * @return 引用自身用于链式调用
     */
    public final MultiLineTextElement setShadowRadius(float radius) {
        // Zero throws as well as negatives, so the default of 0 only holds until a radius is set.
        if (radius <= 0) {
            throw new IllegalArgumentException("文字阴影半径过小！");
        }

        shadowRadius = radius;
        return this;
    }

    /**
     * 文字阴影参数
     *
     * @param radius 阴影半径
     * @param color  阴影颜色
     * @return 引用自身用于链式调用
     */
    public final MultiLineTextElement setShadow(final float radius, final int color) {
        if (radius <= 0) {
            throw new IllegalArgumentException("文字阴影半径过小！");
        }
        shadowRadius = radius;
        shadowColor = color;
        return this;
    }

    /**
     * 是否画下划线
     *
     * @param underline 是否显示下划线
     * @return 引用自身用于链式调用
     */
    public final MultiLineTextElement setUnderline(final boolean underline) {
        this.underline = underline;
        return this;
    }

    /**
     * 文字大小
     *
     * @param context    上下文
     * @param textSizeSp 填入值
     * @return 引用自身用于链式调用
     */
    public final MultiLineTextElement setTextSizeRes(@NonNull final Context context, @DimenRes final int textSizeSp) {
        setTextSize(context.getResources().getDimension(textSizeSp));
        return this;
    }

    /**
     * @param textSizeSp 填入值
     * @return 引用自身用于链式调用
     */
    public final MultiLineTextElement setTextSizeSp(@NonNull final Context context, final float textSizeSp) {
        setTextSize(context.getResources().getDisplayMetrics().scaledDensity * textSizeSp);
        return this;
    }

    /**
     * @param size 填入值
     * @return 引用自身用于链式调用
     */
    public final MultiLineTextElement setTextSize(final float size) {
        if (size <= 0) {
            throw new IllegalArgumentException("文本大小过小！");
        }

        textSize = size;
        return this;
    }

    /**
     * 最终绘制方法
     *
     * @param canvas 画布
     * @param paint  画笔
     */
    @Override
    public void draw(Canvas canvas, Paint paint, final LayoutCursor cursor) {
        // Uses the same lock as layout, so draw never walks lineEnds while layout is rebuilding
        // it.
        synchronized (lineEnds) {
            final String text = this.text;
            paint.setTextSize(textSize);
            paint.setFakeBoldText(bold);
            paint.setColor(textColor);
            // The flag is cleared explicitly when off, so a flag left on the same Paint by an
            // earlier use cannot underline this text.
            if (underline) {
                paint.setFlags(paint.getFlags() | Paint.UNDERLINE_TEXT_FLAG);//下划线
            } else {
                paint.setFlags(paint.getFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            }
            // The shadow is offset half the radius right and down; a radius of 4 gives an offset
            // of 2,2.
            paint.setShadowLayer(shadowRadius, shadowRadius / 2, shadowRadius / 2, shadowColor);

            final int length = text.length();
            int start = 0, end;
            final int lineHeight = this.lineHeight;
            final float baseline = this.baselineOffset;
            LinkedList<Integer> lineEnd = lineEnds;
            // Each break draws the segment from start to end and then steps to the next draw line;
            // a leading 0 draws nothing and only steps down, matching layout's wrap before the
            // text.
            for (int line : lineEnd) {
                end = line;
                // Centres this text's line height in the cursor's line, then adds baselineOffset;
                // a draw line of 64 and lineHeight of 56 give (64+56)/2 = 60 before the offset.
                canvas.drawText(text, start, end, 0, (cursor.getDrawLineHeight() + lineHeight) / 2 + baseline, paint);
                cursor.nextDrawLine(canvas);
                start = end;
            }
            // The last segment has no entry in lineEnds, and the cursor moves only by its width so
            // the next element continues on that line.
            canvas.drawText(text, start, length, 0, (cursor.getDrawLineHeight() + lineHeight) / 2 + baseline, paint);
            float measureText = paint.measureText(text, start, length);
            cursor.advanceDraw(canvas, (int) measureText);
        }
    }

    /**
     * 测量阶段
     *
     * @param paint 画笔
     */
    @Override
    public void measure(Paint paint) {
        // This must run before layout and draw, which read lineHeight and baselineOffset.
        paint.setTextSize(textSize);
        paint.setFakeBoldText(bold);
        paint.setShadowLayer(shadowRadius, shadowRadius / 2, shadowRadius / 2, shadowColor);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Example: ascent -44.5 and descent 11.7 give lineHeight ceil(56.2) = 57 and
        // baselineOffset 11.7 - 22.25 = -10.55.
        lineHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        baselineOffset = (fontMetrics.descent + fontMetrics.ascent / 2);
    }

    /**
     * 排版阶段
     *
     * @param paint  画笔
     * @param cursor 排版游标
     */
    @Override
    public void layout(Paint paint, final LayoutCursor cursor) {
        synchronized (lineEnds) {
            paint.setTextSize(textSize);
            paint.setFakeBoldText(bold);
            paint.setShadowLayer(shadowRadius, shadowRadius / 2, shadowRadius / 2, shadowColor);
            final LinkedList<Integer> lineEnds = this.lineEnds;
            // Cleared first so repeated layout passes do not pile up old breaks.
            lineEnds.clear();
            final String text = this.text;
            final int length = text.length();
            final int right = cursor.getMaxWidth();
            final int lineHeight = this.lineHeight;
            int start = cursor.getLayoutX();
            int h = cursor.getLayoutLine();
            int w = right;
            final int l = getPaddingLeft();
            final int r = getPaddingRight();
            // Tests whether even the first character plus left padding fits after the cursor's x;
            // if not, the text starts on a new line.
            if (start + paint.measureText(text, 0, 1) + l > right) {
                cursor.nextLayoutLine();
                cursor.advanceLayout(l, lineHeight);
                w -= l;
                // Break index 0 tells draw to step to a new line before drawing any text.
                lineEnds.add(0);
                h = cursor.getLayoutLine();
                start = 0;
            } else {
                cursor.updateLineHeight(lineHeight);
                // Width left on the current line after the start x and left padding; if this is
                // negative, the loop below lays out nothing.
                w -= start + l;
            }

            final float[] lineWidths = this.lineWidths;
            int end = 0;
            // 按剩余宽度逐段断行，宽度为0时换到下一行
            while (end < length && w >= 0) {
                // breakText returns how many characters fit within w and writes their width into
                // lineWidths[0]; end moves forward by that count.
                end += paint.breakText(text, end, length, true, w, lineWidths);
                final int lineWidth = (int) lineWidths[0];

                // A zero width means nothing more fits, so the line ends at end. Example: w of 300
                // and text 500 wide; the first call fits about 296 px and leaves w at 4, the next
                // fits nothing, so end is recorded and w resets to the full width.
                if (lineWidth == 0) {
                    // On an otherwise empty line one character is taken even if it overflows.
                    if (w == right) {
                        // Without this, a character wider than the whole line would never fit, and
                        // the loop would record the same break forever.
                        end++;
                    }
                    lineEnds.add(end);
                    cursor.nextLayoutLine();
                    cursor.updateLineHeight(lineHeight);
                    w = right;
                } else {
                    w -= lineWidth;
                    cursor.advanceLayout(lineWidth, lineHeight);
                }
            }
            // Right padding is added only if it fits on the current line, so it never causes a
            // wrap.
            if (r > 0 && cursor.getLayoutX() + r <= right) {
                cursor.advanceLayout(r, 0);
            }
            // These slots hold hitTest's bounds: the start x of the first line, the x after the
            // last line, the first line index and the last line index.
            setBaseline(start);
            setZIndex(cursor.getLayoutX());
            setSpacing(h);
            layoutY = cursor.getLayoutLine();
        }
    }

}
