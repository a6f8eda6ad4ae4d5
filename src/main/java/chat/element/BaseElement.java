/*
 * Defines the shared state and contract of chat elements: size, baseline, spacing, horizontal
 * padding, z-order, name, click listener and the host they are attached to. Subclasses supply
 * measure, layout, draw and hitTest. prepare binds an element to a host and measures it, and
 * requestLayout and requestInvalidate forward to that host only while one is attached. Padding
 * setters return the element for chaining, and the Dp variants convert density-independent values
 * to pixels first.
 */
package chat.element;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.Locale;

import chat.ClickListener;
import chat.ElementHost;
import chat.LayoutCursor;

public abstract class BaseElement {
    /**
     * Host that receives relayout and invalidate requests. It is null before prepare and after
     * detach, and those requests are dropped while it is null.
     */
    public ElementHost owner = null;
    public int height = 0;
    public int width = 0;
    public int baseline = 0;
    public int spacing = 0;
    public int paddingLeft = 0;
    public int paddingRight = 0;
    public ClickListener listener = null;
    public int zIndex = 0;
    public String name;

    public final int getHeight() {
        return height;
    }

    public final int getWidth() {
        return width;
    }

    public int getBaseline() {
        return baseline;
    }

    public final int getSpacing() {
        return spacing;
    }

    /**
     * Width plus both paddings, e.g. width 100 with paddings 8 and 4 gives 112.
     */
    public final int getTotalWidth() {
        return width + paddingLeft + paddingRight;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getZIndex() {
        return zIndex;
    }

    public final String getName() {
        return name;
    }

    /**
     * 检查该元素是否是需要定期重绘的动画元素
     */
    public boolean isAnimated() {
        return false;
    }

    public void notifyListener() {
        if (this.listener != null) this.listener.onClick(this);
    }

    public void requestLayout() {
        if (owner != null) owner.relayout();
    }

    public void requestInvalidate() {
        if (owner != null) owner.invalidate();
    }

    /**
     * Clearing the owner turns later requestLayout and requestInvalidate calls into no-ops;
     * AnimatedElement overrides this to also stop its frame timer.
     */
    public void detach() {
        owner = null;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "@" + hashCode();
    }

    /**
     * The owner is set before measuring so that a subclass asking for a redraw during measure, as
     * NetworkBitmapElement does on a cache hit, already reaches the host.
     */
    public void prepare(Paint paint, ElementHost owner) {
        this.setOwner(owner);
        this.measure(paint);
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public abstract void measure(Paint paint);

    public abstract void layout(Paint paint, LayoutCursor cursor);

    public abstract void draw(Canvas canvas, Paint paint, LayoutCursor cursor);

    public abstract boolean hitTest(float x, float y, int lineWidth, int lineHeight);

    public final BaseElement setPaddingRight(int padding) {
        paddingRight = padding;
        return this;
    }

    public final BaseElement setPaddingLeft(int padding) {
        paddingLeft = padding;
        return this;
    }

    public final BaseElement setPaddingHorizontal(int padding) {
        paddingLeft = padding;
        paddingRight = padding;
        return this;
    }

    public void setZIndex(int index) {
        this.zIndex = index;
    }

    /**
     * Pixels are the dp value times display density, truncated toward zero: 4.5 dp at density 2.75
     * gives 12.375, stored as 12.
     */
    public final BaseElement setPaddingRightDp(@NonNull Context context, float dp) {
        setPaddingRight((int) (dp * context.getResources().getDisplayMetrics().density));
        return this;
    }

    public final BaseElement setPaddingHorizontalDp(@NonNull Context context, float dp) {
        setPaddingHorizontal((int) (dp * context.getResources().getDisplayMetrics().density));
        return this;
    }

    public void setOwner(ElementHost owner) {
        if (this.owner != owner) {
            this.owner = owner;
        }
    }

    public final BaseElement setPadding(int left, int right) {
        paddingLeft = left;
        paddingRight = right;
        return this;
    }

    public void logError(Object object) {
        Log.e(this.getClass().getSimpleName(), String.valueOf(object));
    }

    /**
     * Formats with the default locale, so numbers in the message follow the device's conventions.
     */
    public void logFormatError(String format, Object... params) {
        Log.e(this.getClass().getSimpleName(), String.format(Locale.getDefault(), format, params));
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setBaseline(int baseline) {
        this.baseline = baseline;
    }

    public final BaseElement setPaddingLeftDp(@NonNull Context context, float dp) {
        setPaddingLeft((int) (dp * context.getResources().getDisplayMetrics().density));
        return this;
    }

    /**
     * Each side is converted and truncated separately before both are set.
     */
    public final BaseElement setPaddingDp(@NonNull Context context, float left, float right) {
        int paddingLeft = (int) (left * context.getResources().getDisplayMetrics().density);
        int paddingRight = (int) (right * context.getResources().getDisplayMetrics().density);
        setPadding(paddingLeft, paddingRight);
        return this;
    }

    public final BaseElement setListener(@NonNull ClickListener listener) {
        this.listener = listener;
        return this;
    }

    public final void setName(@NonNull String name) {
        this.name = name;
    }
}
