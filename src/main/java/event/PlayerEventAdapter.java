package event;

import com.evmeto.lib.player.IMediaPlayer;

import listener.ErrorListener;

/**
 * Player events with empty bodies, so a listener overrides only the ones it needs.
 */
public class PlayerEventAdapter implements ErrorListener {
    @Override
    public void onPrepared(IMediaPlayer mp) {
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
    }

    @Override
    public void onError(IMediaPlayer mp, int what, int extra) {
    }

    @Override
    public void onInfo(IMediaPlayer mp, int what, int extra) {
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
    }
}
