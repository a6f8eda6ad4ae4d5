/*
 * Animation listener tied to one message item that removes the item from its message view when its
 * fade ends.
 */
package com.evmeto.liveplayer.mvp.view;

import android.view.animation.Animation;
import android.widget.TextView;

public class RemoveViewListener
        implements Animation.AnimationListener {

    public final LPPlayerMessageView messageView;

    public final TextView messageItem;

    public RemoveViewListener(LPPlayerMessageView messageView, TextView messageItem) {
        this.messageView = messageView;
        this.messageItem = messageItem;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Removal is posted to the view's queue instead of done here, so the child is not taken
        // out of the hierarchy while the framework is still inside the animation callback raised
        // during drawing.
        messageView.post(new RemoveViewRunnable(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
