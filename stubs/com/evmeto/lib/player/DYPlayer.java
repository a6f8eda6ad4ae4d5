// Stand-in for the native video player (DYPlayer, an ijkplayer-style engine). It renders nothing. prepareAsync()
// reports the video size and then prepared; start() reports the first video frame (info 3) and the audio start
// (info 10002). A data source that is no playable stream ("rtmp", "http(s)" or "file" url) is reported as
// onError(-10000, -1004), the way the engine reports a failed open.
package com.evmeto.lib.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DYPlayer extends AbstractMediaPlayer {

    public static final int VIDEO_WIDTH = 1280;
    public static final int VIDEO_HEIGHT = 720;

    public interface OnInfoExtListener {
        boolean onInfoExt(DYPlayer player, int type, Object extra);
    }

    private final Handler handler;
    private String dataSource;
    private boolean prepared;
    private boolean playing;
    private boolean looping;
    private long startedAt;
    private long playedMs;
    private OnInfoExtListener onInfoExtListener;

    public DYPlayer() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void setOnInfoExtListener(OnInfoExtListener listener) {
        onInfoExtListener = listener;
    }

    @Override
    public void setDataSource(String path) throws IOException {
        dataSource = path;
    }

    public String getDataSource() {
        return dataSource;
    }

    @Override
    public void prepareAsync() {
        final String source = dataSource;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (source == null || !source.matches("(?i)^(rtmp|https?|file)://.+")) {
                    notifyOnError(-10000, MEDIA_ERROR_IO);
                    return;
                }
                prepared = true;
                notifyOnVideoSizeChanged(VIDEO_WIDTH, VIDEO_HEIGHT, 1, 1);
                notifyOnPrepared();
            }
        });
    }

    @Override
    public void start() {
        if (!prepared || playing) {
            return;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyOnInfo(MEDIA_INFO_VIDEO_RENDERING_START, 0);
                notifyOnInfo(MEDIA_INFO_AUDIO_RENDERING_START, 0);
            }
        });
    }

    @Override
    public void pause() {
        if (playing) {
            playedMs += SystemClock.uptimeMillis() - startedAt;
        }
        playing = false;
    }

    @Override
    public void stop() {
        pause();
        prepared = false;
    }

    @Override
    public void reset() {
        stop();
        dataSource = null;
        playedMs = 0;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void release() {
        reset();
        resetListeners();
        onInfoExtListener = null;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public int getVideoWidth() {
        return prepared ? VIDEO_WIDTH : 0;
    }

    @Override
    public int getVideoHeight() {
        return prepared ? VIDEO_HEIGHT : 0;
    }

    @Override
    public long getCurrentPosition() {
        return playedMs + (playing ? SystemClock.uptimeMillis() - startedAt : 0);
    }

    /** A live stream has no duration. */
    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public void seekTo(long msec) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyOnSeekComplete();
            }
        });
    }

    @Override
    public MediaInfo getMediaInfo() {
        MediaInfo info = new MediaInfo();
        info.mMediaPlayerName = "DYPlayer";
        info.mVideoDecoder = "none";
        info.mAudioDecoder = "none";
        return info;
    }

    @Override
    public PlayerQoS getCurrentPlayerQoS() {
        PlayerQoS qoS = new PlayerQoS();
        qoS.mVideoWidth = getVideoWidth();
        qoS.mVideoHeight = getVideoHeight();
        return qoS;
    }

    public long getPlayTime(int type) {
        return getCurrentPosition();
    }

    public long getPlayableDuration() {
        return 0;
    }

    public long getVideoCachedDuration() {
        return 0;
    }

    public long getAudioCachedDuration() {
        return 0;
    }

    public HashMap<String, Integer> getUserDBs() {
        return new HashMap<>();
    }

    public HashMap<Integer, UserPW> getUserPWs() {
        return new HashMap<>();
    }

    public int getDyp2pQoS(PlayerDyp2pQoS qoS, int type) {
        return 0;
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
    }

    @Override
    public void setSurface(Surface surface) {
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
    }

    @Override
    public void setWakeMode(Context context, int mode) {
    }

    @Override
    public void setAudioStreamType(int streamtype) {
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public boolean isLooping() {
        return looping;
    }

    @Override
    public void setOption(int category, String name, long value) {
    }

    @Override
    public void setOption(int category, String name, String value) {
    }

    @Override
    public void setDotInfo(Map<String, String> info) {
    }

    public void setLogEnabled(boolean enabled) {
    }

    public void setStdTime(long time) {
    }

    public void updateVideoPath(String path) {
    }

    public int probe_live_pk(String path) {
        return 0;
    }

    public void enableCaptureCache() {
    }

    public void captureCache(String url) {
    }

    public void disablePreReadOnPause(boolean disable) {
    }

    public void setPlaybackRate(float rate) {
    }

    public void beginCapturePlay(CaptureParams params) {
    }

    public void endCapturePlay() {
    }

    public void enableAdvTimeStamp() {
    }
}
