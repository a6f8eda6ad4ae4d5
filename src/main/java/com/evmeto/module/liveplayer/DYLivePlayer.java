/*
 * Live player built on DYMediaPlayer that drives two reporters, a LiveWatchTask and a
 * WatchHeartbeat, from playback events. changeRoom and changeStream open a source and restart the
 * watch task. When setRtmpInfo has already stored room data, they also fill the heartbeat fields
 * that describe the stream, so setRtmpInfo must be called first. Info codes reach the
 * onVideoSizeChanged override, which starts, pauses and resumes the heartbeat; stopPlayback stops
 * it. Every listener callback from the base player is reposted to the main looper.
 */
package com.evmeto.module.liveplayer;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.elsatix.ElsaTixSdk;
import com.evmeto.lib.elsatix.log.StepLog;
import com.evmeto.lib.player.IMediaPlayer;
import com.evmeto.lib.player.PlayerQoS;
import com.evmeto.liveplayer.utils.PlayerProviderUtil;
import com.evmeto.module.liveplayer.dot.heart.LiveWatchTask;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;
import com.evmeto.module.liveplayer.model.bean.RoomRtmpInfo;
import com.evmeto.player.DYMediaPlayer;
import com.evmeto.sdk.player.PlayerType;
import com.evmeto.player.widget.VideoView2;
import com.evmeto.sdk.net.DYNetTime;
import com.evmeto.sdk.watchheartbeat.WatchHeartbeat;

/**
 * @Description 直播的播放器，包含发送心跳逻辑
 */

public class DYLivePlayer extends DYMediaPlayer implements WatchHeartbeat.OnHeartbeatListener {
    public static final long ERROR_NETWORK = -110l;

    private static final String NONE_PUSH_STREAM_DOT_TAG = "none_push_steam_timer_dot";
    private static final String TAG2 = "LivePlayerView";

    /**
     * Gates the 10002 branch of onVideoSizeChanged and is changed only through setPlayFlag.
     */
    private boolean playFlag = false;

    private VideoView2 videoView;
    private RoomRtmpInfo roomRtmpInfo;

    /**
     * Built during field initialization with this player, so it exists before the constructor body
     * runs.
     */
    public LiveWatchTask watchTask = new LiveWatchTask(this);

    // 播放器信息
    private final String playType;
    // 心跳数据
    private final WatchHeartbeat heartbeat;
    /**
     * Bound to the main looper, so each notify override delivers to the listener on the UI thread
     * whatever thread the player reports from.
     */
    private final Handler mainHandler;

    public DYLivePlayer(PlayerType playerType, String playType) {
        super(playerType);

        this.playType = playType;
        // Passing this as the listener routes the heartbeat's onStateChanged calls back into this
        // player.
        this.heartbeat = new WatchHeartbeat(this);
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Synchronized on the class. For live, mobile and audio types it returns the instance stored
     * in playerInstances, building a new one with play type "0" on a miss; this method adds
     * nothing to the map itself. Any other type returns null.
     */
    public static synchronized DYLivePlayer getInstance(PlayerType playerType) {
        if (playerType == PlayerType.PLAYER_LIVE
                || playerType == PlayerType.PLAYER_MOBILE
                || playerType == PlayerType.PLAYER_AUDIO) {

            DYLivePlayer livePlayer = (DYLivePlayer) playerInstances.get(playerType);
            if (livePlayer == null) {
                ElsaTixSdk.log(DYLivePlayer.TAG2, "getInstance livePlayer is null, new DYLivePlayer type: " + playerType);
                livePlayer = new DYLivePlayer(playerType, "0");
            } else {
                ElsaTixSdk.log(DYLivePlayer.TAG2, "getInstance type: " + playerType);

            }
            return livePlayer;
        } else {
            return null;
        }

    }

    /**
     * Uses PLAYER_DEFAULT, which reportPlayInfo maps to r_type "0".
     */
    public DYLivePlayer(String playType) {
        this(PlayerType.PLAYER_DEFAULT, playType);
    }

    /**
     * Opens the video uri, sets the buffer size from server time in seconds and restarts watch
     * tracking. Stream fields are refilled only when room info is present; otherwise they keep the
     * values already in the heartbeat.
     */
    public void changeRoom(String uri) {
        openVideo(uri);
        setBufferSize(DYNetTime.getServerTimeSeconds());
        watchTask.startWatch();
        // Runs after openVideo, so reportPlayInfo reads the data source only after the new uri has
        // been opened.
        if (roomRtmpInfo != null) {
            reportPlayInfo(roomRtmpInfo);
        }

    }

    /**
     * Audio counterpart of changeRoom with the same steps, using openAudio.
     */
    public void changeStream(String uri) {
        openAudio(uri);
        setBufferSize(DYNetTime.getServerTimeSeconds());
        watchTask.startWatch();
        if (roomRtmpInfo != null) {
            reportPlayInfo(roomRtmpInfo);
        }
    }

    /**
     * The watch task is not touched here; onStart is where it gets released.
     */
    @Override
    public void stopPlayback() {
        super.stopPlayback();
        // 停止在线统计
        heartbeat.stopHeartbeat();
    }

    @Override
    public void onError(IMediaPlayer mp, int what, int extra) {
        // Code -10001 is dropped, so neither the base handler nor the watch task sees it.
        if (what == -10001) {
            return;
        }
        super.onError(mp, what, extra);
        watchTask.onError(what, extra);
    }


    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int what, int extra) {
        super.onVideoSizeChanged(mp, what, extra);
        // Stall start pauses the heartbeat and stall end (702) resumes it, so both must arrive in
        // pairs to keep counting.
        if (what == 701) { // 开始卡顿
            watchTask.onCatonStart();
            heartbeat.pausePlayback();
        } else if (what == 702) { // 结束卡顿
            watchTask.onCatonEnd();
            heartbeat.resumePlayback();
        } else if (what == 3) { //真正渲染画面
            watchTask.onPlayStart();
            heartbeat.startHeartbeat();
        } else if (what == 10002 && isPlayFlag()) {
            watchTask.onPlayStart();
            heartbeat.startHeartbeat();
        }
    }

    /**
     * Each notify override posts a Runnable and checks listener again inside it, because the
     * listener can be cleared between posting and running.
     */
    @Override
    protected void notifyPrepared(final IMediaPlayer mp) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPrepared(mp);
                }
            }
        });
    }

    @Override
    protected void notifyVideoSizeChanged(final IMediaPlayer mp, final int width, final int height, final int sar_num, final int sar_den) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSarChanged(mp, width, height, sar_num, sar_den);
                }
            }
        });
    }

    @Override
    protected void notifyCompletion(final IMediaPlayer mp) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCompletion(mp);
                }
            }
        });
    }

    /**
     * The buffer percent reaches listeners through onInfo, not through a buffering callback.
     */
    @Override
    protected void notifyBufferingUpdate(final IMediaPlayer mp, final int percent) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInfo(mp, percent);
                }
            }
        });

    }

    @Override
    protected void notifySeekComplete(final IMediaPlayer mp) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSeekComplete(mp);
                }
            }
        });

    }

    @Override
    protected void notifyError(final IMediaPlayer mp, final int what, final int extra) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(mp, what, extra);
                }
            }
        });

    }

    /**
     * Info events are forwarded to listener.onVideoSizeChanged with what and extra, so listeners
     * read info codes there rather than in onInfo.
     */
    @Override
    protected void notifyInfo(final IMediaPlayer mp, final int what, final int extra) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoSizeChanged(mp, what, extra);
                }
            }
        });

    }

    /**
     * Clamps the QoS live time at zero: no QoS gives 0, -1 gives 0, and 1500 stays 1500.
     */
    public long getLiveTime() {
        long stayTime = 0;
        PlayerQoS quality = getQoS();
        if (quality != null) {
            long liveTime = quality.getLiveTime();
            stayTime = liveTime >= 0 ? liveTime : 0;
        }
        return stayTime;
    }

    /**
     * Calls the listener directly on the calling thread with a null player, unlike notifyError,
     * which posts to main. With no listener nothing is reported or logged.
     */
    public void reportError(int what, int extra) {
        if (listener != null) {
            listener.onError(null, what, extra);
            StepLog.log(NONE_PUSH_STREAM_DOT_TAG, "what:" + what + " --- extra:" + extra);
        }
    }

    /**
     * Releases the watch task and resets the heartbeat "t" field; reportRoomInfo sets it again
     * later.
     */
    public void onStart() {
        watchTask.release();
        heartbeat.putDotInfo("t", "");
    }

    public void onPause() {
        watchTask.onPlayStop();
    }

    public void onResume() {
        watchTask.onCatonReport();
    }

    /**
     * Null room info leaves the fields unchanged; otherwise "t" takes cid2 and "lt" is set to "1".
     */
    public void reportRoomInfo(RoomInfoBean roomInfoBean) {
        if (roomInfoBean == null) {
            return;
        }
        heartbeat.putDotInfo("t", roomInfoBean.cid2);
        heartbeat.putDotInfo("lt", "1");
    }

    /**
     * Only stores the info for later reportPlayInfo calls; nothing is reported until changeRoom or
     * changeStream runs.
     */
    public void setRtmpInfo(RoomRtmpInfo roomRtmpInfo) {
        watchTask.setRoomInfo(roomRtmpInfo);
        this.roomRtmpInfo = roomRtmpInfo;
    }

    /**
     * Fills the heartbeat fields from the current user, the play type, the player type and the
     * room. r_type is "1" for live, "2" for mobile, "3" for audio and "0" for any other type.
     */
    private void reportPlayInfo(RoomRtmpInfo room) {
        heartbeat.putDotInfo("ct", "android_rush");
        heartbeat.putDotInfo("i", PlayerProviderUtil.getCurrentUserId());

        heartbeat.putDotInfo("pt", playType);

        if (getPlayerType() == PlayerType.PLAYER_LIVE) {
            heartbeat.putExtInfo("r_type", "1");
        } else if (getPlayerType() == PlayerType.PLAYER_MOBILE) {
            heartbeat.putExtInfo("r_type", "2");
        } else if (getPlayerType() == PlayerType.PLAYER_AUDIO) {
            heartbeat.putExtInfo("r_type", "3");
        } else {
            heartbeat.putExtInfo("r_type", "0");
        }

        heartbeat.putDotInfo("r", room.roomId);
        String url = getDataSource();
        heartbeat.putDotInfo("surl", url);
        // TextUtils.equals also treats two nulls as equal. Playing the mixed url reports mixedCDN,
        // and any other source reports rtmp_cdn.
        if (TextUtils.equals(url, room.mixedUrl)) {
            heartbeat.putDotInfo("m", room.mixedCDN);
        } else {
            heartbeat.putDotInfo("m", room.rtmp_cdn);
        }
        heartbeat.putDotInfo("st", "1");
    }

    public void setPlayFlag(boolean playFlag) {
        this.playFlag = playFlag;
    }

    public boolean isPlayFlag() {
        return playFlag;
    }

    /**
     * Creates the view lazily with the application context on the first call and reuses it
     * afterwards.
     */
    public VideoView2 getVideoView() {
        if (videoView == null) {
            videoView = new VideoView2(DYEnvConfig.application);
        }

        return videoView;

    }

    /**
     * Does nothing until getVideoView has created the view.
     */
    public void setSurfaceTexture2(SurfaceTexture surfaceTexture) {
        if (videoView != null) {
            videoView.setSurfaceTexture(surfaceTexture);
        }
    }

    /**
     * Requires getVideoView to have run first, since videoView is read here without a null check.
     */
    public SurfaceTexture getCachedSurfaceTexture() {
        return videoView.getCachedSurfaceTexture();
    }

    /**
     * Heartbeat callback: each state change refreshes the user id, and also the bitrate field "q"
     * when QoS is available.
     */
    @Override
    public void onStateChanged(int state) {
        heartbeat.putDotInfo("i", PlayerProviderUtil.getCurrentUserId());
        PlayerQoS playerQoS = getQoS();
        if (playerQoS != null) {
            heartbeat.putDotInfo("q", String.valueOf(playerQoS.mBitRate));
        }

    }
}
