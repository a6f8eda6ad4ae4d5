/*
 * Keeps a drawable element redrawing on a timer. Each drawContent pass arms a main-looper message
 * that fires after frameDelay milliseconds and asks the host to relayout or redraw. Each handled
 * message re-arms itself, so ticks go on until detach removes them.
 */
package chat.element;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class AnimatedElement extends DrawableElement {
    public final static int MSG_FRAME = 1;
    public long frameDelay = 50;
    /**
     * The first tick after a draw finds isFrameReady false and requests a relayout, while a tick
     * with no draw since the previous one only invalidates. Pending ticks are removed before
     * re-posting, which collapses duplicates queued by several draws; a 50 ms delay gives about 20
     * ticks a second.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_FRAME) {
                if (isFrameReady) {
                    requestInvalidate();
                } else {
                    requestLayout();
                }
                handler.removeMessages(MSG_FRAME);
                handler.sendEmptyMessageDelayed(MSG_FRAME, frameDelay);
                isFrameReady = true;
            }
        }
    };

    public boolean isFrameReady = false;

    @Override
    public void detach() {
        super.detach();

        handler.removeMessages(MSG_FRAME);
        isFrameReady = true;
    }

    public void setFrameDelay(long frameDelay) {
        this.frameDelay = frameDelay;
    }

    @Override
    public boolean isAnimated() {
        return true;
    }

    @Override
    public void drawContent(Canvas canvas, Paint paint) {
        super.drawContent(canvas, paint);

        isFrameReady = false;
        handler.sendEmptyMessageDelayed(MSG_FRAME, frameDelay);
    }
}
