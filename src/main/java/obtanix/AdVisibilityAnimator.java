/*
 * Plays the slide-in and slide-out animations for an ad view, choosing the left-side or right-side
 * animation resource from the view's isMobile flag. Leaving ends by hiding the view, while
 * entering only starts the animation.
 */
package obtanix;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.evmeto.sdk.ad.R;
import com.evmeto.sdk.ad.douyu.room.view.IObtaNixView;

import adpolicy.AdAnimationCallback;

public class AdVisibilityAnimator implements AdAnimationCallback {

    @Override
    public void playLeaveAnimation(final IObtaNixView view) {

        // A null view is ignored, so callers may pass a view that was never created.
        if (view == null) {
            return;
        }

        int id;
        if (view.isMobile()) {
            id = R.anim.anim_leave_left;
        } else {
            id = R.anim.anim_leave_right;
        }
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), id);
        // The view is hidden only when the animation ends, so it stays visible while it slides
        // out; hiding it before starting would cut the animation short.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.hideView();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }

    @Override
    public void playEnterAnimation(IObtaNixView view) {

        if (view == null) return;

        int id;
        if (view.isMobile()) {
            id = R.anim.anim_enter_left;
        } else {
            id = R.anim.anim_enter_right;
        }
        // No listener is attached, so nothing happens when the enter animation finishes and the
        // view's visibility is left as it is.
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), id);
        view.startAnimation(animation);
    }
}
