package com.quamedor.easyapp.chatview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quamedor.easyapp.chatview.element.ChatElement;

import chat.ElementHost;
import chat.LayoutCursor;
import chat.element.BaseElement;

/**
 * Draws one chat line built with a ChatBuilder: the elements wrap at the view's width, the view is as tall as the
 * lines, and a tap on an element goes to that element's click listener. An element that finishes loading (an
 * image, say) makes the view lay out and draw again.
 */
public class ChatView extends View implements ICallback, ElementHost {
    /** When set, picture elements are drawn tinted with {@link #nightTintColor} (night theme). */
    public static boolean nightTint;
    public static int nightTintColor = 0x80000000;

    public static ColorFilter createTintFilter(int color) {
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ChatBuilder builder;
    private ChatElement touched;
    /** A danmu chat line (app.liveview.DanmuSpanBuilder) is a LayoutCursor of chat.element items. */
    private LayoutCursor cursor;

    public ChatView(Context context) {
        super(context);
    }

    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChatBuilder getChatBuilder() {
        return builder;
    }

    public void setChatBuilder(ChatBuilder chatBuilder) {
        cursor = null;
        if (builder != null && builder != chatBuilder) {
            builder.recycleElements();
        }
        builder = chatBuilder;
        if (builder != null) {
            builder.prepareElements(paint, this);
        }
        requestLayout();
        invalidate();
    }

    public void setChatBuilder(LayoutCursor chatBuilder) {
        builder = null;
        cursor = chatBuilder;
        requestLayout();
        invalidate();
    }

    @Override
    public void relayout() {
        requestLayout();
        invalidate();
    }

    private Rect padding() {
        if (builder == null || builder.usesDefaultPadding()) {
            return new Rect(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }
        return builder.getPadding();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (cursor != null) {
            cursor.layout(paint, this, width - getPaddingLeft() - getPaddingRight());
            setMeasuredDimension(width, cursor.getTotalHeight() + getPaddingTop() + getPaddingBottom());
            return;
        }
        if (builder == null) {
            setMeasuredDimension(width, 0);
            return;
        }
        Rect padding = padding();
        builder.clear();
        builder.setMaxWidth(Math.max(0, width - padding.left - padding.right));
        builder.measure(paint);
        setMeasuredDimension(width, builder.getTotalHeight() + padding.top + padding.bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cursor != null) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            cursor.draw(canvas, paint);
            canvas.restore();
            return;
        }
        if (builder == null) {
            return;
        }
        Drawable background = builder.getBackground();
        if (background != null) {
            background.setBounds(0, 0, getWidth(), getHeight());
            background.draw(canvas);
        }
        Rect padding = padding();
        canvas.save();
        canvas.translate(padding.left, padding.top);
        builder.resetDrawing();
        builder.drawElements(canvas, paint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (cursor != null) {
            BaseElement element = cursor.findElement(event.getX() - getPaddingLeft(), event.getY() - getPaddingTop());
            if (element == null || element.listener == null) {
                return super.onTouchEvent(event);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                element.notifyListener();
            }
            return true;
        }
        if (builder == null) {
            return super.onTouchEvent(event);
        }
        Rect padding = padding();
        int x = (int) event.getX() - padding.left;
        int y = (int) event.getY() - padding.top;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touched = builder.findElement(x, y, 0);
                return touched != null || super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
                ChatElement element = builder.findElement(x, y, 1);
                if (touched != null && touched == element) {
                    touched = null;
                    element.performClick();
                    return true;
                }
                touched = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                touched = null;
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onEnd() {
        requestLayout();
        invalidate();
    }
}
