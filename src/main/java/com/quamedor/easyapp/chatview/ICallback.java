package com.quamedor.easyapp.chatview;

/**
 * Told by an element when its content starts loading and when it is ready (for instance an image from the
 * network), so the view showing it can lay out and draw again.
 */
public interface ICallback {
    void onStart();

    void onEnd();
}
