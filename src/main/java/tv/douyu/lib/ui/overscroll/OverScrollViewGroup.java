/*
 * Wraps a horizontally scrolling child in a container that lets a drag past either end translate
 * that child, scaled by a damping factor, and springs it back on lift. dispatchTouchEvent reads
 * the child's translationX, changes it on each move, then calls updateOverScroll. That method
 * moves the optional trailing view along, tells scroll listeners and tracks a release threshold.
 * On lift, small offsets snap to zero and larger ones run a rebound animation whose end calls
 * applyRelease. Touch state is reset on each down and lift, so haptic feedback and the drag-time
 * release callback fire at most once per gesture.
 */
package tv.douyu.lib.ui.overscroll;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.context.AppConfig;

import app.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

import tv.douyu.lib.ui.R;

/**
 * 通用的(仅横向)overscroll容器，内部的recyclerView可跟随手指一起滚动
 */
public class OverScrollViewGroup extends RelativeLayout {

    public static final int MODE_NONE = 0;

    public static final int DIRECTION_DEFAULT = -1;

    public static final int STATE_IDLE = 0;

    public static final int STATE_ACTIVE = 1;

    public static final float DEFAULT_DAMPING = 0.4f;

    public static final int SNAP_THRESHOLD_PX = 6;

    public static final String TAG = "OverScrollViewGroup";

    public static final int CALLBACK_NONE = 0;

    public static final int CALLBACK_ON_RELEASE = 1;

    public static final int CALLBACK_ON_THRESHOLD = 2;

    /**
     * Multiplier for each horizontal finger delta: rightDamping while the child already sits right
     * of its origin, leftDamping otherwise; a 10px finger move at 0.4 shifts the child by 4px.
     */
    public float leftDamping;
    public float rightDamping;
    /**
     * Pull distance in px at which the threshold counts as reached; 0 or less turns off threshold,
     * haptic and release handling.
     */
    public int releaseDistance = 0;
    /**
     * 0 measures the threshold on the negative (leftward) side; any other value measures it on the
     * positive side.
     */
    public int direction = 0;
    /**
     * 0 fires release listeners during the drag when the threshold is crossed, 1 fires them after
     * the rebound if the lift was past the threshold, and any other value fires neither.
     */
    public int callbackMode = CALLBACK_ON_RELEASE;
    public boolean hapticEnabled = false;

    public View scrollingView;

    /**
     * Last offset written by a move, kept for the release check; the child's translationX is the
     * live value read on each event.
     */
    public float currentOffset = 0;
    public float lastRawX;
    public float lastRawY;

    public List<ScrollListener> scrollListeners;
    public List<ReleaseListener> releaseListeners;
    /**
     * While true every event is consumed here and none reaches the child.
     */
    public boolean touchFrozen;
    public ValueAnimator reboundAnimator;
    public int reboundDuration;
    public boolean thresholdReached;
    public boolean hapticTriggered;
    public View trailingView;
    /**
     * Set after the third move of a gesture; from then on the parent-intercept choice is no longer
     * revisited.
     */
    public boolean directionLocked = false;
    public int moveCount = 0;
    /**
     * Per-gesture arming for callback mode 0: 1 once the drag is below the threshold, 2 after the
     * release callback has fired.
     */
    public int callbackState = 0;

    public OverScrollViewGroup(Context context) {
        this(context, null);
    }

    public OverScrollViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverScrollViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without attributes the fields keep Java defaults, so both dampings and the rebound
        // duration are 0 and moves produce no translation.
        if (attrs == null) {
            return;
        }
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.OverScrollViewGroup);
        leftDamping = ta.getFloat(R.styleable.OverScrollViewGroup_overScrollDamping, DEFAULT_DAMPING);
        // The right-side damping falls back to the left-side value when unset.
        rightDamping = ta.getFloat(R.styleable.OverScrollViewGroup_overScrollDampingRight, leftDamping);
        releaseDistance = ta.getDimensionPixelOffset(R.styleable.OverScrollViewGroup_overScrollReleaseDistance, 0);
        direction = ta.getInt(R.styleable.OverScrollViewGroup_overScrollDirection, MODE_NONE);
        callbackMode = ta.getInt(R.styleable.OverScrollViewGroup_overScrollCallbackMode, CALLBACK_ON_RELEASE);
        hapticEnabled = ta.getBoolean(R.styleable.OverScrollViewGroup_overScrollHapticEnable, true);
        reboundDuration = ta.getInteger(R.styleable.OverScrollViewGroup_overScrollReboundDuration, 80);
        ta.recycle();
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        // Routing through the one-argument addView means children added with params are also
        // checked for being the RecyclerView to scroll.
        child.setLayoutParams(params);
        addView(child);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (scrollingView == null) {
            return super.dispatchTouchEvent(event);
        }
        if (touchFrozen) {
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        // Translation before this event; the branches and the final return use it, so the move
        // that first leaves the origin still reaches the child.
        float offset = scrollingView.getTranslationX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                currentOffset = 0;
                moveCount = 0;
                callbackState = CALLBACK_NONE;
                directionLocked = false;
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE: {
                // Moves are ignored while springing back; the offset is then non-zero, so the
                // event is still consumed.
                if (reboundAnimator != null && reboundAnimator.isRunning()) {
                    break;
                }
                float diffX = event.getRawX() - lastRawX;
                float diffY = event.getRawY() - lastRawY;
                if (diffX == 0 && diffY == 0) {
                    return true;
                }
                // Until locked, a mostly horizontal move stops the parent from intercepting and a
                // mostly vertical one allows it.
                if (!directionLocked) {
                    if (Math.abs(diffX) > Math.abs(diffY)) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                moveCount++;
                if (moveCount > 2) {
                    directionLocked = true;
                }
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();

                float ratio = offset > 0 ? rightDamping : leftDamping;
                diffX *= ratio;
                if (diffX > 0) {
                    // Finger moving right: while the child can still scroll toward its start and
                    // is not pulled left, the child scrolls normally instead.
                    if (scrollingView.canScrollHorizontally(-1) && !(offset < 0)) {
                        break;
                    }
                    float nextOffset = offset + diffX;
                    // 列表还能向左滚动时，回弹不越过原点
                    if (scrollingView.canScrollHorizontally(-1) && nextOffset >= 0) {
                        nextOffset = 0;
                    }
                    currentOffset = nextOffset;
                    scrollingView.setTranslationX(nextOffset);

                    updateOverScroll();
                } else if (diffX < 0 && (!scrollingView.canScrollHorizontally(1) || offset > 0)) {
                    float nextOffset = offset + diffX;
                    // 列表还能向右滚动时，回弹不越过原点
                    if (nextOffset <= 0 && scrollingView.canScrollHorizontally(1)) {
                        nextOffset = 0;
                    }
                    currentOffset = nextOffset;
                    scrollingView.setTranslationX(nextOffset);

                    updateOverScroll();
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                callbackState = CALLBACK_NONE;
                thresholdReached = false;
                hapticTriggered = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                // With no offset or a rebound already running there is nothing to release.
                if (offset == 0 || (reboundAnimator != null && reboundAnimator.isRunning())) {
                    break;
                } else {
                    // Offsets of 6px or less snap back without animation; clearing offset lets the
                    // lift reach the child.
                    if (Math.abs(offset) <= SNAP_THRESHOLD_PX) {
                        scrollingView.setTranslationX(0);
                        notifyScrollListeners(0);
                        offset = 0;
                    } else {
                        float startXOffset = currentOffset;
                        // Runs from 1 to 0; each frame multiplies the child's current translation
                        // by the animated value and copies the result to the trailing view.
                        reboundAnimator = ValueAnimator.ofFloat(1, 0);
                        reboundAnimator.setDuration(reboundDuration);
                        reboundAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float animatedValue = (float) animation.getAnimatedValue();
                                animatedValue *= scrollingView.getTranslationX();
                                scrollingView.setTranslationX(animatedValue);
                                if (trailingView != null) {
                                    trailingView.setTranslationX(animatedValue);
                                }
                                notifyScrollListeners(animatedValue);
                            }
                        });
                        reboundAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Captured before the animation, so the release check uses the
                                // pull at lift, not the decayed translation.
                                applyRelease(startXOffset);
                                notifyThresholdListeners(false);
                            }
                        });
                        reboundAnimator.start();
                    }
                }
            }
            break;
        }
        // Any offset means this container owns the gesture, so children don't get the event.
        if (offset != 0) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    public void setFreezeTouch(boolean freezeTouch) {
        touchFrozen = freezeTouch;
    }

    private void notifyScrollListeners(float offset) {
        if (!ListUtils.isEmpty(scrollListeners)) {
            for (ScrollListener l : scrollListeners) {
                l.onScroll(offset);
            }
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 and truncating; 10dp at density 2.75 gives 27.5 +
     * 0.5 = 28.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * AppConfig.application.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Threshold changes go to the scroll listeners, not the release listeners.
     */
    private void notifyThresholdListeners(boolean reached) {
        if (!ListUtils.isEmpty(scrollListeners)) {
            for (ScrollListener l : scrollListeners) {
                l.onThresholdChanged(reached);
            }
        }
    }

    /**
     * Fires release listeners in callback mode 1 when the pull at lift reached the threshold; the
     * field check skips this if a new touch-down reset currentOffset to 0 during the rebound.
     */
    private void applyRelease(float currentOffset) {
        if (releaseDistance <= 0) {
            return;
        }
        if (callbackMode != CALLBACK_ON_RELEASE || this.currentOffset == 0) {
            return;
        }
        // Direction 0 means a leftward pull. With releaseDistance 120 the threshold is -120: -130
        // counts as reached and -100 does not. Any other direction gives +120, and every offset at
        // or above it counts.
        int threshold = direction == MODE_NONE ? -releaseDistance : releaseDistance;
        if (direction == MODE_NONE ? currentOffset > threshold : currentOffset < threshold) {
            return;
        }
        notifyReleaseListeners();
    }

    @Override
    public void addView(View child) {
        // Only a RecyclerView child becomes the scrolled view; a later one replaces an earlier
        // one.
        if (child instanceof RecyclerView) {
            scrollingView = (RecyclerView) child;
        }
        super.addView(child);
    }

    private void notifyReleaseListeners() {
        if (!ListUtils.isEmpty(releaseListeners)) {
            for (ReleaseListener l : releaseListeners) {
                l.onRelease();
            }
        }
    }

    /**
     * Runs after each translating move; threshold handling is skipped when releaseDistance is 0 or
     * less.
     */
    private void updateOverScroll() {
        notifyScrollListeners(currentOffset);
        if (trailingView != null) {
            trailingView.setTranslationX(currentOffset);
        }
        if (releaseDistance <= 0) {
            return;
        }
        int threshold = direction == MODE_NONE ? -releaseDistance : releaseDistance;
        // Below the threshold: clear a reached state and, in callback mode 0, arm the release
        // callback.
        if (direction == MODE_NONE ? currentOffset > threshold : currentOffset < threshold) {
            if (thresholdReached) {
                notifyThresholdListeners(false);
                thresholdReached = false;
            }
            if (callbackMode == CALLBACK_NONE && callbackState == CALLBACK_NONE) {
                callbackState = CALLBACK_ON_RELEASE;
            }
        } else {
            // At or past the threshold: report reached once per crossing.
            if (!thresholdReached) {
                notifyThresholdListeners(true);
                thresholdReached = true;
            }
            // Fires only when armed below the threshold earlier in this gesture; moving to 2 stops
            // it firing again until the next down or lift.
            if (callbackMode == CALLBACK_NONE && callbackState == CALLBACK_ON_RELEASE) {
                callbackState = CALLBACK_ON_THRESHOLD;
                notifyReleaseListeners();
            }
            // Haptic feedback plays once per gesture; the flag is cleared on lift.
            if (hapticEnabled && !hapticTriggered) {
                hapticTriggered = true;
                performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            }
        }
    }

    /**
     * Listeners are kept in insertion order and duplicates are not filtered.
     */
    public void addScrollListener(ScrollListener listener) {
        if (scrollListeners == null) {
            scrollListeners = new ArrayList<>();
        }
        scrollListeners.add(listener);
    }

    public void addReleaseListener(ReleaseListener listener) {
        if (releaseListeners == null) {
            releaseListeners = new ArrayList<>();
        }
        releaseListeners.add(listener);
    }

    public boolean isThresholdReached() {
        return thresholdReached;
    }

    /**
     * Magnitude used by callers; equals releaseDistance when that is positive.
     */
    public float getScrollThresholdAbs() {
        return Math.abs(releaseDistance);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after the normal measure so the trailing view's width is known; a width of 80 gives
        // an end margin of -80.
        if (trailingView != null) {
            int width = trailingView.getMeasuredWidth();
            LayoutParams lp = (LayoutParams) trailingView.getLayoutParams();
            if (lp != null) {
                lp.setMarginEnd(-width);
            }
        }
    }

    public void setTrailingView(View trailingView) {
        this.trailingView = trailingView;
    }

    public void setScrollingAnchor(View anchor) {
        scrollingView = anchor;
    }

    /**
     * Sets both views from an outside dx: direction 0 or above negates it, so dx 30 gives -30,
     * while DIRECTION_DEFAULT (-1) gives +30.
     */
    public void applyTranslation(float dx, int direction) {
        if (scrollingView == null) {
            return;
        }
        scrollingView.setTranslationX(direction >= 0 ? -dx : dx);
        if (trailingView != null) {
            trailingView.setTranslationX(direction >= 0 ? -dx : dx);
        }
    }

    public interface ScrollListener {
        void onScroll(float dx);

        void onThresholdChanged(boolean reached);
    }

    public interface ReleaseListener {
        void onRelease();
    }
}
