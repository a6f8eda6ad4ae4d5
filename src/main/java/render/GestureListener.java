package render;

/**
 * Gestures on the player view: taps, vertical scrolls on the left (the progress overlay) and right
 * (volume) half, horizontal seek scrolls, swipes, scale and rotate. Each answers whether it was handled.
 */
public interface GestureListener {
    default boolean isEnabled() {
        return true;
    }

    default boolean onDown() {
        return false;
    }

    default boolean onSingleTap() {
        return false;
    }

    default boolean onDoubleTap() {
        return false;
    }

    default void onLongPress() {
    }

    /** The room players take the left half's scroll as onScale and the right half's as onRotate. */
    default boolean onLeftScroll(int dy) {
        return onScale(dy);
    }

    default boolean onRightScroll(int dy) {
        return onRotate(dy);
    }

    default boolean onSeekScroll(int dx) {
        return false;
    }

    default void onSeekEnd(int dx) {
    }

    default boolean onSwipeLeft() {
        return false;
    }

    default boolean onSwipeRight() {
        return false;
    }

    default boolean onScale(int scale) {
        return false;
    }

    default boolean onRotate(int rotation) {
        return false;
    }
}
