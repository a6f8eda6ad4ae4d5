/*
 * Abstract base for an element placed on a chat line. It holds the pixel size, row, column, left
 * and right margins, layer, name, click listener and start/end callback that subclasses read and
 * set. prepare stores the callback and then calls initialize, where a subclass works out its size.
 * A ChatBuilder then drives layout, which reserves space, and draw, which paints. Margin and
 * listener setters return the element so calls can be chained, and the Dp variants multiply by the
 * display density and truncate to int before delegating.
 */
package com.quamedor.easyapp.chatview.element;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import androidx.annotation.NonNull;
import android.util.Log;

import com.quamedor.easyapp.chatview.ChatBuilder;
import com.quamedor.easyapp.chatview.ICallback;
import com.quamedor.easyapp.chatview.OnClickListener;

import java.util.Locale;

public abstract class ChatElement {
    private ICallback callback = null;
    private int height = 0;
    private int width = 0;
    private int row = 0;
    private int column = 0;
    private int marginLeft = 0;
    private int marginRight = 0;
    private OnClickListener onClickListener = null;
    private int layer = 0;
    private String name;

    /**
     * PictureElement and SpaceElement compare line against the column stored by setColumn during
     * layout, and x against the horizontal span they recorded there.
     */
    public abstract boolean contains(float x, float y, int line, int column);

    public abstract void draw(Canvas canvas, Paint paint, ChatBuilder builder);

    public final int getHeight() {
        return height;
    }

    public final int getWidth() {
        return width;
    }

    public int getRow() {
        return row;
    }

    public final int getColumn() {
        return column;
    }

    /**
     * Used by PictureElement.layout to decide wrapping, e.g. width 40 with margins 4 and 6
     * reserves 50 pixels on the line.
     */
    public final int getTotalWidth() {
        return width + marginLeft + marginRight;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public int getLayer() {
        return layer;
    }

    public final String getName() {
        return name;
    }

    protected abstract void initialize(Paint paint);

    public abstract void layout(Paint paint, ChatBuilder builder);

    /**
     * The callback is stored before initialize runs, so notifyStart or notifyEnd fired from
     * initialize, or from work it starts asynchronously, reach the new callback.
     */
    public void prepare(Paint paint, ICallback callback) {
        this.callback = callback;
        initialize(paint);
    }

    /**
     * Both log helpers write at error level, tagged with the concrete subclass's simple name
     * rather than this base class.
     */
    protected void logObject(Object object) {
        Log.e(getClass().getSimpleName(), String.valueOf(object));
    }

    protected void logFormat(String format, Object...args) {
        Log.e(getClass().getSimpleName(), String.format(Locale.getDefault(), format, args));
    }

    /**
     * Does nothing when no listener was set; the listener receives this element so one listener
     * can serve several elements.
     */
    public void performClick() {
        if (onClickListener != null) {
            onClickListener.onClick(this);
        }
    }

    /**
     * Notifications are dropped silently before prepare supplies a callback or after clearCallback
     * has run.
     */
    protected void notifyStart() {
        if (callback != null) {
            callback.onStart();
        }
    }

    protected void notifyEnd() {
        if (callback != null) {
            callback.onEnd();
        }
    }

    public void clearCallback() {
        callback = null;
    }

    /**
     * Protected so only subclasses change the size; zero values are accepted, and
     * PictureElement.fitSize treats a non-positive side as unconstrained.
     */
    protected void setSize(int viewWidth, int viewHeight) {
        this.width = viewWidth;
        this.height = viewHeight;
    }

    public void setRow(int row) {
        this.row = row;
    }

    protected void setColumn(int column) {
        this.column = column;
    }

    public final ChatElement setMarginLeftDp(@NonNull Context context, float marginLeftDp) {
        // Density conversion truncates toward zero: 3 dp at density 2.75 gives 8.25, stored as 8
        // pixels.
        return setMarginLeft((int) (context.getResources().getDisplayMetrics().density * marginLeftDp));
    }

    public final ChatElement setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
        return this;
    }

    public final ChatElement setMarginRightDp(@NonNull Context context, float marginRightDp) {
        return setMarginRight((int) (context.getResources().getDisplayMetrics().density * marginRightDp));
    }

    public final ChatElement setMarginRight(int marginRight) {
        this.marginRight = marginRight;
        return this;
    }

    public final ChatElement setMargins(int marginLeft, int marginRight) {
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
        return this;
    }

    public final ChatElement setMarginsDp(@NonNull Context context, float marginLeftDp, float marginRightDp) {
        // Each side is multiplied and truncated separately before both are stored together.
        float density = context.getResources().getDisplayMetrics().density;
        setMargins((int) (marginLeftDp * density), (int) (marginRightDp * density));

        return this;
    }

    public final ChatElement setMarginsDp(@NonNull Context context, float marginDp) {
        return setMargins((int) (context.getResources().getDisplayMetrics().density * marginDp));
    }

    public final ChatElement setMargins(int margin) {
        this.marginLeft = margin;
        this.marginRight = margin;
        return this;
    }

    public final ChatElement setOnClickListener(@NonNull OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public final void setName(@NonNull String name) {
        this.name = name;
    }
}
