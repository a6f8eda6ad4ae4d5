/*
 * Wraps the base player view for a live room. It registers itself as the base player's listener,
 * forwards each player callback to one optional outside listener, and reports playback milestones
 * (start, prepared, buffering, errors) to a LiveWatchTask built in the constructor. Buffering info
 * codes also drive a loading view that is inflated once and then reused. setOnMediaPlayerListener
 * only stores the outside delegate, so this view's own hooks always run alongside it.
 */
package com.evmeto.module.liveplayer;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.evmeto.lib.elsatix.log.StepLog;
import com.evmeto.module.liveplayer.common.config.PlayerConfig;
import com.evmeto.module.liveplayer.dot.heart.LiveWatchTask;
import com.evmeto.module.liveplayer.listener.MediaPlayerControl;
import com.evmeto.module.liveplayer.model.bean.RoomRtmpInfo;
import com.evmeto.player.PlayerView;
import com.evmeto.player.listener.MediaPlayerListener;
import com.evmeto.sdk.net.DYNetTime;
import com.orhanobut.logger.MasterLog;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import com.evmeto.lib.player.PlayerQoS;

/**
 * 直播间播放器
 */
public class LivePlayerView extends PlayerView implements MediaPlayerControl, MediaPlayerListener {

    private static final String TAG = "LivePlayerView";
    private String videoPath;
    private RoomRtmpInfo roomRtmpInfo;
    private boolean audioLiveRoom = false;
    private MediaPlayerListener mediaPlayerListener;
    private PlayerConfig playerConfig = new PlayerConfig();
    /**
     * Inflated on the first buffering start and reused for later ones.
     */
    private View loadingView;

    private static final String NONE_PUSH_STREAM_DOT_TAG = "none_push_steam_timer_dot";

    private LiveWatchTask liveWatchTask;

    public LivePlayerView(@NonNull Context context) {
        this(context, null);
    }


    public LivePlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LivePlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Calls the base setter directly because the override below only stores an outside
        // delegate. Going through it would never register this view with the base player, and none
        // of the callbacks here would fire.
        super.setOnMediaPlayerListener(this);
        initPlayer();
        // Built in the constructor, so the watch task exists before any path is set; the setters
        // and callbacks below use it without a null check.
        liveWatchTask = new LiveWatchTask(context,this);
    }

    @Override
    public void setOnMediaPlayerListener(MediaPlayerListener mediaPlayerListener) {
        this.mediaPlayerListener = mediaPlayerListener;
    }

    @Override
    public void setVideoPath(String path) {
        super.setVideoPath(path);
        // Runs after the base path is set: it stamps the player with DYNetTime.currentTime() and
        // then tells the watch task a play started. setAudioPath repeats the same two steps in the
        // same order.
        player.setStdTime(DYNetTime.currentTime());
        liveWatchTask.onPlayStart();
    }

    @Override
    public void setAudioPath(String path) {
        super.setAudioPath(path);
        player.setStdTime(DYNetTime.currentTime());
        liveWatchTask.onPlayStart();
    }

    @Override
    public void release() {
        super.release();
    }

    public PlayerQoS getCurrentPlayerQoS() {
        return player.getCurrentPlayerQoS();
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        if (mediaPlayerListener != null) {
            mediaPlayerListener.onPrepared(mp);
        }
        liveWatchTask.onPrepared();
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        if (mediaPlayerListener != null) {
            mediaPlayerListener.onCompletion(mp);
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mediaPlayer, int percent) {
        if (mediaPlayerListener != null) {
            mediaPlayerListener.onBufferingUpdate(mediaPlayer, percent);
        }
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        if (mediaPlayerListener != null) {
            mediaPlayerListener.onSeekComplete(mp);
        }
    }

    @Override
    public void onError(IMediaPlayer mp, int what, int extra) {
        MasterLog.infoWithTag(TAG, "onError() what:" + what + " ,extra:" + extra);
        StepLog.log("player", "what:" + what + " --- extra:" + extra);
        if (mediaPlayerListener != null) {
            mediaPlayerListener.onError(mp, what, extra);
        }
        liveWatchTask.onError(what,extra);
    }

    @Override
    public void onInfo(IMediaPlayer mp, int what, int extra) {
        if (mediaPlayerListener != null) {
            mediaPlayerListener.onInfo(mp, what, extra);
        }

        // 701: 开始缓冲, 702: 缓冲结束, 3: 开始渲染
        if (what == 701) {
            liveWatchTask.onBufferingStart();
            showLoadingView();
            showLoading();
        } else if (what == 702) {
            liveWatchTask.onBufferingEnd();
            hideLoading();
        } else if (what == 3) {
            hideLoading();
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
        if (mediaPlayerListener != null) {
            mediaPlayerListener.onVideoSizeChanged(mp, width, height, sarNum, sarDen);
        }
    }

    private void showLoadingView() {
        // Inflated with a null root and cached, so repeated buffering starts hand the same view to
        // setLoadingView.
        if (loadingView == null)
            loadingView = inflate(getContext(),R.layout.lp_cm_view_loading,null);
        setLoadingView(loadingView);
    }

    @Override
    public long getLiveTime() {
        // A missing QoS or a negative live time both give 0. For example, a QoS live time of -1
        // returns 0, while 4200 returns 4200 unchanged.
        PlayerQoS playerQoS = getCurrentPlayerQoS();
        long result = 0L;
        if (playerQoS != null) {
            long liveTime = playerQoS.getLiveTime();
            if (liveTime >= 0L) {
                result = liveTime;
            }
        }
        return result;
    }

    /**
     * Reports an error that did not come from the player, so the delegate's onError receives a
     * null IMediaPlayer. Nothing is logged when no delegate is set, and unlike onError the watch
     * task is not told.
     */
    public void handleError(int what, int extra) {
        if (mediaPlayerListener != null) {
            mediaPlayerListener.onError(null, what, extra);
            StepLog.log(NONE_PUSH_STREAM_DOT_TAG, "what:" + what + " --- extra:" + extra);
        }
    }

    /**
     * Only stored here and read back by getAudioLiveRoom; the playback methods in this view do not
     * consult it.
     */
    public void setAudioLiveRoom(boolean audioLiveRoom) {
        this.audioLiveRoom = audioLiveRoom;
    }

    public boolean getAudioLiveRoom() {
        return audioLiveRoom;
    }
}
