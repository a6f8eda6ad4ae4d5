/*
 * Plays the enter and leave animations of a room ad view, choosing the left or right variant from
 * the view's isLeft flag. hide attaches a listener so the view learns through onLeaveAnimEnd when
 * the leave animation has finished; show has no such hook.
 */
package com.evmeto.sdk.ad.douyu.room.strategy.impl;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.evmeto.sdk.ad.R;
import com.evmeto.sdk.ad.douyu.room.strategy.IAnimStrategy;
import com.evmeto.sdk.ad.douyu.room.view.IObtaNixView;

/**
 * Describe: 动画策略
 */
public class AnimStrategy implements IAnimStrategy {
    @Override
    public void show(IObtaNixView view) {
        if (view == null) {
            return;
        }
        int animId = view.isLeft() ? R.anim.anim_enter_left : R.anim.anim_enter_right;
        view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), animId));
    }

    @Override
    public void hide(IObtaNixView view) {
        if (view == null) {
            return;
        }
        int animId = view.isLeft() ? R.anim.anim_leave_left : R.anim.anim_leave_right;
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), animId);
        // The view is told only after the leave animation ends, so any teardown it does in
        // onLeaveAnimEnd waits for the motion to finish.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.onLeaveAnimEnd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }
}
