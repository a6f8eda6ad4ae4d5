/*
 * Common base for elements that draw a rectangular picture inline. layout reserves the width plus
 * margins on the builder's current line, wrapping first if it would pass the maximum width, and
 * records the column and horizontal span for hit testing. draw repeats the same wrap test against
 * the builder's current x, applies the left margin, centres the content vertically and calls
 * drawContent, then advances past the width and right margin. fitSize turns a source size into the
 * final size, using any preset width or height and the scale factor.
 */
package com.quamedor.easyapp.chatview.element;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import androidx.annotation.NonNull;

import com.quamedor.easyapp.chatview.ChatBuilder;

public abstract class PictureElement extends ChatElement {
    private int left;
    private int right;
    private float scale = 1.0F;

    @Override
    public boolean contains(float x, float y, int line, int column) {
        // Only x is tested against the recorded span; y and the column argument are ignored.
        return (getColumn() == line) && (x >= left && x <= right);
    }

    abstract void drawContent(Canvas canvas, Paint paint);

    @Override
    public final void draw(Canvas canvas, Paint paint, ChatBuilder builder) {
        int width = getWidth();
        int height = getHeight();
        int marginLeft = getMarginLeft();
        int marginRight = getMarginRight();
        int maxWidth = builder.getMaxWidth();
        int lineX = builder.getLineX();
        // Uses the same wrap rule as layout, so drawing lands on the line that layout assigned.
        if (lineX + (width + marginLeft + marginRight) > maxWidth) {
            builder.translateToNextLine(canvas);
        }
        if (marginLeft > 0) {
            builder.advanceWithinLine(canvas, marginLeft);
        }
        // Center the picture vertically within the current line
        int offsetY = (builder.getLineY() - height) / 2;
        canvas.translate(0, offsetY);
        drawContent(canvas, paint);
        canvas.translate(0, -offsetY);
        // Together with the left-margin advance, the total step equals getTotalWidth, matching
        // what layout appended.
        builder.advanceWithinLine(canvas, width + marginRight);
    }

    float getScale() {
        return scale;
    }

    @Override
    public void layout(Paint paint, ChatBuilder builder) {
        int totalWidth = getTotalWidth();
        int maxWidth = builder.getMaxWidth();
        int currentLineWidth = builder.getCurrentLineWidth();
        // E.g. with max width 300 and 260 already used, a 50-wide element wraps and starts at 0 on
        // the new line.
        if (currentLineWidth + totalWidth > maxWidth) {
            builder.newLine();
            currentLineWidth = 0;
        }
        builder.appendSize(totalWidth, getHeight());
        setColumn(builder.getLineCount());
        // left and right bracket the element including its margins, since appendSize added
        // totalWidth.
        left = currentLineWidth;
        right = builder.getCurrentLineWidth();
    }

    public PictureElement setScale(float scale) {
        // Zero and negative values are rejected because fitSize multiplies the final width and
        // height by this factor.
        if (scale <= 0) {
            throw new IllegalArgumentException("图片宽高缩放比必须为正数！");
        }
        this.scale = scale;
        return this;
    }

    public PictureElement withSize(int width, int height) {
        setSize(width, height);

        return this;
    }

    public PictureElement setSizeDp(@NonNull Context context, float width, float height) {
        float density = context.getResources().getDisplayMetrics().density;
        setSize((int) (width * density), (int) (height * density));

        return this;
    }

    /**
     * A preset side above zero constrains the result. With only one side preset, the other follows
     * the source ratio; with both preset, the source is ignored; with neither, the source size is
     * kept. Example: source 400x200 with preset width 100 and height 0 gives 100x50, and scale 1.5
     * then gives 150x75.
     */
    void fitSize(int originalWidth, int originalHeight) {
        float ratio = originalWidth / (float) originalHeight;
        int constrainedWidth = getWidth();
        int constrainedHeight = getHeight();
        if ((constrainedWidth > 0) || (constrainedHeight > 0)) {
            if ((constrainedWidth <= 0) && (constrainedHeight > 0)) {
                originalWidth = (int) (constrainedHeight * ratio);
                originalHeight = constrainedHeight;
            } else if ((constrainedWidth > 0) && (constrainedHeight <= 0)) {
                originalHeight = (int) (constrainedWidth / ratio);
                originalWidth = constrainedWidth;
            } else {
                originalWidth = constrainedWidth;
                originalHeight = constrainedHeight;
            }
        }
        originalWidth *= scale;
        originalHeight *= scale;
        setSize(originalWidth, originalHeight);
    }
}
