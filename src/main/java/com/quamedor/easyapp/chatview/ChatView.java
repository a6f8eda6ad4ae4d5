package com.quamedor.easyapp.chatview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import chat.ElementHost;
import chat.LayoutCursor;
import chat.element.BaseElement;

/**
 * Shows one chat line (a LayoutCursor of elements) and passes a tap on an element to its listener.
 */
public class ChatView extends View implements ElementHost {

    /**
     * Whether images in chat lines are shown desaturated, and to which saturation.
     */
    public static boolean i = false;
    public static float j = 0f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LayoutCursor chatBuilder;

    public ChatView(Context context) {
        super(context);
    }

    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A colour filter with the given saturation (0 grey, 1 unchanged).
     */
    public static ColorMatrixColorFilter a(float saturation) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        return new ColorMatrixColorFilter(matrix);
    }

    public void setChatBuilder(LayoutCursor chatBuilder) {
        this.chatBuilder = chatBuilder;
        requestLayout();
        invalidate();
    }

    public LayoutCursor getChatBuilder() {
        return chatBuilder;
    }

    @Override
    public void relayout() {
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || width == 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        if (chatBuilder == null) {
            setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
            return;
        }
        chatBuilder.layout(paint, this, width - getPaddingLeft() - getPaddingRight());
        setMeasuredDimension(resolveSize(chatBuilder.getTotalWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(chatBuilder.getTotalHeight() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (chatBuilder == null) {
            return;
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        chatBuilder.draw(canvas, paint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (chatBuilder == null) {
            return super.onTouchEvent(event);
        }
        BaseElement element = chatBuilder.findElement(event.getX() - getPaddingLeft(), event.getY() - getPaddingTop());
        if (element == null || element.listener == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            element.notifyListener();
        }
        return true;
    }

    /**
     * The text of the line's text elements, for accessibility and reading back.
     */
    @Override
    public CharSequence getContentDescription() {
        return chatBuilder == null ? super.getContentDescription() : chatBuilder.toString();
    }
}
