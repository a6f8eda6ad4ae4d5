/*
 * Fades views in or out with alpha animations and fixes their visibility once each animation ends.
 * Every view gets its own 300 ms animation and listener, since the listener captures that one
 * view. A null or empty argument list does nothing.
 */
package roomlist;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AnimationUtils2 {

    /**
     * 淡入效果
     *
     * @param views 目标View
     */
    public static void fadeIn(final View... views) {
        if (views == null || views.length == 0)
            return;
        for (final View view : views) {
            AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setDuration(300);
            fadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Visibility becomes VISIBLE only when the fade ends; the animation alone
                    // draws the rising alpha until then.
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.startAnimation(fadeIn);
        }
    }

    /**
     * 淡出效果
     *
     * @param views 目标View
     */
    public static void fadeOut(final View... views) {
        if (views == null || views.length == 0)
            return;
        for (final View view : views) {
            AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
            fadeOut.setDuration(300);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // INVISIBLE rather than GONE, so the view keeps its layout space after fading
                    // out.
                    view.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.startAnimation(fadeOut);
        }
    }
}
