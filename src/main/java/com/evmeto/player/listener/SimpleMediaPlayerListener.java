/*
 * Empty implementation of MediaPlayerListener in which all seven callbacks do nothing, so a caller
 * can subclass it and override only the player events it needs instead of implementing every
 * method.
 */
package com.evmeto.player.listener;

import com.evmeto.lib.player.IMediaPlayer;

/**
 * 播放器监听
 *
 */

public class SimpleMediaPlayerListener implements MediaPlayerListener {

    @Override
    public void onPrepared(IMediaPlayer mp) {
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height) {
    }

    @Override
    public void onSarChanged(IMediaPlayer mp, int num, int den, int width, int height) {
    }

    @Override
    public void onInfo(IMediaPlayer mp, int state) {
    }

    @Override
    public void onError(IMediaPlayer mp, int what, int extra) {
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
    }
}
