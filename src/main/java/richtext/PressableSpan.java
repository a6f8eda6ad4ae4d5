/*
 * Clickable text span that carries one data object, hands it to a listener on click, and draws in
 * a pressed or normal colour set by the touch handler. Constructors read colours from the
 * application's resources, so the application must already be available. The pressed text colour
 * equals the normal one; only the background changes while pressed, to the highlight colour.
 */
package richtext;

import android.content.res.Resources;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.context.AppConfig;
import tv.douyu.module.base.R;

public class PressableSpan extends ClickableSpan {

    public interface OnSpanClickListener<T> {
        void onSpanClick(T data);
    }

    public OnSpanClickListener listener;

    public OnSpanClickListener getListener() {
        return listener;
    }

    public void setListener(OnSpanClickListener listener) {
        this.listener = listener;
    }

    public static final int defaultTextColor = R.color.cmm_text_color_black;

    public PressableSpan() {
        this(null, AppConfig.application.getResources().getColor(defaultTextColor), null);
    }

    public static final int highlightColor = R.color.lib_text_color_orange;
    public int normalTextColor;
    public boolean underline;


    //数据
    public Object data;
    public int pressedTextColor;
    public int pressedBackgroundColor;

    public PressableSpan(Object data) {
        this(data, AppConfig.application.getResources().getColor(defaultTextColor), null);
    }

    public PressableSpan(Object data, OnSpanClickListener listener) {
        this(data, AppConfig.application.getResources().getColor(defaultTextColor), listener);
    }

    public PressableSpan(Object data, int normalTextColor, OnSpanClickListener listener) {
        this.listener = listener;
        this.data = data;
        this.normalTextColor = normalTextColor;
        Resources resources = AppConfig.application.getResources();
        int pressedBackgroundColor = resources.getColor(highlightColor);
        this.pressedTextColor = normalTextColor;
        this.pressedBackgroundColor = pressedBackgroundColor;
    }

    @Override
    public void onClick(final View widget) {
        // Clears the pressed state of the text view's parent before the click is delivered.
        View parent = (View) widget.getParent();
        if (parent != null) {
            parent.setPressed(false);
        }
        if (listener != null) {
            listener.onSpanClick(data);
            // 100 ms after a delivered click, the shared movement method's touchHandled flag goes
            // back to false. With no listener, the flag is left as the touch handler set it.
            widget.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TouchLinkMovementMethod.getInstance().setTouchHandled(false);
                }
            }, 100);

        }
    }

    /**
     * The background is transparent whenever the span is not pressed. Underline follows the
     * underline field, which defaults to false.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        // link color
        ds.setColor(pressed ? pressedTextColor : normalTextColor);
        // link backgroud color
        ds.bgColor = pressed ? pressedBackgroundColor : AppConfig.application.getResources().getColor(android.R.color.transparent);

        ds.setUnderlineText(underline);
    }

    public boolean pressed = false;

    /**
     * Invalidating the widget makes it redraw, so updateDrawState picks up the new state.
     */
    public void setPressed(boolean pressed, View widget) {
        this.pressed = pressed;

        widget.invalidate();
    }

    public void onAttach(final View parent) {
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public Object getData() {
        return data;
    }
}
