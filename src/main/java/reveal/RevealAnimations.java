/*
 * Builds reveal animators for a RevealView. A property animator drives the view's RevealInfo, and
 * on Lollipop and later a native circular reveal runs alongside it in an AnimatorSet. The
 * RevealView must also be a View, because it is cast for ViewAnimationUtils. createListener tells
 * the view when a reveal starts and ends, and callers attach it themselves.
 */
package reveal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

public final class RevealAnimations {

    public static Animator createRevealAnimator(final RevealView revealView, float centerX,
                                                float centerY, float revealRadius) {
        // With only an end value, the animator starts from the view's current RevealInfo.
        ObjectAnimator objectAnimator = ObjectAnimator.ofObject(revealView,
                RevealView.RevealProperty.REVEAL_INFO,
                RevealView.RevealEvaluator.EVALUATOR,
                new RevealView.RevealInfo(centerX, centerY, revealRadius));
        // Before Lollipop, the method returns here, so the null check below only applies on newer
        // versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return objectAnimator;
        }

        RevealView.RevealInfo info = revealView.getRevealInfo();
        if (info == null) {
            throw new IllegalStateException("Caller must set a non-null RevealInfo before calling this.");
        }

        // The native reveal needs an explicit start radius, so it is taken from the view's current
        // RevealInfo.
        float startRadius = info.radius;

        Animator circularReveal =
                ViewAnimationUtils.createCircularReveal((View) revealView, (int) centerX,
                        (int) centerY, startRadius, revealRadius);
        AnimatorSet revealSet = new AnimatorSet();
        revealSet.playTogether(objectAnimator, circularReveal);
        return revealSet;
    }

    public static Animator createRangeRevealAnimator(final RevealView revealView, float centerX,
                                                 float centerY, float startRadius, float revealRadius) {
        // Both the start and end RevealInfo are given here, so this method does not need the
        // view's current RevealInfo.
        ObjectAnimator objectAnimator = ObjectAnimator.ofObject(revealView,
                RevealView.RevealProperty.REVEAL_INFO,
                RevealView.RevealEvaluator.EVALUATOR,
                new RevealView.RevealInfo(centerX, centerY, startRadius),
                new RevealView.RevealInfo(centerX, centerY, revealRadius));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return objectAnimator;
        }

        Animator circularReveal =
                ViewAnimationUtils.createCircularReveal((View) revealView, (int) centerX,
                        (int) centerY, startRadius, revealRadius);
        AnimatorSet revealSet = new AnimatorSet();
        revealSet.playTogether(objectAnimator, circularReveal);
        return revealSet;
    }

    public static Animator.AnimatorListener createListener(final RevealView revealView) {
        // The caller must attach this listener to the returned animator. Nothing in this class
        // attaches it.
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                revealView.onRevealStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                revealView.onRevealEnd();
            }
        };
    }

}
