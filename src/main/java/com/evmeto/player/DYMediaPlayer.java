/*
 * Wraps MediaPlayerManager with a state machine that tracks the current playState and the wanted
 * targetState, and forwards the manager's callbacks to one optional listener. openVideo needs a
 * Surface. Without one it marks the target STOPPED, and setSurfaceTexture later reopens the saved
 * source. onPrepared applies any seek requested before preparation and starts playback.
 * Non-default players are kept one per PlayerType in a static map, and a new one releases the old;
 * default players are never stored.
 */
package com.evmeto.player;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;

import com.evmeto.lib.elsatix.log.StepLog;
import com.evmeto.lib.player.IMediaPlayer;
import com.evmeto.lib.player.PlayerQoS;
import com.evmeto.player.listener.MediaPlayerListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DYMediaPlayer implements MediaPlayerListener {

    private static final String TAG = "DYMediaPlayer";

    /**
     * playState and targetState take these values; isInPlaybackState treats ERROR, IDLE and
     * PREPARING as not playable.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;
    private static final int STATE_STOPPED = 6;

    /**
     * Set in onSarChanged and returned by getVideoSize.
     */
    protected int videoWidth;
    protected int videoHeight;

    /**
     * Set and cleared in onVideoSizeChanged from the buffering start and end info codes.
     */
    protected boolean isBuffering;
    protected MediaPlayerListener listener;

    /**
     * Taken from MediaPlayerManager.getInstance() in the constructor, which also registers this
     * player as its listener.
     */
    private MediaPlayerManager manager;
    private Surface surface;
    private String dataSource;
    /**
     * Headers passed to prepare; stopPlayback sets this to null and both open methods replace null
     * with an empty map.
     */
    private HashMap<String, String> httpHeaders = new HashMap<>();
    private boolean looping = true;
    private boolean autoPlay = true;
    private boolean isAudioOnly;
    /**
     * 跟踪播放控制的状态
     */
    private int playState = STATE_IDLE;
    /**
     * 跟踪播放控制的目标状态
     */
    private int targetState = STATE_IDLE;
    /**
     * When true, openVideo without a Surface returns with targetState unchanged instead of setting
     * it to STOPPED.
     */
    private boolean playInBackground;
    /**
     * Seek offset requested before playback was possible, applied in onPrepared; 0 means no
     * pending seek.
     */
    private long seekWhenPrepared;
    /**
     * Holds -1 whenever the player is not in a playback state.
     */
    private long currentPosition;

    private PlayerType playerType;
    protected static Map<PlayerType, DYMediaPlayer> playerInstances = new HashMap<>();

    /**
     * Returns the stored player for the type, or builds one. A non-default player stores itself in
     * the constructor, but PLAYER_DEFAULT is never stored, so each call for it builds a new
     * player.
     */
    public static DYMediaPlayer obtain(PlayerType playerType) {
        DYMediaPlayer mediaPlayer = playerInstances.get(playerType);
        if (mediaPlayer == null) {
            mediaPlayer = new DYMediaPlayer(playerType);
        }
        return mediaPlayer;
    }

    public DYMediaPlayer() {
        this(PlayerType.PLAYER_DEFAULT);
    }

    protected DYMediaPlayer(PlayerType playerType) {
        MediaPlayerManager manager = MediaPlayerManager.getInstance();
        manager.setListener(this);
        if (playerType == PlayerType.PLAYER_DEFAULT) {
            StepLog.log(TAG, "DYMediaPlayer new Default Player ----" + this);
        } else {
            // Releasing the old player removes its map entry, so the put must come after it or
            // this player's entry would be removed too.
            DYMediaPlayer oldPlayer = playerInstances.get(playerType);
            if (oldPlayer != null) {
                oldPlayer.release();
            }
            playerInstances.put(playerType, this);
        }
        this.playerType = playerType;
        this.manager = manager;
    }

    /**
     * Clears the listener so later callbacks reach no one, then stops and quits the manager and
     * removes the map entry for this type.
     */
    public void release() {
        this.listener = null;
        manager.stop();
        manager.quit();
        playerInstances.remove(getPlayerType());
    }

    public PlayerType getPlayerType() {
        return playerType;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setListener(MediaPlayerListener listener) {
        this.listener = listener;
    }

    /**
     * A null source only sets the target to STOPPED; the previous source is kept.
     */
    public void openVideo(String dataSource) {
        if (dataSource == null) {
            targetState = STATE_STOPPED;
            return;
        }
        this.dataSource = dataSource;
        // The source is saved first, so setSurfaceTexture can reopen it once a Surface exists.
        if (surface == null) {
            if (playInBackground) {
                // 用于从后台继续播放的情况
                StepLog.log(TAG, "DYMediaPlayer openVideo surface is null, but mPlayInBackground is true ----" + this);
                return;
            }
            StepLog.log(TAG, "DYMediaPlayer openVideo surface is null ----" + this);
            // STOPPED is the marker setSurfaceTexture checks to retry openVideo.
            targetState = STATE_STOPPED;
            return;
        }
        StepLog.log(TAG, "DYMediaPlayer openVideo succeed ----" + this);
        // Start time for the prepare duration logged in onPrepared.
        prepareStartTime = System.currentTimeMillis();
        currentPosition = -1L;
        if (httpHeaders == null) {
            httpHeaders = new HashMap<>();
        }
        isAudioOnly = false;
        MediaParams params = new MediaParams.Builder()
                .setDataSource(dataSource)
                .setLooping(looping)
                .setHeaders(httpHeaders)
                .setAudioOnly(false)
                .setAutoPlay(autoPlay)
                .build();
        // The manager prepares first and is handed the Surface after; the state stays PREPARING
        // until onPrepared arrives.
        manager.prepare(params);
        manager.setSurface(surface);
        playState = STATE_PREPARING;
        targetState = STATE_PREPARED;
    }

    /**
     * Audio-only prepare needs no Surface and never loops. autoPlay keeps the MediaParams default
     * of true, and targetState is not changed here.
     */
    protected void openAudio(String dataSource) {
        StepLog.log(TAG, "DYMediaPlayer openAudio----" + this);
        if (dataSource == null) {
            targetState = STATE_STOPPED;
            return;
        }
        this.dataSource = dataSource;
        playState = STATE_STOPPED;
        currentPosition = -1L;
        if (httpHeaders == null) {
            httpHeaders = new HashMap<>();
        }
        isAudioOnly = true;
        MediaParams params = new MediaParams.Builder()
                .setDataSource(dataSource)
                .setLooping(false)
                .setHeaders(httpHeaders)
                .setAudioOnly(true)
                .build();
        manager.prepare(params);
        playState = STATE_PREPARING;
    }

    private long prepareStartTime;

    public void setAudioOnly(boolean audioOnly) {
        isAudioOnly = audioOnly;
    }

    public boolean isAudioOnly() {
        return isAudioOnly;
    }

    public void setPlayInBackground(boolean playInBackground) {
        this.playInBackground = playInBackground;
    }

    public boolean isPlayInBackground() {
        return playInBackground;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean isLooping() {
        return looping;
    }

    public void setHeaders(HashMap<String, String> httpHeaders) {
        this.httpHeaders = httpHeaders;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Before the player can play, only the target is recorded; onPrepared calls start itself
     * later.
     */
    public void start() {
        if (isInPlaybackState()) {
            manager.start();
            playState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    /**
     * Resets to IDLE and clears the source and headers. The target is not STOPPED, so a new
     * surface texture will not reopen anything; autoPlay goes back to true.
     */
    public void stopPlayback() {
        StepLog.log(TAG, "DYMediaPlayer stopPlayback----" + this);
        manager.stop();
        playState = STATE_IDLE;
        targetState = STATE_IDLE;
        isBuffering = false;
        autoPlay = true;
        httpHeaders = null;
        dataSource = null;
    }

    public void setMute(boolean mute) {
        manager.setDisablePreReadOnPause(mute);
    }

    /**
     * Pauses only when the manager is really playing; the PAUSED target is recorded either way.
     */
    public void pause() {
        if (isInPlaybackState()) {
            if (manager.isPlaying()) {
                manager.pause();
                playState = STATE_PAUSED;
            }
        }
        targetState = STATE_PAUSED;
    }

    /**
     * A Surface is made only once, so a later non-null texture keeps the first Surface; null
     * releases it. If an open was deferred, openVideo runs again, and with a null texture it finds
     * no Surface and leaves the target at STOPPED.
     */
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        if (surfaceTexture != null) {
            if (surface == null) {
                surface = new Surface(surfaceTexture);
            }
        } else {
            if (surface != null) {
                surface.release();
                surface = null;
            }
        }
        if (targetState == STATE_STOPPED) {
            openVideo(dataSource);
        }
    }

    /**
     * The long position from the manager is narrowed to int; -1 is returned when not playable.
     */
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            currentPosition = manager.getCurrentPosition();
            return (int) currentPosition;
        } else {
            currentPosition = -1L;
            return (int) currentPosition;
        }
    }

    /**
     * Clamped to the duration: seekTo(90000) on a 60000 ms stream seeks to 60000. Before playback
     * is possible, the value is kept for onPrepared.
     */
    public void seekTo(long msec) {
        if (isInPlaybackState()) {
            long duration = manager.getDuration();
            if (msec > duration) {
                msec = duration;
            }
            manager.seekTo(msec);
            seekWhenPrepared = 0L;
        } else {
            seekWhenPrepared = msec;
        }
    }

    public void setAudioMuted(boolean muted) {
        if (manager.hasPlayer()) {
            manager.setMute(muted);
        }
    }

    public void setVideoMuted(boolean muted) {
        if (manager.hasPlayer()) {
            manager.setLooping(muted);
        }
    }

    /**
     * True for PREPARED, PLAYING, PAUSED, COMPLETED and STOPPED, as long as the manager has a
     * player.
     */
    public boolean isInPlaybackState() {
        return manager.hasPlayer() &&
                playState != STATE_ERROR &&
                playState != STATE_IDLE &&
                playState != STATE_PREPARING;
    }

    public boolean isPaused() {
        return playState == STATE_PAUSED;
    }

    public boolean isCompleted() {
        return playState == STATE_COMPLETED;
    }

    public boolean isPlaying() {
        return manager.isPlaying();
    }

    public boolean isBuffering() {
        return isBuffering;
    }

    public int getIntProperty(String key) {
        if (manager.hasPlayer()) {
            return manager.probeLivePk(key);
        }
        return 0;
    }

    public void resetPlayer() {
        manager.enableProbeDisplayWindow();
    }

    public PlayerQoS getQoS() {
        return manager != null ? manager.getCurrentPlayerQoS() : null;
    }

    public Size getVideoSize() {
        return new Size(videoWidth, videoHeight);
    }

    public void setBufferSize(long size) {
        if (manager != null) {
            manager.setStdTime(size);
        }
    }

    public void setOptionString(String size) {
        if (manager != null) {
            if (manager.hasPlayer())
                manager.setTmpCacheDir(size);
        }
    }

    //--------------------callbacks
    @Override
    public void onPrepared(IMediaPlayer mp) {
        StepLog.log(TAG, "onPrepared  " + this);
        StepLog.logState("LiveTime", StepLog.STATE.SUCCESS, "consume time for Prepared is " + (System.currentTimeMillis() - prepareStartTime));
        // PREPARED is set before seeking and starting because both check isInPlaybackState.
        playState = STATE_PREPARED;
        targetState = STATE_PLAYING;
        // seekTo, now in a playback state, seeks and resets seekWhenPrepared to 0.
        if (seekWhenPrepared != 0L) {
            seekTo(seekWhenPrepared);
        }
        start();
        notifyPrepared(mp);
    }

    @Override
    public void onSarChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
        StepLog.log(TAG, String.format(Locale.getDefault(), "onVideoSizeChanged: (%dx%d)", width, height) + "  " + this);
        // Stored so getVideoSize reports the latest reported size.
        videoWidth = width;
        videoHeight = height;
        notifyVideoSizeChanged(mp, width, height, sarNum, sarDen);
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        StepLog.log(TAG, "Robin onCompletion duration: " + mp.getDuration() + "  " + this);
        playState = STATE_COMPLETED;
        targetState = STATE_COMPLETED;
        notifyCompletion(mp);
    }

    @Override
    public void onInfo(IMediaPlayer mp, int percent) {
        // The value is a buffering percent; it reaches the listener through its onInfo.
        StepLog.log(TAG, "onBufferingUpdate percent :" + percent + "  " + this);
        notifyBufferingUpdate(mp, percent);
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        StepLog.log(TAG, "onSeekComplete  " + this);
        notifySeekComplete(mp);
    }

    @Override
    public void onError(IMediaPlayer mp, int what, int extra) {
        StepLog.log(TAG, "onError what:" + what + " --- extra:" + extra + "  " + this);
        // Both states become ERROR, so isInPlaybackState is false until the video is opened again.
        playState = STATE_ERROR;
        targetState = STATE_ERROR;
        notifyError(mp, what, extra);
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int what, int extra) {
        // Info code 600 is left out of the log but still forwarded.
        if (what != 600) {
            StepLog.log(TAG, "onInfo what:" + what + " --- extra:" + extra + "  " + this);
        }
        // Only buffering start and end change isBuffering; other codes are just forwarded.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            isBuffering = true;
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            isBuffering = false;
        }
        notifyInfo(mp, what, extra);
    }

    protected void notifyPrepared(IMediaPlayer mp) {
        // Each notify method does nothing once release has cleared the listener.
        if (listener != null) {
            listener.onPrepared(mp);
        }
    }

    protected void notifyVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
        if (listener != null) {
            listener.onSarChanged(mp, width, height, sarNum, sarDen);
        }
    }

    protected void notifyCompletion(IMediaPlayer mp) {
        if (listener != null) {
            listener.onCompletion(mp);
        }
    }

    protected void notifyBufferingUpdate(IMediaPlayer mp, int percent) {
        if (listener != null) {
            listener.onInfo(mp, percent);
        }
    }

    protected void notifySeekComplete(IMediaPlayer mp) {
        if (listener != null) {
            listener.onSeekComplete(mp);
        }
    }

    protected void notifyError(IMediaPlayer mp, int what, int extra) {
        if (listener != null) {
            listener.onError(mp, what, extra);
        }
    }

    protected void notifyInfo(IMediaPlayer mp, int what, int extra) {
        if (listener != null) {
            listener.onVideoSizeChanged(mp, what, extra);
        }
    }
}
