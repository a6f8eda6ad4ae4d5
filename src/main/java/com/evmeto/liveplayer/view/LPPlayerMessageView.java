/*
 * Stack of transient text messages over the player. Each message inflates its own TextView,
 * appends it after earlier ones, fades it out over the given duration and removes it when the fade
 * ends, so several messages can be on screen at once.
 */
package com.evmeto.liveplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmeto.liveplayer.mvp.contract.IPlayerMessageContract;
import com.evmeto.module.liveplayer.R;

public class LPPlayerMessageView extends LinearLayout implements IPlayerMessageContract.IPlayerMessageView {

    /**
     * Default fade time in milliseconds for showMessage; with it a message is gone after four
     * seconds.
     */
    private static final int DISPLAY_DURATION = 4000;

    public LPPlayerMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void showMessage(String msg) {
        showMessageForDuration(msg, DISPLAY_DURATION);
    }

    @Override
    public void showMessageForDuration(String message, int duration) {
        // Inflated without a parent, so addView gives it this layout's default layout params.
        final TextView textView = (TextView) inflate(getContext(), R.layout.lp_landscape_view_msg_item, null);
        textView.setText(message);
        this.addView(textView);
        // Fades from fully opaque to fully transparent across the whole duration.
        Animation animation = new AlphaAnimation(1, 0);
        animation.setDuration(duration);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted so it runs after the animation callback returns rather than
                // during it.
                post(new Runnable() {
                    @Override
                    public void run() {
                        removeView(textView);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        textView.startAnimation(animation);
    }
}
