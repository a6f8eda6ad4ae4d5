/*
 * Touch moves are forwarded as raw Y deltas, while flings and startScroll run a Scroller whose
 * position a Handler polls by re-posting its own message until the Scroller finishes. When a
 * MESSAGE_SCROLL animation ends, or a touch is released without a fling, onJustify is called and a
 * MESSAGE_JUSTIFY loop drives any scroll it started. When that loop finishes, onScrollingFinished
 * fires. isScrolling keeps started and finished callbacks to one pair per scroll session. Handler
 * messages run on the looper of the thread that built this object.
 */
package tv.douyu.lib.ui.wheelview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Turns touch moves, flings and programmatic scrolls into onScroll deltas, then drives a justify
 * pass and reports the finish.
 */
public class WheelScroller {  // 轮子滚动

    private static final int DEFAULT_DURATION = 400;    // 默认滚动时长

    private GestureDetector gestureDetector;
    private Scroller scroller;

    /**
     * Both animated scrolls start the Scroller at Y 0, so this is reset to 0 before each one and
     * deltas are taken against it.
     */
    private int lastScrollY;                            // 上次滚动位置
    private float lastTouchY;                           // 前一触摸点
    private boolean isScrolling;                        // 是否正在滚动
    private Context context;                            // 上下文

    private ScrollingListener listener;

    private final int MESSAGE_SCROLL = 0;
    /**
     * Public and 1, while MESSAGE_SCROLL is private and 0; the handler uses msg.what to decide
     * what happens when polling ends.
     */
    public static final int MESSAGE_JUSTIFY = 1;

    public WheelScroller(Context context, ScrollingListener listener) {
        this.gestureDetector = new GestureDetector(context, gestureListener);
        this.gestureDetector.setIsLongpressEnabled(false);
        this.scroller = new Scroller(context);
        this.listener = listener;
        this.context = context;
    }



    public interface ScrollingListener {
        void onScrollingStarted();       //开始滚动

        void onScroll(int distance);  //滚动指定距离

        void onScrollingFinished();      //滚动完成

        void onJustify();                //标准化
    }

    public void setInterpolator(Interpolator interpolator) {
        // The old Scroller is stopped because the handler will poll only the new one from now on.
        scroller.forceFinished(true);
        scroller = new Scroller(context, interpolator);
    }

    public void startScroll(int distance, int time) {
        scroller.forceFinished(true);
        lastScrollY = 0;

        // A time of 0 uses DEFAULT_DURATION (400 ms). onScroll gets lastScrollY - curY, so
        // startScroll(100) delivers deltas summing to -100.
        scroller.startScroll(0, 0, 0, distance, time != 0 ? time : DEFAULT_DURATION);
        scheduleMessage(MESSAGE_SCROLL);

        notifyScrollingStarted();
    }

    public void stopScrolling() {
        scroller.forceFinished(true);
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running animation and clears queued messages, so the
                // finger takes over at once.
                lastTouchY = event.getY();
                scroller.forceFinished(true);
                removeMessages();
                break;

            case MotionEvent.ACTION_MOVE:
                // Example: lastTouchY 100 and a move to 130 give onScroll(30). A sub-pixel move
                // truncates to 0 and leaves lastTouchY unchanged, so small moves add up until a
                // whole pixel is reached.
                int distance = (int) (event.getY() - lastTouchY);
                if (distance != 0) {
                    notifyScrollingStarted();
                    listener.onScroll(distance);
                    lastTouchY = event.getY();
                }
                break;
        }

        // For ACTION_UP the detector returns true when onFling handled it, and that fling's
        // animation later justifies itself; a release without a fling justifies now.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            onScrollFinished();
        }

        // Always consumes the event so the gesture keeps arriving here.
        return true;
    }

    /**
     * Clears both kinds first, so at most one animation message from this scroller is queued.
     */
    private void scheduleMessage(int message) {
        removeMessages();
        animationHandler.sendEmptyMessage(message);
    }

    private void removeMessages() {
        animationHandler.removeMessages(MESSAGE_SCROLL);
        animationHandler.removeMessages(MESSAGE_JUSTIFY);
    }

    // 滚动的完成 标准化
    private void onScrollFinished() {
        // onJustify runs before the justify message is queued. A scroll it starts with startScroll
        // is therefore polled under MESSAGE_JUSTIFY, because scheduleMessage drops the
        // MESSAGE_SCROLL that startScroll queued.
        listener.onJustify();
        scheduleMessage(MESSAGE_JUSTIFY);
    }

    private void notifyScrollingStarted() {
        if (!isScrolling) {
            isScrolling = true;
            listener.onScrollingStarted();
        }
    }

    void notifyScrollingFinished() {
        if (isScrolling) {
            listener.onScrollingFinished();
            isScrolling = false;
        }
    }

    /**
     * onScroll does nothing because ACTION_MOVE already forwards the movement; only onFling adds
     * behaviour.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) { // 滚动
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) { // 快速滑动
            lastScrollY = 0;
            // Velocity is negated because the deltas are lastScrollY - curY. A downward fling with
            // positive velocityY moves the Scroller to negative Y and yields positive deltas, the
            // same sign as a downward ACTION_MOVE. The Y bounds are effectively unlimited.
            scroller.fling(0, lastScrollY, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
            scheduleMessage(MESSAGE_SCROLL);
            return true;
        }
    };

    // 定义一个动画处理程序
    private Handler animationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message advances the Scroller and re-posts with no delay, so polling runs as
            // often as the message queue allows.
            scroller.computeScrollOffset();
            int curY = scroller.getCurrY();
            int delta = lastScrollY - curY;
            lastScrollY = curY;

            if (delta != 0) {
                listener.onScroll(delta);
            }

            // Within one pixel of the target counts as done, so a rounding remainder does not keep
            // the loop alive.
            if (Math.abs(curY - scroller.getFinalY()) < 1) {
                curY = scroller.getFinalY();
                scroller.forceFinished(true);
            }
            // The same message kind keeps looping. When a scroll ends it turns into a justify
            // pass, and when a justify pass ends the scroll session finishes.
            if (!scroller.isFinished()) {
                animationHandler.sendEmptyMessage(msg.what);
            } else if (msg.what == MESSAGE_SCROLL) {
                onScrollFinished();
            } else {
                notifyScrollingFinished();
            }
        }
    };
}
