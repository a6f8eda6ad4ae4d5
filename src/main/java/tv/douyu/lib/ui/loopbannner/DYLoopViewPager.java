/*
 * A ViewPager subclass that adds a swipe switch and two ways of changing page, each of which first
 * adjusts a private ViewPager flag through reflection. When scrollable is false, or when it is at
 * item 0 with no child views, it neither intercepts nor handles touches, so they go on to other
 * views. Its detach handling runs only when the hosting Activity is finishing or destroyed.
 */
package tv.douyu.lib.ui.loopbannner;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import app.util.ActivityUtils;

import java.lang.reflect.Field;

public class DYLoopViewPager extends ViewPager {
    public boolean scrollable;

    public DYLoopViewPager(Context context) {
        super(context);
    }

    public DYLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean enabled) {
        scrollable = enabled;
    }

    /**
     * Sets the reflected flag to true before the jump, whereas setCurrentItem(int) clears it; both
     * do nothing when already on the requested item, and a reflection failure is printed while the
     * page change still happens.
     */
    public void forceSetCurrentItem(int item, boolean smoothScroll) {
        if (getCurrentItem() != item) {
            try {
                Field field = ViewPager.class.getDeclaredField("R");
                field.setAccessible(true);
                Boolean isFirstLayout = (boolean) field.get(this);
                if (!isFirstLayout) {
                    field.set(this, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            setCurrentItem(item, smoothScroll);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        if (getCurrentItem() != item) {
            try {
                Field field = ViewPager.class.getDeclaredField("R");
                field.setAccessible(true);
                Boolean isFirstLayout = (boolean) field.get(this);
                if (isFirstLayout) {
                    field.set(this, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            setCurrentItem(item, true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollable) {
            // At item 0 with no child views there is nothing to drag, so the touch is left
            // unconsumed.
            if (getCurrentItem() == 0 && getChildCount() == 0) {
                return false;
            }
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollable) {
            if (getCurrentItem() == 0 && getChildCount() == 0) {
                return false;
            }
            return super.onTouchEvent(ev);
        }
        return false;
    }

    @Override
    public void onDetachedFromWindow() {
        // If the Activity cannot be found or is still running, the parent detach handling is
        // skipped entirely.
        Activity activity = ActivityUtils.getActivity(this);
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            // 仅在Activity结束时才执行父类的分离逻辑
            super.onDetachedFromWindow();
        }
    }
}
