/*
 * Turns touch events into player gestures for a GestureListener: taps, double taps, long press,
 * vertical drags on the left or right half, horizontal seek drags and horizontal flings.
 * onTouchEvent feeds a GestureDetector that calls back into this view; once a drag starts in one
 * mode it stays in that mode until the next ACTION_DOWN resets it, so a drag cannot switch from a
 * side drag to seeking partway through. A horizontal drag reports its offset on every scroll
 * through onSeekScroll and once more through onSeekEnd on ACTION_UP. With no listener set, touches
 * go straight to View's default handling.
 */
package com.evmeto.sdk.player.gesture;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.util.DensityUtils;
import render.GestureListener;

/**
 * 播放手势
 *
 */

public class PlayerGestureView extends View implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
    private static final String TAG = "PlayerGestureView";

    private GestureDetector detector;
    private GestureListener listener;

    /**
     * Locks the current drag to one mode; MODE_IDLE lets the next scroll choose.
     */
    private int scrollMode = MODE_IDLE;
    private static final int MODE_LEFT = 0;     //左侧上下滑动
    private static final int MODE_RIGHT = 1;    //右侧上下滑动
    private static final int MODE_SEEK = 2;     //快进快退
    private static final int MODE_IDLE = 3;     //空闲状态

    /**
     * 最小滑动的距离
     */
    private static final int MIN_FLING_DISTANCE = 100;
    /**
     * 最小滑动的速度
     */
    private static final int MIN_FLING_VELOCITY = 200;
    /**
     * 滑动X方向快进快退边界
     */
    private static final int SCROLL_STEP_DP = 5;

    /**
     * Pixels of horizontal drag per seek unit; e.g. 15 px at density 3, so a 150 px drag gives an
     * offset of 10.
     */
    private int scrollStep;


    /**
     * Whole-unit offset measured from the press point, not a per-event delta.
     */
    private int seekOffset;

    /**
     * Set by a horizontal scroll and cleared once onSeekEnd has been sent on ACTION_UP, or on the
     * next ACTION_DOWN.
     */
    private boolean seekPending;

    public PlayerGestureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        detector = new GestureDetector(getContext().getApplicationContext(), this);
        scrollStep = DensityUtils.dpToPx(SCROLL_STEP_DP);
    }

    public PlayerGestureView(Context context) {
        this(context, null);
    }

    public PlayerGestureView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setOnGestureListener(GestureListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener != null) {
            // The reset runs before the detector sees the event, so every gesture begins idle from
            // its ACTION_DOWN.
            resetScrollMode(event.getAction());

            // A consumed event returns here, so the ACTION_UP handling below runs only for events
            // the detector leaves unhandled.
            if (detector.onTouchEvent(event)) {
                return true;
            }

            int action = event.getAction() & MotionEvent.ACTION_MASK;
            switch (action) {
                case MotionEvent.ACTION_UP: {

                    // The final offset is sent once per drag; drags shorter than one step give
                    // offset 0 and are not reported.
                    if (seekOffset != 0 && seekPending) {
                        listener.onSeekEnd(seekOffset);
                        seekPending = false;
                    }

                    // Re-enables long press, which onDoubleTap may have turned off.
                    detector.setIsLongpressEnabled(true);

                    break;
                }
            }

        }
        return super.onTouchEvent(event);
    }


    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Returns false so single taps reach the listener only through onSingleTapConfirmed, after
        // the double-tap window has passed.
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent ev) {
        return listener != null && listener.onSingleTap();
    }

    /**
     * 双击
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        boolean handled = listener != null && listener.onDoubleTap();
        // A handled double tap disables long press until the next ACTION_UP handled above, so
        // holding after the second tap does not also fire onLongPress.
        detector.setIsLongpressEnabled(!handled);
        return handled;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        // Consumes every event within a double tap.
        return true;
    }

    @Override
    public boolean onDown(MotionEvent ev) {
        if (listener != null) {
            listener.onDown();
        }
        // Returning true makes the detector report the press as handled, so the view keeps
        // receiving the rest of the gesture.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Direction comes from total displacement since the press, not the latest step, so small
        // jitter does not flip it.
        float totalY = Math.abs(e2.getRawY() - e1.getRawY());
        float totalX = Math.abs(e2.getRawX() - e1.getRawX());

        if (totalY > totalX) {
            //左侧上下滑动
            if (e1.getX() < getWidth() / 2) {
                if (scrollMode == MODE_LEFT || scrollMode == MODE_IDLE) {
                    scrollMode = MODE_LEFT;
                    return listener.onLeftScroll((int) (distanceY));
                }
            } else {
                //右侧滑动
                if (scrollMode == MODE_RIGHT || scrollMode == MODE_IDLE) {
                    scrollMode = MODE_RIGHT;
                    return listener.onRightScroll((int) (distanceY));
                }
            }
        } else {
            //左右滑动,快进快退
            if (scrollMode == MODE_SEEK || scrollMode == MODE_IDLE) {
                scrollMode = MODE_SEEK;
                // Uses total horizontal displacement from the press, truncated toward zero; e.g.
                // dtX -47 px with a 15 px step gives -3.
                float dtX = e2.getX() - e1.getX();
                Log.i(TAG, "onScroll dtX:=" + dtX);
                seekPending = true;
                seekOffset = (int) (dtX / scrollStep);
                return listener != null && listener.onSeekScroll(seekOffset);
            }
        }

        // Reached when the drag direction differs from the locked mode, leaving the event
        // unhandled.
        return false;
    }

    /**
     * 长按
     */
    @Override
    public void onLongPress(MotionEvent e) {
        if (listener != null) {
            listener.onLongPress();
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling counts as a swipe only if it travels over 100 px horizontally and its horizontal
        // speed exceeds 200 px/s; leftward means e1 lies to the right of e2.
        if (e1.getX() - e2.getX() > MIN_FLING_DISTANCE
                && Math.abs(velocityX) > MIN_FLING_VELOCITY) {
            // Fling left
            return listener.onSwipeLeft();
        } else if (e2.getX() - e1.getX() > MIN_FLING_DISTANCE
                && Math.abs(velocityX) > MIN_FLING_VELOCITY) {
            // Fling right
            return listener.onSwipeRight();
        }
        return false;
    }

    /**
     * 重置滑动状态
     */
    public void resetScrollMode(int action) {
        // Only ACTION_DOWN resets; other actions leave the locked mode and pending seek unchanged.
        if (action == MotionEvent.ACTION_DOWN) {
            scrollMode = MODE_IDLE;
            seekPending = false;
            seekOffset = 0;
        }

    }


}
