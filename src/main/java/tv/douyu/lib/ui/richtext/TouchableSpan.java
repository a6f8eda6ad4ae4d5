/*
 * A ClickableSpan that draws its text in a color resolved from resources, gives it a highlight
 * background while pressed, and on click hands its stored data to an OnClickListener. The pressed
 * state is switched from outside through setPressed, and after a click the shared
 * LinkTouchMovementMethod is told to clear its pressed state 100 ms later. Resources are taken
 * from DYEnvConfig.application when the span is created.
 */
package tv.douyu.lib.ui.richtext;

import android.content.res.Resources;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.evmeto.lib.base.DYEnvConfig;

import tv.douyu.lib.ui.R;

public class TouchableSpan extends ClickableSpan {

    private Resources resources = DYEnvConfig.application.getResources();
    // default style
    public final static int DEFAULT_TEXT_COLOR = R.color.text_color_black;
    public final static int HIGHLIGHT_COLOR = R.color.text_color_orange;

    private boolean pressed;
    private boolean underlined;

    private int textColor;
    private int pressedBgColor;
    private int pressedTextColor;

    private OnClickListener listener;
    private Object data;

    public TouchableSpan() {
        this(null, DEFAULT_TEXT_COLOR, null);
    }

    public TouchableSpan(Object data) {
        this(data, DEFAULT_TEXT_COLOR, null);
    }

    public TouchableSpan(Object data, OnClickListener listener) {
        this(data, DEFAULT_TEXT_COLOR, listener);
    }

    /**
     * The textColor argument is passed to resources.getColor, so it is used as a resource id. The
     * pressed text color is the same as the normal color, and only the background changes while
     * pressed.
     */
    public TouchableSpan(Object data, int textColor, OnClickListener listener) {
        this.listener = listener;
        this.data = data;
        if (resources != null) {
            this.textColor = resources.getColor(textColor);
            this.pressedTextColor = resources.getColor(textColor);
        }
        this.pressedBgColor = resources.getColor(HIGHLIGHT_COLOR);
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    public OnClickListener getListener() {
        return this.listener;
    }

    /**
     * invalidate makes the view redraw, so updateDrawState runs again with the new pressed value.
     */
    public void setPressed(boolean set, View view) {
        pressed = set;
        view.invalidate();
    }

    public void setUnderlined(boolean underlined) {
        this.underlined = underlined;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Runs on every draw; when not pressed the background is set to transparent, clearing any
        // earlier highlight.
        ds.setColor(pressed ? pressedTextColor : textColor);
        if (resources != null) {
            ds.bgColor = pressed ? pressedBgColor : resources.getColor(android.R.color.transparent);
        }
        ds.setUnderlineText(underlined);
    }

    @Override
    public void onClick(View widget) {
        // Clears the parent's pressed state so it does not keep showing as pressed after the
        // click; the parent is cast to View.
        View parent = (View) widget.getParent();
        if (parent != null) {
            parent.setPressed(false);
        }

        // Without a listener the click only clears the parent's pressed state.
        if (listener != null) {
            listener.onClick2(data);
            //取消点击效果
            widget.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LinkTouchMovementMethod.getInstance().setPressed(false);
                }
            }, 100);
        }
    }

    public Object getData() {
        return this.data;
    }

    public void onTouchStart(View view) {

    }

    /**
     * Raw generic use means onClick2 receives whatever data object the span was built with.
     */
    public interface OnClickListener<T> {
        void onClick2(T object);
    }
}
