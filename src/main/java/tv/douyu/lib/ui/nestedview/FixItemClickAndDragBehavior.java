/*
 * Gives an AppBarLayout a behavior that always lets the bar be dragged by touch. It also ends a
 * non-touch (fling) nested scroll of the scrolling view once the bar is pinned fully expanded or
 * fully collapsed. Both scroll callbacks let the base behavior move the bar first, then check the
 * offset that results.
 */
package tv.douyu.lib.ui.nestedview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

public class FixItemClickAndDragBehavior extends AppBarLayout.Behavior {
    public FixItemClickAndDragBehavior() {
        // The no-argument constructor installs the callback too, so a behavior created in code
        // drags the same way as one inflated from XML.
        installDragCallback();
    }

    private void installDragCallback() {
        setDragCallback(new DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                return true;
            }
        });
    }

    public FixItemClickAndDragBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        installDragCallback();
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        fixViewAfterScroll(dyUnconsumed, child, target,type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        fixViewAfterScroll(dy, child, target,type);
    }

    // Stops a fling on the target once the app bar has reached its top or bottom edge.
    private void fixViewAfterScroll(int dy,AppBarLayout child, View target,int type ) {
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            final int curOffset = getTopAndBottomOffset();
            // && binds before ||, so there are two cases. With a total scroll range of 300, an
            // offset of -300 and dy 12 means the bar is fully collapsed and still being pushed to
            // collapse. An offset of 0 with a negative dy means it is fully expanded and still
            // being pushed to expand.
            if ( dy < 0 && curOffset == 0 || dy > 0 && curOffset == -child.getTotalScrollRange()) {
                ViewCompat.stopNestedScroll(target,ViewCompat.TYPE_NON_TOUCH);
            }
        }
    }
}
