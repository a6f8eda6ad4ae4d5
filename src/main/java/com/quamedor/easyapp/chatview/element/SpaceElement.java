/*
 * An invisible element that only takes up room. layout appends its width and height to the
 * builder's current line and records the span for hit testing, and draw only advances the drawing
 * position by its width. Its size comes from the pixel or dp setters, and each of them ends in
 * setPixelSize.
 */
package com.quamedor.easyapp.chatview.element;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import androidx.annotation.NonNull;

import com.quamedor.easyapp.chatview.ChatBuilder;

public class SpaceElement extends ChatElement {
    private int left;
    private int right;

    @Override
    public boolean contains(float x, float y, int line, int column) {
        return (getColumn() == line) && (x >= left && x <= right);
    }

    @Override
    public void draw(Canvas canvas, Paint paint, ChatBuilder builder) {
        builder.advanceWithinLine(canvas, getWidth());
    }

    @Override
    protected void initialize(Paint paint) {
    }

    @Override
    public void layout(Paint paint, ChatBuilder builder) {
        // Unlike PictureElement, no wrap check is made here, and the margins are not part of the
        // appended size.
        left = builder.getCurrentLineWidth();
        builder.appendSize(getWidth(), getHeight());
        setColumn(builder.getLineCount());
        right = builder.getCurrentLineWidth();
    }

    public final SpaceElement setHeight(int height) {
        // Setting only the height zeroes the width; setWidth likewise zeroes the height.
        return setPixelSize(0, height);
    }

    public final SpaceElement setHeightDp(@NonNull Context context, float heightDp) {
        return setSizeDp(context, 0, heightDp);
    }

    public final SpaceElement setPixelSize(int width, int height) {
        setSize(width, height);

        return this;
    }

    public final SpaceElement setSquare(int size) {
        return setPixelSize(size, size);
    }

    public final SpaceElement setSizeDp(@NonNull Context context, float widthDp, float heightDp) {
        // Each side is multiplied by density and then truncated, e.g. 10 dp at 1.5 gives 15
        // pixels.
        float density = context.getResources().getDisplayMetrics().density;

        return setPixelSize((int) (widthDp * density), (int) (heightDp * density));
    }

    public final SpaceElement setSquareDp(@NonNull Context context, float sizeDp) {
        return setSizeDp(context, sizeDp, sizeDp);
    }

    public final SpaceElement setWidthDp(@NonNull Context context, float widthDp) {
        return setSizeDp(context, widthDp, 0);
    }

    public final SpaceElement setWidth(int width) {
        return setPixelSize(width, 0);
    }
}
