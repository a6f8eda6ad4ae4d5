/*
 * Declares playback control and query methods; no behaviour is defined here.
 */
package com.evmeto.module.liveplayer.listener;

public interface MediaPlayerControl {
    void start();

    void seekTo(int position);

    boolean isPlaying();

    boolean canPause();

    boolean canSeekBackward();

    long getCurrentPosition();
}
