package com.evmeto.player.listener;

import com.evmeto.lib.player.IMediaPlayer;

/**
 * 播放器监听
 *
 */

public interface MediaPlayerListener {
    /**
     * 播放器准备完毕
     **/
    void onPrepared(IMediaPlayer mp);

    /**
     * 视频信息变化
     */
    void onVideoSizeChanged(IMediaPlayer mp, int width, int height);

    /**
     * 视频SAR 信息
     */
    void onSarChanged(IMediaPlayer mp, int num, int den, int width, int height);

    /**
     * 播放器状态信息
     */
    void onInfo(IMediaPlayer mp, int state);

    /**
     * 播放器发生错误
     */
    void onError(IMediaPlayer mp, int what, int extra);

    /**
     * 播放完成监听
     **/
    void onCompletion(IMediaPlayer mp);

    /**
     * seek完成监听
     */
    void onSeekComplete(IMediaPlayer mp);
}
