/*
 * Live player that reports viewing data through two helpers: a LiveWatchTracker driven by player
 * events and a WatchHeartbeat filled with key/value dot info. Callers set room data with
 * setRoomInfo and setRtmpInfo, then start playback; player info is attached only when the RTMP
 * info is already set. onInfo maps buffering and first-render events to the tracker and heartbeat,
 * and the heartbeat calls onInterval to refresh user and bitrate. getInstance reuses a registered
 * player of a live, mobile or audio type, or creates a new one.
 */
package app.liveplayer;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.config.ServerTime;
import app.player.DYMediaPlayer;
import app.player.heartbeat.LiveWatchTracker;
import com.evmeto.lib.elsatix.log.StepLog;
import com.evmeto.lib.player.IMediaPlayer;
import com.evmeto.lib.player.PlayerQoS;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;
import com.evmeto.module.liveplayer.model.bean.RoomRtmpInfo;
import com.evmeto.sdk.player.PlayerType;
import elsatix.LogUtils;
import heartbeat.WatchHeartbeat;
import user.UserInfoHelper;

/**
 * 播放器
 */
public class LivePlayerView2 extends DYMediaPlayer implements WatchHeartbeat.IntervalListener {

    public static final String TAG8 = "LivePlayerView";

    public static final long NO_TIMER_VALUE = -110L;
    /**
     * Used as the StepLog tag for errors reported through reportError.
     */
    public static final String NO_PUSH_STREAM_DOT = "none_push_steam_timer_dot";

    // 页面类型
    public final String pageType;
    // 观看心跳打点
    public final WatchHeartbeat dotReporter;
    public final Handler mainHandler;

    public boolean dotEnabled;
    public LiveWatchTracker dotTracker;
    public RoomRtmpInfo roomRtmpInfo;

    public LivePlayerView2(final String pt) {
        this(PlayerType.PLAYER_DEFAULT, pt);
    }

    /**
     * Scans ALL_PLAYERS under its lock for the first player of the type and casts it, so that
     * registry must hold LivePlayerView2 objects for these types. A miss creates a new player with
     * page type "0", and other types get null.
     */
    public static synchronized LivePlayerView2 getInstance(PlayerType type) {
        if (type == PlayerType.PLAYER_LIVE || type == PlayerType.PLAYER_MOBILE || type == PlayerType.PLAYER_AUDIO) {
            LivePlayerView2 livePlayer = null;
            //同步访问播放器列表,防止被不同线程同时访问
            synchronized (ALL_PLAYERS) {
                for (DYMediaPlayer player : ALL_PLAYERS) {
                    if (player.getPlayerType() == type) {
                        livePlayer = (LivePlayerView2) player;
                        break;
                    }
                }
            }
            if (livePlayer == null) {
                //创建一个新的player
                LogUtils.logInfo(TAG8, "getInstance livePlayer is null, new DYLivePlayer type: " + type);
                livePlayer = new LivePlayerView2(type, "0");
            } else {
                LogUtils.logInfo(TAG8, "getInstance type: " + type);
            }
            return livePlayer;
        }
        return null;
    }

    /**
     * Both helpers get this player as their owner, and dot reporting starts disabled.
     */
    public LivePlayerView2(final PlayerType type, final String pt) {
        super(type);
        dotEnabled = false;
        dotTracker = new LiveWatchTracker(this);
        pageType = pt;
        dotReporter = new WatchHeartbeat(this);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * With no listener set, nothing is forwarded and nothing is logged.
     */
    public void reportError(int what, int extra) {
        if (listener != null) {
            listener.onError(null, what, extra);
            StepLog.logMessage(NO_PUSH_STREAM_DOT, "what:" + what + " --- extra:" +
                    extra);
        }

    }

    public void release() {
        super.destroy();
        dotReporter.stopHeartbeat();
    }

    // 返回直播时长，取不到时为0
    public long acquireWifiLock() {
        long latency = 0;
        PlayerQoS qos = getQoS();
        if (qos != null) {
            latency = qos.getLiveTime();
            if (latency < 0) {
                latency = 0;
            }
        }
        return latency;
    }

    public boolean releaseWifiLock() {
        return dotEnabled;
    }

    /**
     * Puts cid2 under "t" and "1" under "lt"; stopTracking later blanks "t".
     */
    public void setRoomInfo(RoomInfoBean roomInfo) {
        if (roomInfo == null) {
            return;
        }
        dotReporter.putDotInfo("t", roomInfo.cid2);
        dotReporter.putDotInfo("lt", "1");
    }

    public void setRtmpInfo(RoomRtmpInfo roomRtmpInfo) {
        dotTracker.setRoomInfo(roomRtmpInfo);
        this.roomRtmpInfo = roomRtmpInfo;
    }

    public void startTracking() {
        dotTracker.onStall();
    }

    public void stopTracking() {
        dotTracker.close();
        dotReporter.putDotInfo("t", "");
    }

    public void pauseTracking() {
        dotTracker.onStart();
    }

    public void startPlayback(final String url) {
        // Player info is reported only if setRtmpInfo ran before this call.
        openVideo(url);
        setBufferDuration(ServerTime.getCurrentServerTime());
        dotTracker.start();
        if (roomRtmpInfo != null) {
            reportPlayerInfo(roomRtmpInfo);
        }
    }

    /**
     * Runs the same steps as startPlayback.
     */
    public void startPlaybackUrl(final String url) {
        openVideo(url);
        setBufferDuration(ServerTime.getCurrentServerTime());
        dotTracker.start();
        if (roomRtmpInfo != null) {
            reportPlayerInfo(roomRtmpInfo);
        }
    }

    public void setDotEnabled(boolean enabled) {
        dotEnabled = enabled;
    }

    /**
     * r_type is 1, 2 or 3 for live, mobile or audio, and 0 for any other type. "m" takes mixedCDN
     * only when the player URL equals mixedUrl, and rtmp_cdn otherwise.
     */
    private void reportPlayerInfo(RoomRtmpInfo roomRtmpInfo) {
        dotReporter.putDotInfo("ct", "android_rush");
        dotReporter.putDotInfo("i", UserInfoHelper.getUserId());
        dotReporter.putDotInfo("pt", pageType);
        if (getPlayerType() == PlayerType.PLAYER_LIVE) {
            dotReporter.putVideoInfo("r_type", "1");
        } else if (getPlayerType() == PlayerType.PLAYER_MOBILE) {
            dotReporter.putVideoInfo("r_type", "2");
        } else if (getPlayerType() == PlayerType.PLAYER_AUDIO) {
            dotReporter.putVideoInfo("r_type", "3");
        } else {
            dotReporter.putVideoInfo("r_type", "0");//默认值
        }
        dotReporter.putDotInfo("r", roomRtmpInfo.roomId);

        String url = getUrl();
        dotReporter.putDotInfo("surl", url);
        if (TextUtils.equals(url, roomRtmpInfo.mixedUrl)) {
            dotReporter.putDotInfo("m", roomRtmpInfo.mixedCDN);
        } else {
            dotReporter.putDotInfo("m", roomRtmpInfo.rtmp_cdn);
        }
        dotReporter.putDotInfo("st", "1");
    }

    @Override
    public void onError(IMediaPlayer mp, int what, int extra) {
        // Error -10001 is dropped before the parent and the tracker see it.
        if (what == -10001) {
            return;
        }
        super.onError(mp, what, extra);
        dotTracker.onError(what, extra);
    }

    @Override
    public void onInfo(IMediaPlayer mp, int what, int extra) {
        super.onInfo(mp, what, extra);
        // Buffering start and end bracket a segment in the heartbeat. First video render, or first
        // audio render when dots are enabled, starts the heartbeat.
        if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
            dotTracker.onResume();
            dotReporter.markSegmentStart();
        } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
            dotTracker.onPause();
            dotReporter.accumulateSegment();
        } else if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            dotTracker.onStop();
            dotReporter.startHeartbeat();
        } else if (what == IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START && releaseWifiLock()) {
            dotTracker.onStop();
            dotReporter.startHeartbeat();
        }
    }

    /**
     * Runs on each heartbeat tick; bitrate is updated only when QoS is available.
     */
    @Override
    public void onInterval(int duration) {
        dotReporter.putDotInfo("i", UserInfoHelper.getUserId());
        PlayerQoS qos = getQoS();
        if (qos != null) {
            dotReporter.putDotInfo("q", String.valueOf(qos.mBitRate));
        }
    }
}
