/*
 * Wraps one media player engine, chosen by the constructor's type code, and drives its lifecycle
 * from a dedicated HandlerThread. Preload, prepare, stop, URL-option and destroy work is queued as
 * messages that PlayerHandler runs one at a time, in send order, on that thread. Getters, start,
 * pause, seek, surface, volume and the other option setters call the engine directly on the
 * caller's thread. The class registers itself as the engine's listener and forwards each callback
 * to the ErrorListener or PlayerInfoExtListener the caller supplied. release() queues the final
 * teardown and sets the shared destroyed flag; after that, guarded calls return defaults and no
 * further messages are queued.
 */
package com.evmeto.sdk.player;

import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import app.context.AppConfig;
import app.player.MediaParams;

import store.ConfigStore;

import sysplayer.SystemMediaPlayer;

import com.evmeto.lib.player.AbstractMediaPlayer;
import com.evmeto.lib.player.CaptureParams;
import com.evmeto.lib.player.DYPlayer;
import com.evmeto.lib.player.DYPlayerConst;
import com.evmeto.lib.player.IMediaPlayer;
import com.evmeto.lib.player.MediaInfo;
import com.evmeto.lib.player.PlayerDyp2pQoS;
import com.evmeto.lib.player.PlayerQoS;
import com.evmeto.lib.player.UserPW;

import elsatix.LogUtils;

import listener.ErrorListener;
import listener.PlayerInfoExtListener;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/**
 * 视频播放器
 * LOOPER : InternalMediaPlayer
 */

public class InternalMediaPlayer implements
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnVideoSizeChangedListener, IMediaPlayer.OnInfoListener,
        DYPlayer.OnInfoExtListener {

    public static final String TAG = "InternalMediaPlayer";
    /**
     * Read once per instance from AppConfig.debug. It controls the simulated-error path in
     * onPrepared, the removal of that task in stopPlayer, and how the handler thread is named.
     */
    public final boolean debugEnabled = AppConfig.debug;

    /**
     * Source-retained marker for the constructor's type int. It declares no allowed values; the
     * constructor treats 1 as the system player, 2 as the RTC branch and anything else as
     * DYPlayer.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Player {
    }

    /**
     * The "what" codes that PlayerHandler.handleMessage switches on. Every sender posts them
     * through sendMessageSafely, so after release none of them is queued.
     */
    public static final int MSG_DESTROY = -1;

    public static final int MSG_PRELOAD = 1;

    public static final int MSG_PREPARE = 2;

    public static final int MSG_STOP = 3;

    public static final int MSG_SET_OPTION = 4;

    /**
     * Fixed at construction. isDyPlayer() is true only for 0, so a type 2 instance, although
     * backed by a DYPlayer, gets the default returns and early exits of the DY-only methods.
     */
    public final int playerType;
    public final AbstractMediaPlayer mediaPlayer;
    public final HandlerThread handlerThread;
    public final PlayerHandler playerHandler;

    /**
     * Set to true by release() and never cleared, so an instance cannot be reused once released.
     */
    public boolean destroyed;

    /**
     * One-shot flag. enableAdvTimeStamp sets it, and the next applyConfig reads and clears it, so
     * it affects only the following prepare.
     */
    public boolean advTimeStampEnabled;

    /**
     * preload() posts this 1500 ms after starting a preload. It queues MSG_STOP and then
     * MSG_DESTROY in that order, because stopPlayer sends its message before release sets
     * destroyed. Running it tears down the whole wrapper, not just the preload.
     */
    public final Runnable releaseTask = new Runnable() {
        @Override
        public void run() {
            stopPlayer();
            release();
        }
    };

    /**
     * Created only by checkDebugError. A single instance is reused across prepares, so
     * removeCallbacks by reference cancels any pending copy.
     */
    public PlayerErrorTask errorTask;

    /**
     * Target of every forwarded engine callback. When it is null the callbacks are dropped, but
     * onError still returns true.
     */
    public ErrorListener eventListener;

    public PlayerInfoExtListener infoExtListener;

    public InternalMediaPlayer() {
        this(0);
    }

    /**
     * Any type other than 1 or 2 falls back to a DYPlayer, the same as type 0. The HandlerThread
     * is started before getLooper() is called, because getLooper() waits until the thread's looper
     * exists and would otherwise not return one.
     */
    public InternalMediaPlayer(@Player int type) {
        playerType = type;
        if (playerType == 1) {//系统播放器
            mediaPlayer = new SystemMediaPlayer();
            LogUtils.logInfo(TAG, LogUtils.param("new AndroidMediaPlayer", mediaPlayer).toJson());
        } else if (playerType == 2) {//RTC播放器: the RTC engine is not built, the DYPlayer plays its stream
            mediaPlayer = new DYPlayer();
            LogUtils.logInfo(TAG, LogUtils.param("new RtcPlayer", mediaPlayer).toJson());
        } else {//dyPlayer播放器
            mediaPlayer = new DYPlayer();
            LogUtils.logInfo(TAG, LogUtils.param("new DYPlayer", mediaPlayer).toJson());
        }

        if (debugEnabled) {
            handlerThread = new HandlerThread(TAG);
        } else {
            // Appending hashCode() gives each instance's thread its own name outside debug builds.
            handlerThread = new HandlerThread(TAG + hashCode());
        }
        handlerThread.start();
        playerHandler = new PlayerHandler(handlerThread.getLooper());
    }

    private void findPlayerThreads() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            TextUtils.equals(t.getName(), TAG);
        }
    }

    public PlayerQoS getCurrentPlayerQoS() {
        return mediaPlayer.getCurrentPlayerQoS();
    }

    private boolean isDyPlayer() {
        return playerType == 0;
    }

    /**
     * This and the other DY-only getters return 0, or null for the maps, whenever playerType is
     * not 0. Unlike isPlaying, they do not check destroyed.
     */
    public long getPlayTime() {
        return !isDyPlayer() ? 0 : ((DYPlayer) mediaPlayer).getPlayTime(0);
    }

    public long getPlayableDuration() {
        return !isDyPlayer() ? 0 : ((DYPlayer) mediaPlayer).getPlayableDuration();
    }

    public HashMap<String, Integer> getUserDBs() {
        return !isDyPlayer() ? null : ((DYPlayer) mediaPlayer).getUserDBs();
    }

    public HashMap<Integer, UserPW> getUserPWs() {
        return !isDyPlayer() ? null : ((DYPlayer) mediaPlayer).getUserPWs();
    }

    public long getVideoCachedDuration() {
        return !isDyPlayer() ? 0 : ((DYPlayer) mediaPlayer).getVideoCachedDuration();
    }

    /**
     * After release() the guarded methods return defaults (false, 0 or null) without touching the
     * released player.
     */
    public boolean isPlaying() {
        if (destroyed) {
            LogUtils.logInfo(TAG, "isPlaying,  InternalMediaPlayer is Destroyed ~ ");
            return false;
        }
        return mediaPlayer.isPlaying();
    }

    public void pause() {
        if (destroyed) {
            LogUtils.logInfo(TAG, "start,  InternalMediaPlayer is Destroyed ~ ");
            return;
        }
        mediaPlayer.pause();
        LogUtils.logInfo(TAG, "pause() " + mediaPlayer);
    }

    /**
     * Registers the same callbacks that prepareInternal installs. prepareInternal registers them
     * again on every prepare, so playback started through prepare() gets them either way.
     */
    public void setListeners() {
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        if (isDyPlayer()) ((DYPlayer) mediaPlayer).setOnInfoExtListener(this);
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
        if (eventListener != null) eventListener.onBufferingUpdate(iMediaPlayer, percent);
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        if (eventListener != null) eventListener.onCompletion(iMediaPlayer);
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        if (eventListener != null) eventListener.onError(iMediaPlayer, what, extra);
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        // Forwards the event and then returns false.
        if (eventListener != null) eventListener.onInfo(iMediaPlayer, what, extra);
        return false;
    }

    @Override
    public boolean onInfoExt(DYPlayer dyPlayer, int type, Object extra) {
        if (infoExtListener != null) infoExtListener.onInfoExt(dyPlayer, type, extra);
        return true;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        // In debug builds this may schedule a simulated error before the listener hears of the
        // prepare. The error itself fires later, on the player thread.
        if (debugEnabled) checkDebugError(iMediaPlayer);
        if (eventListener != null) eventListener.onPrepared(iMediaPlayer);
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        if (eventListener != null) eventListener.onSeekComplete(iMediaPlayer);
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
        if (eventListener != null)
            eventListener.onVideoSizeChanged(iMediaPlayer, width, height, sarNum, sarDen);
    }

    public void start() {
        if (destroyed) {
            LogUtils.logInfo(TAG, "start,  InternalMediaPlayer is Destroyed ~ ");
            return;
        }
        mediaPlayer.start();
        LogUtils.logInfo(TAG, "start() " + mediaPlayer);
    }

    /**
     * Removes any pending preload teardown before queuing MSG_STOP, so a stop issued during a
     * preload does not also release the wrapper. The error task is removed only when debugEnabled,
     * the only mode in which it is created.
     */
    public void stopPlayer() {
        playerHandler.removeCallbacks(releaseTask);
        sendMessageSafely(playerHandler.obtainMessage(MSG_STOP));
        if (debugEnabled && errorTask != null) {
            playerHandler.removeCallbacks(errorTask);
        }
    }

    public void endCapture() {
        if (!isDyPlayer()) return;
        ((DYPlayer) mediaPlayer).endCapturePlay();
    }

    public int getPlayerType() {
        return playerType;
    }

    /**
     * Null URLs and players whose type is not 0 are ignored. Otherwise preload runs on the player
     * thread and schedules the automatic teardown.
     */
    public void sendPreloadUrl(String url) {
        if (url == null) return;

        if (!isDyPlayer()) return;

        Message msg = playerHandler.obtainMessage(MSG_PRELOAD);
        msg.obj = url;
        sendMessageSafely(msg);
    }

    public void setBackground(boolean isBackground) {
        mediaPlayer.setBackground(isBackground);
    }

    public void setLooping(boolean isLooping) {
        if (destroyed) {
            LogUtils.logInfo(TAG, "setLooping,  InternalMediaPlayer is Destroyed ~ ");
            return;
        }
        mediaPlayer.setLooping(isLooping);
    }

    /**
     * The system player is muted with volume 0/0 and unmuted to 1/1, so a level set earlier
     * through setVolume is not restored on unmute. Other types use the engine's setMute. This
     * method does not check destroyed.
     */
    public void setMute(boolean isMute) {
        if (playerType == 1) {
            SystemMediaPlayer systemMediaPlayer = (SystemMediaPlayer) mediaPlayer;
            if (isMute) {
                systemMediaPlayer.setVolume(0, 0);
            } else {
                systemMediaPlayer.setVolume(1, 1);
            }
        } else {
            mediaPlayer.setMute(isMute);
        }
    }

    public long getDuration() {
        if (destroyed) {
            LogUtils.logInfo(TAG, "getDuration,  InternalMediaPlayer is Destroyed ~ ");
            return 0;
        }
        return mediaPlayer.getDuration();
    }

    public MediaInfo getMediaInfo() {
        if (destroyed) {
            LogUtils.logInfo(TAG, "setVolume,  InternalMediaPlayer is Destroyed ~ ");
            return null;
        }
        return mediaPlayer.getMediaInfo();
    }

    /**
     * Null params are dropped. reset, configuration and prepareAsync happen later in
     * prepareInternal on the player thread, so results arrive through onPrepared or onError after
     * this call returns.
     */
    public void prepare(MediaParams params) {
        if (params == null) return;
        Message msg = playerHandler.obtainMessage(MSG_PREPARE);
        msg.obj = params;
        sendMessageSafely(msg);
    }

    public long getAudioCachedDuration() {
        return !isDyPlayer() ? 0 : ((DYPlayer) mediaPlayer).getAudioCachedDuration();
    }

    public void updateVideoPath(String path) {
        if (!isDyPlayer()) return;

        ((DYPlayer) mediaPlayer).updateVideoPath(path);
    }

    /**
     * The message is sent before destroyed is set, because sendMessageSafely drops everything once
     * destroyed is true. Swapping these two lines would lose MSG_DESTROY, leaving the engine
     * unreleased and the thread running.
     */
    public void release() {
        sendMessageSafely(playerHandler.obtainMessage(MSG_DESTROY));
        destroyed = true;
    }

    public void enableCaptureCache() {
        if (!isDyPlayer()) return;
        ((DYPlayer) mediaPlayer).enableCaptureCache();
    }

    /**
     * Returns 0 without probing when playerType is not 0.
     */
    public int probeLivePk(String path) {
        if (!isDyPlayer()) return 0;
        return ((DYPlayer) mediaPlayer).probe_live_pk(path);
    }

    public long getCurrentPosition() {
        if (destroyed) {
            LogUtils.logInfo(TAG, "getCurrentPosition,  InternalMediaPlayer is Destroyed ~ ");
            return 0;
        }
        return mediaPlayer.getCurrentPosition();
    }

    /**
     * Once destroyed, queued work is silently dropped, so stop, prepare, preload and option calls
     * after release() have no effect.
     */
    private void sendMessageSafely(Message msg) {
        if (destroyed) {
            LogUtils.logInfo(TAG, "InternalMediaPlayer was destroyed --- msg :" + msg.what);
            return;
        }
        playerHandler.sendMessage(msg);
    }

    /**
     * Only type 0 records the flag. Passing true also calls the engine's enableAdvTimeStamp right
     * away; passing false only clears the flag for the next prepare.
     */
    public void enableAdvTimeStamp(boolean enabled) {
        if (!isDyPlayer()) return;
        advTimeStampEnabled = enabled;
        DYPlayer dyPlayer = (DYPlayer) mediaPlayer;
        if (enabled) dyPlayer.enableAdvTimeStamp();
    }

    /**
     * Runs on the caller's thread, not through the handler queue, so it can run before a prepare
     * that is already queued has been handled.
     */
    public void setSurface(Surface surface) {
        if (destroyed) {
            LogUtils.logInfo(TAG, "setSurface,  InternalMediaPlayer is Destroyed ~ ");
            return;
        }
        LogUtils.logInfo(TAG, LogUtils.param("setSurface", surface).toJson());
        mediaPlayer.setSurface(surface);
    }

    public void setDisplay(SurfaceHolder sh) {
        if (destroyed) {
            LogUtils.logInfo(TAG, "setDisplay,  InternalMediaPlayer is Destroyed ~ ");
            return;
        }
        LogUtils.logInfo(TAG, LogUtils.param("setDisplay", sh).toJson());
        mediaPlayer.setDisplay(sh);
    }

    public void seekTo(long msec) {
        if (destroyed) {
            LogUtils.logInfo(TAG, "seekTo,  InternalMediaPlayer is Destroyed ~ ");
            return;
        }
        mediaPlayer.seekTo(msec);
    }

    public void setVolume(float leftVolume, float rightVolume) {
        if (destroyed) {
            LogUtils.logInfo(TAG, "setVolume,  InternalMediaPlayer is Destroyed ~ ");
            return;
        }
        mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    /**
     * option must not be null, because its value() is read before queuing. The URL is stored under
     * that option's key with the same first argument, 4, that the direct setters use, and
     * setOptionFromBundle applies it on the player thread.
     */
    public void setVideoUrlOption(String videoUrl, DYPlayerConst.PlayerOption option) {
        if (!isDyPlayer()) return;

        Message msg = playerHandler.obtainMessage(MSG_SET_OPTION);
        Bundle bundle = new Bundle();
        bundle.putString("new_video_url", videoUrl);
        bundle.putString("key", option.value());
        msg.setData(bundle);
        sendMessageSafely(msg);
    }

    public void captureCache(String cacheUrl) {
        if (!isDyPlayer()) return;
        ((DYPlayer) mediaPlayer).captureCache(cacheUrl);
    }

    public void disablePreReadOnPause(boolean disable) {
        if (!isDyPlayer()) return;
        ((DYPlayer) mediaPlayer).disablePreReadOnPause(disable);
    }

    public void setPlaybackRate(float rate) {
        if (!isDyPlayer()) return;
        ((DYPlayer) mediaPlayer).setPlaybackRate(rate);
    }

    /**
     * Fills a fresh object and returns it only when the engine call returns 0. Any other return
     * code, or a player whose type is not 0, gives null.
     */
    public PlayerDyp2pQoS getDyp2pQoS(int type) {
        if (!isDyPlayer()) return null;

        DYPlayer player = (DYPlayer) mediaPlayer;
        PlayerDyp2pQoS qoS = new PlayerDyp2pQoS();
        if (player.getDyp2pQoS(qoS, type) == 0) {
            return qoS;
        }
        return null;
    }

    public void setDotInfo(Map<String, String> info) {
        mediaPlayer.setDotInfo(info);
    }

    /**
     * Applied to the engine at once on the caller's thread. Unlike setVideoUrlOption it is not
     * queued, and it does not check destroyed.
     */
    public void setLongOption(DYPlayerConst.PlayerOption option, long value) {
        mediaPlayer.setOption(4, option.value(), value);
    }

    public void setStringOption(DYPlayerConst.PlayerOption option, String value) {
        mediaPlayer.setOption(4, option.value(), value);
    }

    /**
     * @see #setStringOption(DYPlayerConst.PlayerOption, String)
     */
    @Deprecated
    public void setRawStringOption(String key, String value) {
        mediaPlayer.setOption(4, key, value);
    }

    /**
     * @see #setLongOption(DYPlayerConst.PlayerOption, long)
     */
    @Deprecated
    public void setRawLongOption(String key, long value) {
        mediaPlayer.setOption(4, key, value);
    }

    public void beginCapture(CaptureParams params) {
        if (!isDyPlayer()) return;
        ((DYPlayer) mediaPlayer).beginCapturePlay(params);
    }

    public void setEventListener(ErrorListener listener) {
        this.eventListener = listener;
    }

    public void setInfoExtListener(PlayerInfoExtListener listener) {
        this.infoExtListener = listener;
    }

    /**
     * Reads the debug switch from the "DebugSp" store on each prepare. With the switch on and a
     * nonzero code such as 5, it removes any pending task, stores 5 and posts the task once, so
     * one error with extra 5 is delivered. A code of 0 returns early and leaves an already queued
     * task in place. With the switch off, the task is cancelled and discarded.
     */
    private void checkDebugError(IMediaPlayer player) {
        // 如果调试开关打开，则需获取用户设置的错误码，模拟产生播放错误
        ConfigStore store = new ConfigStore("DebugSp");
        if (store.getBoolean("player_error_switch", false)) {
            int errorCode = store.getInt("player_error_code", 0);
            if (errorCode == 0) return;
            if (errorTask == null) {
                errorTask = new PlayerErrorTask(player);
            }
            playerHandler.removeCallbacks(errorTask);
            errorTask.setErrorCode(errorCode);
            playerHandler.post(errorTask);
            return;
        }

        if (errorTask != null) {
            playerHandler.removeCallbacks(errorTask);
            errorTask = null;
        }
    }

    /**
     * Runs on handlerThread, so queued work never overlaps. For example, a stop queued before a
     * prepare always finishes before that prepare's reset begins.
     */
    public class PlayerHandler extends Handler {

        public PlayerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case MSG_DESTROY:
                    destroy();
                    break;
                case MSG_STOP:
                    // stopPlayer's removal runs on the caller's thread and can miss a releaseTask
                    // posted later by a preload queued ahead of this stop. Removing it again here,
                    // in queue order, catches that case.
                    removeCallbacks(releaseTask);
                    stopMediaPlayer();
                    break;
                case MSG_PREPARE:
                    MediaParams params = (MediaParams) msg.obj;
                    prepareInternal(params);
                    break;
                case MSG_PRELOAD:
                    String url = (String) msg.obj;
                    preload(url);
                    break;
                case MSG_SET_OPTION:
                    Bundle bundle = msg.getData();
                    setOptionFromBundle(bundle);
                default:
                    break;
            }
        }

        private void stopMediaPlayer() {
            if (mediaPlayer != null) {

                LogUtils.logInfo(TAG, LogUtils.param("stop", (Object) ("start:" + mediaPlayer)).toJson());
                mediaPlayer.stop();
                LogUtils.logInfo(TAG, LogUtils.param("stop", (Object) ("finish:" + mediaPlayer)).toJson());
            }
        }

        private void setOptionFromBundle(Bundle bundle) {
            if (!isDyPlayer()) return;
            DYPlayer player = (DYPlayer) mediaPlayer;
            String url = bundle.getString("new_video_url");
            String key = bundle.getString("key");
            player.setOption(4, key, url);
        }

        /**
         * Releases the engine, then removes all of this handler's pending messages and callbacks,
         * such as releaseTask or a debug error task. It then quits the looper, and the thread ends
         * once this message returns.
         */
        private void destroy() {
            LogUtils.logInfo(TAG, "destroy InternalMediaPlayer --- " + this);
            if (mediaPlayer != null) {
                LogUtils.logInfo(TAG, LogUtils.param("release", mediaPlayer).toJson());
                mediaPlayer.release();
            }

            if (playerHandler != null) {
                playerHandler.removeCallbacksAndMessages(null);
            }
            if (handlerThread != null) {
                handlerThread.quit();
            }

        }

        /**
         * reset runs before the empty-source check, so an empty URL still clears the previous
         * source and leaves the engine idle, with only a log line and no error callback. Config is
         * applied before setDataSource. Any exception from these steps is logged and reported as
         * MEDIA_ERROR_UNKNOWN with extra 0.
         */
        private void prepareInternal(MediaParams params) {
            try {
                LogUtils.logInfo(TAG, "prepare, url :" + params.dataSource + "  ---" + mediaPlayer);
                mediaPlayer.reset();

                if (TextUtils.isEmpty(params.dataSource)) {
                    LogUtils.logInfo(TAG, "prepare failed, url is Null ~");
                    return;
                }

                applyConfig(params);
                // The partial wake lock uses the application context from AppConfig.
                mediaPlayer.setWakeMode(AppConfig.application, PowerManager.PARTIAL_WAKE_LOCK);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(params.dataSource);
                mediaPlayer.setOnPreparedListener(InternalMediaPlayer.this);
                mediaPlayer.setOnCompletionListener(InternalMediaPlayer.this);
                mediaPlayer.setOnBufferingUpdateListener(InternalMediaPlayer.this);
                mediaPlayer.setScreenOnWhilePlaying(true);
                mediaPlayer.setOnSeekCompleteListener(InternalMediaPlayer.this);
                mediaPlayer.setOnErrorListener(InternalMediaPlayer.this);
                mediaPlayer.setOnInfoListener(InternalMediaPlayer.this);
                mediaPlayer.setOnVideoSizeChangedListener(InternalMediaPlayer.this);
                if (isDyPlayer())
                    ((DYPlayer) mediaPlayer).setOnInfoExtListener(InternalMediaPlayer.this);
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logInfo(TAG, "prepare failed, error msg: " + e.getMessage() + ",  url: " + params.dataSource);
                // Reported on the main thread, where the player's own callbacks arrive.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        InternalMediaPlayer.this.onError(mediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                    }
                });
            }
        }

        /**
         * Only IOException is caught here. Unless stopPlayer or MSG_STOP removes releaseTask
         * first, the whole wrapper is stopped and released about 1.5 s after this preload starts.
         */
        private void preload(String url) {
            if (!isDyPlayer()) return;
            try {
                DYPlayer dyPlayer = (DYPlayer) mediaPlayer;
                LogUtils.logInfo(TAG, LogUtils.param("preload", mediaPlayer).toJson());
                dyPlayer.reset();
                dyPlayer.setLogEnabled(true);
                dyPlayer.setOption(4, "mediacodec", 1L);
                dyPlayer.setDataSource(url);
                // Prepares the source without any output surface.
                dyPlayer.setDisplay(null);
                dyPlayer.prepareAsync();
                playerHandler.postDelayed(releaseTask, 1500);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * The caller's option maps are applied first, so the fixed keys written below, such as
         * mediacodec, are set after them on every prepare. setMute and setLooping here are the
         * outer methods; for type 1, setMute sets the volume instead.
         */
        private void applyConfig(MediaParams params) {
            setMute(params.muted);
            setLooping(params.looping);

            if (params.longOptions != null && params.longOptions.size() > 0)
                setLongOptions(mediaPlayer, params.longOptions);
            if (params.stringOptions != null && params.stringOptions.size() > 0)
                setStringOptions(mediaPlayer, params.stringOptions);

            //设置播放的时候是音频 如果设置为0的话，就是视频  设置为1就是音频播放
            if (!params.audioOnly) {
                LogUtils.logInfo(TAG, "MediaPlayerManager 视频播放");
                mediaPlayer.setOption(4, "audio-only-media", 0L);
            } else {
                LogUtils.logInfo(TAG, "MediaPlayerManager 音频播放");
                mediaPlayer.setOption(4, "audio-only-media", 1L);
            }

            if (params.highBitrate) {
                LogUtils.logInfo(TAG, "set hight bitrate true");
                mediaPlayer.setOption(4, "high-bitrate", 1L);
            } else {
                LogUtils.logInfo(TAG, "set hight bitrate false");
                mediaPlayer.setOption(4, "high-bitrate", 0L);
            }

            // When diffLine is true nothing is written, so the engine keeps whatever value it
            // already holds.
            if (!params.diffLine) {
                LogUtils.logInfo(TAG, "MediaPlayerManager diff_line : 0");
                mediaPlayer.setOption(4, "diff_line", 0L);
            }

            if (!TextUtils.isEmpty(params.cacheKey)) {
                mediaPlayer.setOption(1, "tmp_cache_dir", params.cacheKey);
            }

            if (params.reuseSurface) {
                mediaPlayer.setOption(4, "accel-cache", 1L);
            }

            if (params.hardwareDecode) {//硬解硬编
                mediaPlayer.setOption(4, "mediacodec", 1L);
            } else {
                mediaPlayer.setOption(4, "mediacodec", 0L);
            }

            if (params.fastPlay) {//快速播放模式
                mediaPlayer.setOption(4, "auto-fast-play", 1L);
            }

            // These three options are written on every prepare, whatever the params say.
            mediaPlayer.setOption(4, "probe-display-window", params.probeDisplayWindow ? 1L : 0L);
            mediaPlayer.setOption(4, "framedrop", 1L);
            mediaPlayer.setOption(1, "http-detect-range-support", 0L);

            if (!TextUtils.isEmpty(params.mode)) {
                mediaPlayer.setOption(4, "current-p2p-type", params.mode);
            }

            // Cleared before the option is written, so one enableAdvTimeStamp(true) affects
            // exactly one prepare.
            if (advTimeStampEnabled) {
                advTimeStampEnabled = false;
                mediaPlayer.setOption(4, "adv-set-timestamp", 1L);
            }
            if (params.dotInfo != null) {
                mediaPlayer.setDotInfo(params.dotInfo);
            }

            mediaPlayer.setBackground(params.background);

            // Start time, capture cache and rate apply only to type 0.
            if (!isDyPlayer()) return;

            DYPlayer dyPlayer = (DYPlayer) mediaPlayer;
            dyPlayer.setStdTime(params.startTime);

            if (params.captureCache) {
                dyPlayer.enableCaptureCache();
            }

            // A speed of 1.5 is applied. A speed of 1, 0 or any negative value is skipped, leaving
            // the engine's current rate.
            if (params.speed > 0 && params.speed != 1) {
                dyPlayer.setPlaybackRate(params.speed);
            }
        }

        /**
         * Entries with a null value are logged and skipped; every other entry is written with
         * first argument 4.
         */
        private void setLongOptions(AbstractMediaPlayer player, Map<DYPlayerConst.PlayerOption, Long> options) {
            for (Map.Entry<DYPlayerConst.PlayerOption, Long> entry : options.entrySet()) {
                DYPlayerConst.PlayerOption key = entry.getKey();
                Long value = entry.getValue();
                if (value != null) {
                    player.setOption(4, key.value(), value);
                } else {
                    LogUtils.logInfo(TAG, "setLongMediaOptions key:" + key + ", value is Null");
                }
            }
        }

        /**
         * Null or empty string values are logged and skipped.
         */
        private void setStringOptions(AbstractMediaPlayer player, Map<DYPlayerConst.PlayerOption, String> options) {
            for (Map.Entry<DYPlayerConst.PlayerOption, String> entry : options.entrySet()) {
                DYPlayerConst.PlayerOption key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(value)) {
                    player.setOption(4, key.value(), value);
                } else {
                    LogUtils.logInfo(TAG, "setLongMediaOptions key:" + key + ", value is Null");
                }
            }
        }
    }

    /**
     * Simulated error posted to playerHandler, so it runs on the player thread. It calls
     * eventListener directly with what -10000 and the configured code as extra, bypassing onError;
     * a null listener drops it.
     */
    public class PlayerErrorTask implements Runnable {

        public final IMediaPlayer player;

        public int errorCode;

        public PlayerErrorTask(IMediaPlayer player) {
            this.player = player;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        @Override
        public void run() {
            if (eventListener != null)
                eventListener.onError(player, -10000, errorCode);
        }
    }
}
