/*
 * Drives PressableSpan presses from touch events. A down on a span marks it pressed and selects
 * its text, moving off it clears the press, and lifting over a span clicks it. One lazily created
 * shared instance holds the pressed span and the touchHandled flag between events, and
 * PressableSpan clears that flag after a click. onTouchEvent returns true for every event, so the
 * text view consumes all touches.
 */
package richtext;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class TouchLinkMovementMethod extends LinkMovementMethod {

    public static TouchLinkMovementMethod instance;

    public static TouchLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new TouchLinkMovementMethod();
        }

        return instance;
    }

    public PressableSpan pressedSpan;
    public boolean touchHandled;

    public boolean isTouchHandled() {
        return touchHandled;
    }

    @Override
    public boolean onTouchEvent(TextView widget,
                                Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The span is looked up again at the release point, so lifting over any pressable span
            // clicks it. pressedSpan and the selection are left as they are.
            pressedSpan = findSpanAt(widget, buffer, event);
            if (pressedSpan != null) {
                pressedSpan.setPressed(false, widget);
                pressedSpan.onClick(widget);
                touchHandled = true;
            }

        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressedSpan = findSpanAt(widget, buffer, event);
            if (pressedSpan != null) {
                pressedSpan.setPressed(true, widget);
                Selection.setSelection(buffer,
                        buffer.getSpanStart(pressedSpan),
                        buffer.getSpanEnd(pressedSpan));
                touchHandled = true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            PressableSpan currentSpan = findSpanAt(widget, buffer, event);
            if (pressedSpan != null && currentSpan != pressedSpan) {
                pressedSpan.setPressed(false, widget);
                pressedSpan = null;
                Selection.removeSelection(buffer);
                touchHandled = false;
            }
        } else {
            // Any other action, such as cancel, clears the press and the selection. The parent
            // handling runs only when a span was pressed.
            if (pressedSpan != null) {
                pressedSpan.setPressed(false, widget);
                super.onTouchEvent(widget, buffer, event);
            }
            pressedSpan = null;
            Selection.removeSelection(buffer);
            touchHandled = false;
        }

        return true;
    }

    /**
     * Converts the touch into layout coordinates by removing padding and adding scroll, then takes
     * the nearest offset on that line. A touch past a line's end therefore maps to that line's
     * nearest offset. Returns the first span at that offset, or null.
     */
    private PressableSpan findSpanAt(TextView widget, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        PressableSpan[] spans = buffer.getSpans(off, off, PressableSpan.class);

        return spans.length > 0 ? spans[0] : null;
    }

    public void setTouchHandled(boolean touchHandled) {
        this.touchHandled = touchHandled;
    }
}
