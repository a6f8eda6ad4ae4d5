/*
 * No-op implementation of OnPlayerViewGestureListener: every boolean callback returns false,
 * reporting the gesture as not consumed, and onSeekEnd and onLongPress do nothing, so a subclass
 * can override only the gestures it wants to handle.
 */
package com.evmeto.player.listener;

/**
 * 播放器手势
 *
 */

public class PlayerViewSimpleGesture implements OnPlayerViewGestureListener {

    @Override
    public boolean onDoubleTap() {
        return false;
    }

    @Override
    public boolean onSingleTap() {
        return false;
    }

    @Override
    public boolean onLeftScroll(int dy) {
        return false;
    }

    @Override
    public boolean onRightScroll(int dy) {
        return false;
    }

    @Override
    public boolean onSeekScroll(int dx) {
        return false;
    }

    @Override
    public void onSeekEnd(int dx) {

    }

    @Override
    public boolean onSwipeLeft() {
        return false;
    }

    @Override
    public boolean onSwipeRight() {
        return false;
    }

    @Override
    public boolean onDown() {
        return false;
    }

    @Override
    public void onLongPress() {

    }

}
