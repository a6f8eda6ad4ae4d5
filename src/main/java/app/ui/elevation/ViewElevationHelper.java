/*
 * Elevation helpers for views on API 21 and later. They provide an outline that follows the view's
 * bounds, a state-list animator loaded from the stateListAnimator attribute, and a built-in
 * app-bar animator that raises or lowers elevation by state.
 */
package app.ui.elevation;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.RequiresApi;

import com.google.android.material.R;

import theme.ThemeAttributes;

@RequiresApi(21)
public class ViewElevationHelper {

    /**
     * Single-entry attribute array, so index 0 below is the stateListAnimator attribute.
     */
    public static final int[] stateListAnimatorAttrs = new int[]{android.R.attr.stateListAnimator};

    public static void setBoundsOutlineProvider(View view) {
        view.setOutlineProvider(ViewOutlineProvider.BOUNDS);
    }

    public static void loadStateListAnimator(View view, AttributeSet attrs, int defStyleAttr,
                                             int defStyleRes) {
        Context context = view.getContext();
        TypedArray a =
                ThemeAttributes.obtainStyledAttributes(context, attrs, stateListAnimatorAttrs, defStyleAttr, defStyleRes);
        try {
            // Without the attribute the view keeps its current animator.
            if (a.hasValue(0)) {
                view.setStateListAnimator(
                        AnimatorInflater.loadStateListAnimator(context, a.getResourceId(0, 0)));
            }
        } finally {
            // Recycled in finally so the TypedArray is released even if inflating the animator
            // throws.
            a.recycle();
        }
    }

    /**
     * 为视图设置高程状态动画：可提升但未提升时高程为 0，启用时为给定高程，其余状态立即为 0。
     *
     * @param view the view associated with the stateListAnimator.
     * @param elevation 启用状态下应用的高程。
     */
    public static void applyAppBarElevation(View view, float elevation) {
        final int duration = view.getResources().getInteger(R.integer.app_bar_elevation_anim_duration);
        final StateListAnimator stateListAnimator = new StateListAnimator();

        // StateListAnimator uses the first state set that matches, so this liftable-but-not-lifted
        // case must precede plain enabled; an enabled, liftable, lifted view fails here on
        // -state_lifted and falls to the next entry.
        stateListAnimator.addState(
                new int[]{
                        android.R.attr.enabled, R.attr.state_liftable, -R.attr.state_lifted},
                        ObjectAnimator.ofFloat(view, "elevation", 0)
                        .setDuration(duration));

        stateListAnimator.addState(
                new int[]{android.R.attr.enabled},
                ObjectAnimator.ofFloat(view, "elevation", elevation)
                        .setDuration(duration));

        // 默认的海拔动画应该立即发生（没有动画）。
        stateListAnimator.addState(
                new int[]{},
                ObjectAnimator.ofFloat(view, "elevation", 0)
                        .setDuration(0));

        view.setStateListAnimator(stateListAnimator);
    }

}
