/*
 * Wraps a DYPlayer so that most state-changing requests run on one private HandlerThread. Public
 * calls such as prepare, start, pause, stop, setSurface and setMute only post a message.
 * MediaHandler then creates, configures, drives or releases the player on that thread, in queue
 * order. Player callbacks come back to this class, which starts playback once the player is
 * prepared and forwards each event to a weakly held listener. It also arms or cancels a 40-second
 * buffering timeout that is reported through onError. All getters and a few setters touch the
 * player directly on the calling thread, and once quit has been handled the thread ends and later
 * requests are dropped.
 */
package com.evmeto.player;

import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.player.DYPlayer;
import com.evmeto.lib.player.IMediaPlayer;
import com.evmeto.lib.player.MediaInfo;
import com.evmeto.lib.player.PlayerQoS;
import com.evmeto.player.listener.MediaPlayerListener;
import com.orhanobut.logger.MasterLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Set;

/**
 * 在独立的 HandlerThread 上驱动 DYPlayer 的精简封装
 */
public class MediaPlayerManager
        implements IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.OnVideoSizeChangedListener {

    /**
     * Used both as the log tag and as the thread name. When debugMode is on, every manager's
     * thread gets exactly this name, which logHandlerThreadCount relies on to count them.
     */
    public static String logTag = "MediaPlayerManager";
    public static final String KEY_LAST_PLAYTIME = "last_playtime";//上一次播放到的位置
    public static final String CACHE_DIR_NAME = "accel-cache";
    public static final String VALUE_ENABLED = "1";
    public static final String KEY_CACHE_FILENAME = "cache_filename";//流缓存文件名key
    public static final String KEY_HIGH_BITRATE = "high-bitrate";
    /**
     * Passed as the extra value, with what = -10000, when a buffering period is still running
     * after BUFFER_TIMEOUT_MS.
     */
    public static final int ERROR_BUFFER_TIMEOUT = -120;

    /**
     * Delay before the buffering timeout fires: 40 * 1000 = 40 000 ms after a buffering-start info
     * event.
     */
    private static final int BUFFER_TIMEOUT_MS = 40 * 1000;

    /**
     * Handler message codes, each mapped to one case in MediaHandler.handleMessage, so every value
     * must stay distinct.
     */
    private static final int MSG_QUIT = -1;
    private static final int MSG_PREPARE = 0;
    private static final int MSG_SET_DISPLAY = 1;
    private static final int MSG_SET_SURFACE = 11;
    private static final int MSG_START = 2;
    private static final int MSG_PAUSE = 3;
    private static final int MSG_STOP = 4;
    private static final int MSG_RELEASE = 5;
    private static final int MSG_CAPTURE_CACHE = 6;
    private static final int MSG_SET_MUTE = 7;
    private static final int MSG_DISABLE_PRE_READ = 8;
    private static final int MSG_BUFFER_TIMEOUT = 20;

    /**
     * Held weakly, so the manager does not keep the listener alive. Once the listener is
     * collected, every callback is silently skipped, so the caller must keep its own strong
     * reference.
     */
    private WeakReference<MediaPlayerListener> listenerRef;
    /**
     * Created on the handler thread for each prepare and set back to null by stop, release or
     * quit. Getters read it from whatever thread calls them, so a null check guards every use.
     */
    private DYPlayer player;
    private MediaHandler mediaHandler;
    private HandlerThread handlerThread;
    /**
     * Controls playback looping and is applied to each newly prepared player, and to the current
     * one through setLooping. The looping flag inside MediaParams, which prepareUri sets, only
     * chooses the mediacodec options in configurePlayer.
     */
    private boolean looping = false;
    /**
     * Survives across prepares: it is re-applied after each prepareAsync and cleared only when
     * MSG_STOP releases a player.
     */
    private boolean captureCacheEnabled;
    /**
     * Read once per instance. It picks the thread name in the constructor and the native log level
     * passed at each prepare.
     */
    private boolean debugMode = DYEnvConfig.debug;
    private boolean unusedFlag;
    private boolean unusedState;
    private boolean probeDisplayWindow;
    /**
     * Set on the handler thread when MSG_QUIT is handled. From then on sendMessage drops every
     * request, so this instance cannot be started again.
     */
    private boolean released;
    /**
     * Passed to the player as a format option at each prepare when non-empty, so a change takes
     * effect only on the next prepare.
     */
    private String tmpCacheDir;

    /**
     * Starts a dedicated HandlerThread for each instance and binds MediaHandler to its looper. In
     * debug mode all such threads share the plain logTag name; otherwise hashCode() is appended to
     * tell instances apart.
     */
    private MediaPlayerManager() {
        if (debugMode) {
            handlerThread = new HandlerThread(logTag);
        } else {
            handlerThread = new HandlerThread(logTag + hashCode());
        }

        // start() must come before getLooper(), because an unstarted HandlerThread yields a null
        // looper and MediaHandler could not be bound to it.
        handlerThread.start();
        mediaHandler = new MediaHandler(handlerThread.getLooper());
        captureCacheEnabled = false;

        if (debugMode) {
            logHandlerThreadCount();
        }
    }

    /**
     * Returns a fresh manager, with its own handler thread, on every call. Each one needs quit()
     * to end that thread.
     */
    public static MediaPlayerManager getInstance() {
        return new MediaPlayerManager();
    }

    /**
     * Counts live threads named exactly logTag. Only debug-mode instances use that name, so two
     * managers that have not quit log a count of 2.
     */
    private void logHandlerThreadCount() {
        int handleCount = 0;

        Set<Thread> threadSet = Thread.getAllStackTraces().keySet();
        for (Thread thread : threadSet) {
            if (TextUtils.equals(thread.getName(), logTag)) {
                handleCount++;
            }
        }
        MasterLog.error(logTag, "Kestrel MediaPlayerManager HandleThread count: " + handleCount);
    }

    /**
     * 设置uri提供的资源
     *
     * @param uri     参数
     * @param looping 是否循环
     */
    public void prepareUri(Uri uri, boolean looping) {
        if (null == uri)
            return;
        // Wraps the URI string as the data source and the looping flag; the other MediaParams
        // fields keep whatever defaults the builder gives.
        MediaParams params = new MediaParams.Builder().setDataSource(uri.toString()).setLooping(looping).build();
        Message msg = mediaHandler.obtainMessage(MSG_PREPARE);
        msg.obj = params;
        sendMessage(msg);
    }

    /**
     * 设置参数提供的资源
     *
     * @param params 参数
     */
    public void prepare(MediaParams params) {
        // A null params is ignored without notice, so the current player, if any, keeps playing.
        if (null == params) return;
        Message msg = mediaHandler.obtainMessage(MSG_PREPARE);
        msg.obj = params;
        sendMessage(msg);
    }

    public void start() {
        Message msg = mediaHandler.obtainMessage(MSG_START);
        sendMessage(msg);
    }

    public void pause() {
        Message msg = mediaHandler.obtainMessage(MSG_PAUSE);
        sendMessage(msg);
    }

    public void setDisablePreReadOnPause(boolean disablePreReadOnPause) {
        Message msg = mediaHandler.obtainMessage(MSG_DISABLE_PRE_READ);
        // The boolean is boxed into msg.obj and unboxed in the handler. It only reaches a player
        // that exists when the message runs.
        msg.obj = disablePreReadOnPause;
        sendMessage(msg);
    }

    /**
     * Queues a full teardown: the handler detaches the surface, stops and releases the player and
     * clears captureCacheEnabled. A new prepare is needed to play again.
     */
    public void stop() {
        Message msg = mediaHandler.obtainMessage(MSG_STOP);
        sendMessage(msg);
    }

    /**
     * The final call for an instance. After the handler runs it, the looper stops and every later
     * request is dropped.
     */
    public void quit() {
        Message msg = mediaHandler.obtainMessage(MSG_QUIT);
        sendMessage(msg);
    }

    /**
     * 设置渲染用的surface，为空时解除播放器上绑定的surface
     *
     * @param surface 渲染用的surface
     */
    public void setSurface(Surface surface) {
        Message msg = mediaHandler.obtainMessage(MSG_SET_SURFACE);
        msg.obj = surface;
        sendMessage(msg);
    }

    public void setDisplay(SurfaceHolder holder) {
        Message msg = mediaHandler.obtainMessage(MSG_SET_DISPLAY);
        msg.obj = holder;
        sendMessage(msg);
    }

    /**
     * Only takes effect if a player exists when the message is handled; the path is passed through
     * unchanged.
     */
    public void captureCache(String filePath) {
        Message msg = mediaHandler.obtainMessage(MSG_CAPTURE_CACHE);
        msg.obj = filePath;
        sendMessage(msg);
    }

    /**
     * Drops requests once quit has been handled. Messages posted after MSG_QUIT is queued, but
     * before it runs, are removed by its removeCallbacksAndMessages call.
     */
    private void sendMessage(Message msg) {
        if(released) return;
        mediaHandler.sendMessage(msg);
    }

    /**
     * 设置是否循环播放
     *
     * @param looping 参数
     */
    public void setLooping(boolean looping) {
        // Unlike the queued calls, this writes the field and the current player directly on the
        // calling thread.
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public void enableCaptureCache() {
        // Applied to the current player at once and remembered, so later prepares enable it again
        // until stop clears it.
        this.captureCacheEnabled = true;
        if (player != null) {
            player.enableCaptureCache();
        }
    }

    /**
     * 设置静音
     *
     * @param mute 静音设置
     */
    public void setMute(boolean mute) {
        Message msg = mediaHandler.obtainMessage(MSG_SET_MUTE);
        msg.obj = mute;
        sendMessage(msg);
    }

    /**
     * This and the getters below return false, 0, null or an empty map whenever no player exists,
     * for example before the first prepare message runs or after stop.
     */
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public long getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    public void seekTo(long msec) {
        if (player != null) {
            player.seekTo(msec);
        }
    }

    public boolean hasPlayer() {
        return player != null;
    }

    public long getVideoCachedDuration() {
        return player != null ? player.getVideoCachedDuration() : 0;
    }

    public long getAudioCachedDuration() {
        return player != null ? player.getAudioCachedDuration() : 0;
    }

    public long getPlayableDuration() {
        return player != null ? player.getPlayableDuration() : 0;
    }

    public void updateVideoPath(String url) {
        if (player != null) player.updateVideoPath(url);
    }

    public MediaInfo getMediaInfo() {
        if (null != player) {
            return player.getMediaInfo();
        }
        return null;
    }

    public int probeLivePk(String streamUrl) {
        return null != player ? player.probe_live_pk(streamUrl) : 0;
    }

    public void enableProbeDisplayWindow() {
        this.probeDisplayWindow = true;
    }

    /**
     * Runs on handlerThread's looper, so all player work requested through messages happens in
     * send order on that single thread.
     */
    private class MediaHandler extends Handler {
        private MediaHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_SURFACE:
                    // Surface commands are dropped while no player exists and are not stored. A
                    // surface sent before any prepare is therefore never bound.
                    if (player != null) {
                        if (msg.obj == null) {
                            MasterLog.info(logTag, "set surface null");
                            player.setSurface(null);
                        } else {
                            Surface surface = (Surface) msg.obj;
                            // An invalid surface is skipped, leaving whatever surface the player
                            // already had.
                            if (surface.isValid()) {
                                MasterLog.info(logTag, "set surface");
                                player.setSurface(surface);
                            }
                        }
                    }
                    break;
                case MSG_PREPARE:
                    MasterLog.info(logTag, "prepare");
                    try {
                        // Any previous player is released first, so a second prepare replaces
                        // playback instead of running two players.
                        if (player != null) {
                            player.release();
                            player = null;
                        }

                        MediaParams params = (MediaParams) msg.obj;
                        player = new DYPlayer();
                        DYPlayer.native_setLogLevel(debugMode ? 3 : 8);
                        // Options are set before setDataSource and prepareAsync so that they apply
                        // to this preparation.
                        configurePlayer(params);
                        player.setLooping(looping);
                        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        player.setDataSource(params.dataSource);
                        player.setOnPreparedListener(MediaPlayerManager.this);
                        player.setOnCompletionListener(MediaPlayerManager.this);
                        player.setOnBufferingUpdateListener(MediaPlayerManager.this);
                        player.setScreenOnWhilePlaying(true);
                        player.setOnSeekCompleteListener(MediaPlayerManager.this);
                        player.setOnErrorListener(MediaPlayerManager.this);
                        player.setOnInfoListener(MediaPlayerManager.this);
                        player.setOnVideoSizeChangedListener(MediaPlayerManager.this);
                        // Preparation is asynchronous: onPrepared later starts playback from the
                        // player's callback.
                        player.prepareAsync();
                        // Enabled only after prepareAsync, which re-applies a request made before
                        // this player existed.
                        if (captureCacheEnabled) {
                            player.enableCaptureCache();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onError(player, 1, 0);
                    }
                    break;
                case MSG_SET_DISPLAY:
                    if (player != null) {
                        if (msg.obj == null) {
                            player.setDisplay(null);
                            MasterLog.info(logTag, "set setDisplay null");
                        } else {
                            SurfaceHolder surfaceHolder = (SurfaceHolder) msg.obj;
                            MasterLog.info(logTag, "set setDisplay");
                            player.setDisplay(surfaceHolder);
                        }
                    }
                    break;
                case MSG_START:
                    if (player != null) {
                        MasterLog.info(logTag, "start");
                        player.start();
                    }
                    break;
                case MSG_PAUSE:
                    // Skipped unless the player reports that it is playing, so pausing a preparing
                    // or stopped player does nothing.
                    if (player != null && player.isPlaying()) {
                        MasterLog.info(logTag, "pause");
                        player.pause();
                    }
                    break;
                case MSG_STOP:
                    if (player != null) {
                        MasterLog.info(logTag, "stop");
                        player.setSurface(null);
                        player.stop();
                        player.release();
                        player = null;
                        // A later prepare will not enable capture cache unless enableCaptureCache
                        // is called again.
                        captureCacheEnabled = false;
                    }
                    break;

                case MSG_RELEASE:
                    if (player != null) {
                        MasterLog.info(logTag, "release");
                        // Unlike MSG_STOP, this path resets the player before releasing it and
                        // leaves captureCacheEnabled as it was.
                        player.reset();
                        player.release();
                        player = null;
                    }
                    break;
                case MSG_QUIT:
                    // Clears every queued message, including a pending buffer timeout, before the
                    // looper stops. Any player still held is released here as well.
                    if (mediaHandler != null) {
                        mediaHandler.removeCallbacksAndMessages(null);
                    }

                    if (player != null) {
                        MasterLog.info(logTag, "release on quit");
                        player.release();
                        player = null;
                    }

                    if (handlerThread != null) {
                        handlerThread.quit();
                    }
                    // Written last, after the looper has been asked to quit, so sendMessage starts
                    // dropping requests only once teardown is done.
                    released = true;
                    break;
                case MSG_SET_MUTE:
                    // Unboxes the Boolean that setMute stored; setMute's primitive argument makes
                    // sure it is never null.
                    boolean mute = (boolean) msg.obj;
                    if (player != null) {
                        player.setMute(mute);
                    }
                    break;
                case MSG_CAPTURE_CACHE:
                    String destPath = (String) msg.obj;
                    if (player != null) {
                        player.captureCache(destPath);
                    }
                    break;
                case MSG_DISABLE_PRE_READ:
                    if (player != null) {
                        player.disablePreReadOnPause((boolean) msg.obj);
                    }
                    break;
                case MSG_BUFFER_TIMEOUT:
                    // Reports through the same onError path as player errors, so the listener sees
                    // what = -10000 and extra = ERROR_BUFFER_TIMEOUT. The player argument is null
                    // if the player was stopped meanwhile, because stop does not remove this
                    // message.
                    MasterLog.info(logTag, "buffering time out");
                    onError(player, -10000, ERROR_BUFFER_TIMEOUT);
            }
        }

        // 选项类别：4 为播放器选项，1 为格式选项
        private void configurePlayer(MediaParams params) {
            player.setOption(4, "adv-set-timestamp", 1);
            if (!params.audioOnly) {
                MasterLog.info(logTag, "Kestrel MediaPlayerManager 视频播放");
                player.setOption(4, "audio-only-media", 0);
            } else {
                MasterLog.info(logTag, "Kestrel MediaPlayerManager 音频播放");
                player.setOption(4, "audio-only-media", 1);
            }

            // diff_line is set to 0 only when autoPlay is off; otherwise the player keeps its own
            // default.
            if (!params.autoPlay) {
                MasterLog.info(logTag, "MediaPlayerManager diff_line : 0");
                player.setOption(4, "diff_line", 0);
            }

            if (!TextUtils.isEmpty(tmpCacheDir)) {
                player.setOption(1, "tmp_cache_dir", tmpCacheDir);
            }

            // Looping sources turn both mediacodec options on and disable mediacodec-auto-rotate.
            // Non-looping sources turn both off and leave auto-rotate at its default.
            if (params.looping) {
                player.setOption(4, "mediacodec", 1);
                player.setOption(4, "mediacodec-hevc", 1);
                player.setOption(4, "mediacodec-auto-rotate", 0);
            } else {
                player.setOption(4, "mediacodec", 0);
                player.setOption(4, "mediacodec-hevc", 0);
            }

            player.setOption(4, "opensles", 0);
            // 只对下一次 prepare 生效
            player.setOption(4, "probe-display-window", probeDisplayWindow ? 1 : 0);
            probeDisplayWindow = false;
            player.setOption(4, "framedrop", 1);
            // With start-on-prepared set to 0 the player waits after preparing, and this class's
            // onPrepared then calls start().
            player.setOption(4, "start-on-prepared", 0);
            player.setOption(1, "http-detect-range-support", 0);
        }
    }

    /**
     * Replaces any earlier listener. Passing null stores a reference to null, so every callback is
     * then skipped.
     */
    public void setListener(MediaPlayerListener listener) {
        this.listenerRef = new WeakReference<MediaPlayerListener>(listener);
    }

    private MediaPlayerListener getListener() {
        if (listenerRef != null) {
            return listenerRef.get();
        }
        return null;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Playback begins here for every successful prepare, before the listener is told, so a
        // listener cannot stop the automatic start.
        mp.start();
        MediaPlayerListener listener = getListener();
        if (listener != null) {
            listener.onPrepared(mp);
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        MediaPlayerListener listener = getListener();
        if (listener != null) {
            listener.onCompletion(mp);
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        MediaPlayerListener listener = getListener();
        if (listener != null) {
            listener.onBufferingUpdate(mp, percent);
        }
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        MediaPlayerListener listener = getListener();
        if (listener != null) {
            listener.onSeekComplete(mp);
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // Returns true in both branches, whether or not a listener is still attached.
        MediaPlayerListener listener = getListener();
        if (listener != null) {
            listener.onError(mp, what, extra);
            return true;
        }
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        // 缓冲开始后若超时仍未结束，则按错误上报
        if (what == 701) {
            // Each such event queues its own delayed timeout, so repeated events without a cancel
            // in between can fire the timeout more than once.
            Message msg = mediaHandler.obtainMessage(MSG_BUFFER_TIMEOUT);
            mediaHandler.sendMessageDelayed(msg, BUFFER_TIMEOUT_MS);
        } else if (what == 702) {
            // removeMessages drops every pending MSG_BUFFER_TIMEOUT. For example, two start events
            // followed by one end event leave nothing pending.
            mediaHandler.removeMessages(MSG_BUFFER_TIMEOUT);
        } else if (what == 3) {
            mediaHandler.removeMessages(MSG_BUFFER_TIMEOUT);
        }

        MediaPlayerListener listener = getListener();
        if (listener != null) {
            listener.onInfo(mp, what, extra);
            return true;
        }
        return true;
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height,
                                   int sar_num, int sar_den) {
        MediaPlayerListener listener = getListener();
        if (listener != null) {
            listener.onVideoSizeChanged(mp, width, height, sar_num, sar_den);
        }
    }

    public PlayerQoS getCurrentPlayerQoS() {
        return null != player ? player.getCurrentPlayerQoS() : null;
    }

    public void setStdTime(long std_pts) {
        try {
            // Any exception thrown by the player here is caught and discarded, so callers see no
            // failure.
            if (null != player) {
                player.setStdTime(std_pts);
            }
        } catch (Exception e) {

        }
    }

    public HashMap<String, Integer> getUserDBs() {
        if (null != player) {
            return player.getUserDBs();
        }
        // Returns a fresh empty map rather than null when no player exists.
        return new HashMap<String, Integer>();
    }

    public void setTmpCacheDir(String tmpCacheDir) {
        // Only read by configurePlayer, so a new directory applies from the next prepare onward.
        this.tmpCacheDir = tmpCacheDir;
    }


}
