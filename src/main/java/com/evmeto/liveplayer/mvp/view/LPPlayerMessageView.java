/*
 * Stack of short-lived text messages. Each call appends a new item after the existing ones and
 * fades it from fully opaque to transparent over the given duration, after which
 * RemoveViewListener removes it. setReplayUrl shows its argument as such a message for
 * DEFAULT_DURATION.
 */
package com.evmeto.liveplayer.mvp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmeto.module.liveplayer.R;

import liveplayer.contract.ReplayContract;

public class LPPlayerMessageView extends LinearLayout implements ReplayContract.ReplayPresenter {

    /**
     * Fade length in milliseconds used by setReplayUrl.
     */
    public static final int DEFAULT_DURATION = 4000;

    public LPPlayerMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void showReplay(String message, int duration) {
        TextView view = (TextView) inflate(getContext(),
                R.layout.lp_landscape_view_msg_item, null);
        view.setText(message);
        // Added at the end, so newer messages follow older ones until each is removed.
        addView(view);
        Animation animation = new AlphaAnimation(1, 0);
        animation.setDuration(duration);
        animation.setAnimationListener(new RemoveViewListener(this, view));
        view.startAnimation(animation);
    }

    @Override
    public void setReplayUrl(String replayUrl) {
        showReplay(replayUrl, DEFAULT_DURATION);
    }
}
