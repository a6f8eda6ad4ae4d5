/*
 * Fades views in or out over 300 ms with alpha animations and changes each view's visibility only
 * when its animation ends.
 */
package com.evmeto.rush.customize;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class CustomizeAnimUtils {



    public static void fadeIn(final View... views) {
        // Null or empty arguments do nothing.
        if (views == null || views.length == 0) {
            return;
        }

        // Each view gets its own animation and listener, so each one sets its own visibility when
        // its fade ends.
        for (final View view : views) {


            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(300);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // VISIBLE is set only after the fade ends, not when it starts.
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.startAnimation(animation);
        }
    }

    public static void fadeOut(final View... views) {
        // Same guard as in fadeIn.
        if (views == null || views.length == 0) {
            return;
        }

        for (final View view : views) {
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(300);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // INVISIBLE rather than GONE, so the faded view keeps its place in the layout.
                    view.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.startAnimation(animation);
        }
    }



}
