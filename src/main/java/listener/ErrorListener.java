package listener;

import com.evmeto.lib.player.IMediaPlayer;

/**
 * Player events as InternalMediaPlayer hands them on to DYMediaPlayer.
 */
public interface ErrorListener {
    void onPrepared(IMediaPlayer mp);

    void onCompletion(IMediaPlayer mp);

    void onBufferingUpdate(IMediaPlayer mp, int percent);

    void onSeekComplete(IMediaPlayer mp);

    void onError(IMediaPlayer mp, int what, int extra);

    void onInfo(IMediaPlayer mp, int what, int extra);

    void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
}
