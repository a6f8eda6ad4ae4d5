/*
 * Runnable posted when a message fade ends; it removes that listener's item from its message view.
 */
package com.evmeto.liveplayer.mvp.view;

public class RemoveViewRunnable implements Runnable {

    public final RemoveViewListener listener;

    public RemoveViewRunnable(RemoveViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.messageView.removeView(listener.messageItem);
    }
}
