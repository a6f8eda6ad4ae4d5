/*
 * Wraps an InternalMediaPlayer engine with a simple state machine, stores settings until the next
 * open, manages the output surfaces, and receives the engine's callbacks. Each instance adds
 * itself to the static ALL_PLAYERS list when built and removes itself in destroy();
 * AudioFocusManager and the tag lookup walk this list. Settings made outside a playback state are
 * kept in paramsBuilder, longOptions and stringOptions, and openVideo or openAudio passes them to
 * prepare; most settings made during playback go straight to the engine. When an open is deferred,
 * a later surface setter calls openVideo with the stored url. onPrepared, onError and onCompletion
 * move the state forward and forward the event to the single ErrorListener.
 */
package app.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Surface;
import android.view.SurfaceControl;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import app.context.AppConfig;
import app.logger.AppLog;
import elsatix.LogUtils;
import listener.ErrorListener;
import listener.PlayerInfoExtListener;
import video.texture.GLTextureHolder;

import com.evmeto.lib.player.CaptureParams;
import com.evmeto.lib.player.DYPlayer;
import com.evmeto.lib.player.DYPlayerConst;
import com.evmeto.lib.player.IMediaPlayer;
import com.evmeto.lib.player.PlayerDyp2pQoS;
import com.evmeto.lib.player.PlayerQoS;
import com.evmeto.lib.player.UserPW;
import com.evmeto.sdk.player.InternalMediaPlayer;
import com.evmeto.sdk.player.PlayerType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DYMediaPlayer implements ErrorListener, PlayerInfoExtListener {
    public final static String TAG = "DYMediaPlayer";

    // 播放器从初始化到播放的状态流转  IDLE --> OPENING --> PREPARED --> STARTED
    public final static int STATE_IDLE = 0;
    public final static int STATE_OPENING = 1;
    public final static int STATE_PREPARED = 2;
    public final static int STATE_STARTED = 3;
    public final static int STATE_PAUSED = 4;
    public final static int STATE_COMPLETED = 5;
    /**
     * openVideo and openAudio store this in targetState when given a null url; the next surface
     * setter then calls openVideo with the url field.
     */
    public final static int STATE_PENDING_OPEN = 6;

    public static final String DEFAULT_TAG = "Default";  // 默认的播放器Tag
    /**
     * onError sets this; isInPlaybackState treats it the same as IDLE and OPENING.
     */
    public static final int STATE_ERROR = -1;
    public int videoWidth;
    public int videoHeight;
    public boolean audioOnly;
    /**
     * Current engine state, one of the STATE_ constants. isInPlaybackState reads it to decide
     * whether a setting goes to the engine now or is stored for the next open.
     */
    public int state = STATE_IDLE;
    /**
     * The state the player should reach. pause() sets PAUSED so onPrepared does not move forward;
     * STATE_PENDING_OPEN leaves the open to a surface setter.
     */
    public int targetState = STATE_IDLE;
    /**
     * openVideo sets this; onPrepared logs the milliseconds elapsed since it.
     */
    public long prepareStartTime;
    public WifiManager.WifiLock wifiLock;
    /**
     * A Surface stored here is released with release() in releaseSurfaces, whether it was created
     * here or passed in.
     */
    public Surface surface;

    public final PlayerType playerType;   // 当前播放器的类型
    public final String tag;   // 播放器标识

    /**
     * The constructor creates the engine and reselectPlayer replaces it; both register this object
     * as its event and ext-info listener.
     */
    public InternalMediaPlayer internalPlayer;

    public GLTextureHolder glSurface;
    public SurfaceTexture surfaceTexture;
    public SurfaceHolder surfaceHolder;
    public SurfaceControl surfaceControl;

    /**
     * -1 outside a playback state and after stopPlayback.
     */
    public long lastDuration;  // 上次获取的视频的总时长
    /**
     * seekTo stores a position here when it cannot seek yet, and sets it back to 0 after a real
     * seek.
     */
    public long seekPosition;  // 需要seek到的位置
    // 正在播放的视频url
    public String url;

    /**
     * Local mute flag. During mute-all it stays true while AudioFocusManager records the requested
     * value.
     */
    public boolean muted;

    /**
     * True between MEDIA_INFO_BUFFERING_START and MEDIA_INFO_BUFFERING_END; stopPlayback clears
     * it.
     */
    public boolean buffering;

    /**
     * Setters create it on first need. It collects settings until openVideo or openAudio builds
     * MediaParams from it, and stopPlayback sets it back to null.
     */
    public MediaParams.MediaParamsBuilder paramsBuilder;

    /**
     * Options set outside a playback state. The next open passes them to the engine, and
     * stopPlayback clears them.
     */
    public final Map<DYPlayerConst.PlayerOption, Long> longOptions = new ConcurrentHashMap<>();
    public final Map<DYPlayerConst.PlayerOption, String> stringOptions = new ConcurrentHashMap<>();
    /**
     * The next openVideo passes this speed on; stopPlayback resets it to 1.
     */
    public float speed = 1f;
    public boolean autoPlay = true;
    public ErrorListener listener; // 播放器错误以及状态改变回调接口
    /**
     * Ext-info listeners keyed by message id. The array is created by the first setExtInfoListener
     * call and dropped by clearListeners.
     */
    public SparseArray<ExtInfoListener> extInfoListeners;

    public boolean looping;

    /**
     * Every live player: the constructor adds it and destroy removes it. Code in this class locks
     * on the list itself, and AudioFocusManager walks it.
     */
    public static final List<DYMediaPlayer> ALL_PLAYERS = new ArrayList<>();

    @Deprecated
    public DYMediaPlayer() {
        this(PlayerType.PLAYER_DEFAULT, 0, DEFAULT_TAG);
    }

    public DYMediaPlayer(String tag) {
        this(PlayerType.PLAYER_DEFAULT, 0, tag);
    }

    /**
     * The flag becomes 1 or 0 for the engine constructor.
     */
    public DYMediaPlayer(boolean isForLive) {
        this(PlayerType.PLAYER_DEFAULT, isForLive ? 1 : 0, DEFAULT_TAG);
    }

    @Deprecated
    public DYMediaPlayer(PlayerType playerType) {
        this(playerType, 0, DEFAULT_TAG);
    }

    @Deprecated
    public DYMediaPlayer(PlayerType playerType, String tag) {
        this(playerType, 0, tag);
    }

    /**
     * Main constructor; the int is passed straight to the InternalMediaPlayer constructor.
     */
    public DYMediaPlayer(PlayerType playerType,int isForLive, String tag) {
        this.tag = tag;
        this.playerType = playerType;
        internalPlayer = new InternalMediaPlayer(isForLive);
        internalPlayer.setEventListener(this);
        internalPlayer.setInfoExtListener(this);
        synchronized (ALL_PLAYERS) {
            ALL_PLAYERS.add(this);
        }
        // The size is read outside the lock, so the count in this log is only a hint.
        LogUtils.logInfo(TAG, "DYMediaPlayer new Player type : " + playerType + ", tag:  "
                + tag + ", Player count: " + ALL_PLAYERS.size());
    }

    /**
     * Builds a zero-sized SurfaceControl, wraps it in a Surface and installs it through
     * setSurface, which may start a deferred open. reparentSurface later attaches the control to a
     * view and sizes it.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public void createSurfaceControl(){
        SurfaceControl surfaceControl = new SurfaceControl.Builder()
                .setName("SurfaceControl")
                .setBufferSize(0,0)
                .build();
        setSurface(new Surface(surfaceControl));
        // The field is set after setSurface because setSurface's releaseSurfaces would otherwise
        // release this new control.
        this.surfaceControl = surfaceControl;
    }

    /**
     * Returns the first registered player whose tag matches, using the null-tolerant
     * TextUtils.equals, or null. Several players can share DEFAULT_TAG, so only the oldest of them
     * is found.
     */
    public static DYMediaPlayer findPlayerByTag(String tag) {
        synchronized (ALL_PLAYERS) {
            for (DYMediaPlayer player : ALL_PLAYERS) {
                if (TextUtils.equals(player.getTag(), tag)) {
                    return player;
                }
            }
            return null;
        }
    }

    /**
     * Creates and acquires a full-mode lock only when none is held; repeated calls do nothing.
     */
    private void acquireWifiLock() {
        if (wifiLock == null) {
            WifiManager wifiManager = (WifiManager) AppConfig.application.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, DYMediaPlayer.class.getSimpleName());
                wifiLock.acquire();
            }
        }
    }

    private void releaseWifiLock() {
        if (wifiLock != null) {
            wifiLock.release();
            wifiLock = null;
        }
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Players of type PLAYER_DEFAULT are skipped; returns true as soon as any other registered
     * player's engine reports playing.
     */
    public static boolean isAnyPlaying() {
        synchronized (ALL_PLAYERS) {
            for (DYMediaPlayer player : ALL_PLAYERS) {
                if (player.getPlayerType() != PlayerType.PLAYER_DEFAULT && player.isPlayingInternal()) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Listeners are cleared first, so callbacks raised during teardown are not forwarded. Surfaces
     * are detached before the engine is stopped and released, and then the saved mute flag and the
     * registry entry are removed.
     */
    public void destroy() {
        LogUtils.logInfo(TAG, "destroy ---" + this);
        clearListeners();
        releaseSurfaces();
        internalPlayer.stopPlayer();
        internalPlayer.release();
        AudioFocusManager.removeMuteState(this);
        synchronized (ALL_PLAYERS) {
            ALL_PLAYERS.remove(this);
        }
        LogUtils.logInfo(TAG, "DYMediaPlayer remove Player type : " + playerType + ", tag:  "
                    + tag + ", Player count: " + ALL_PLAYERS.size());
    }

    /**
     * True for PREPARED, STARTED, PAUSED, COMPLETED and PENDING_OPEN, and false for ERROR, IDLE
     * and OPENING. Many setters use this to choose between applying a value now and storing it for
     * the next open.
     */
    public boolean isInPlaybackState() {
        return state != STATE_ERROR && state != STATE_IDLE && state != STATE_OPENING;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isAudioOnly() {
        return audioOnly;
    }

    public boolean isPaused() {
        return state == STATE_PAUSED;
    }

    public boolean isLooping() {
        return looping;
    }

    public boolean isCompleted() {
        return state == STATE_COMPLETED;
    }

    public boolean isPlayingInternal() {
        return internalPlayer.isPlaying();
    }

    public boolean isPrepared() {
        return state == STATE_PREPARED;
    }

    public boolean isPlayerTypeOne() {
        return internalPlayer.getPlayerType() == 1;
    }

    public boolean isPlayerTypeTwo() {
        return internalPlayer.getPlayerType() == 2;
    }

    public void setPlayerListener(ErrorListener listener) {
        this.listener = listener;
    }

    /**
     * 更换播放器内核，P1和P2
     *
     * @param type 1:P1   2:P2
     */
    public void reselectPlayer(int type) {
        // With the same engine type nothing happens. Otherwise the old engine is stopped and
        // released, and a new one is created and wired to this object; this method does not pass
        // surfaces, options or the url to it.
        if (type == internalPlayer.getPlayerType()) {
            return;
        }
        LogUtils.logInfo(TAG, "reselectPlayer, whichPlayer : " + type + " --- " + this);
        if (internalPlayer != null) {
            internalPlayer.stopPlayer();
            internalPlayer.release();
        }
        internalPlayer = new InternalMediaPlayer(type);
        internalPlayer.setEventListener(this);
        internalPlayer.setInfoExtListener(this);
        internalPlayer.setListeners();
    }

    public void enableLowLatency() {
        if (paramsBuilder == null) {
            paramsBuilder = new MediaParams.MediaParamsBuilder();
        }
        paramsBuilder.setFastPlay(true);
    }

    public void enableHardwareDecode() {
        if (paramsBuilder == null) {
            paramsBuilder = new MediaParams.MediaParamsBuilder();
        }
        paramsBuilder.setSilent(true);
    }

    public void openAudio(String url) {
        LogUtils.logInfo(TAG, "openAudio url : " + url + "   " + this);
        // A null url only marks the open as pending; the url field keeps its old value.
        if (url == null) {
            targetState = STATE_PENDING_OPEN;
            return;
        }
        this.url = url;
        state = STATE_PENDING_OPEN;
        audioOnly = true;
        if (paramsBuilder == null) {
            paramsBuilder = new MediaParams.MediaParamsBuilder();
        }
        MediaParams params = paramsBuilder.setDataSource(url)
                .setLooping(false)
                .setHardwareDecode(true)
                .setLowLatency(looping)
                .setLive(muted)
                .setLongOptions(longOptions)
                .setStringOptions(stringOptions)
                .build();
        internalPlayer.prepare(params);
        // OPENING is set after prepare is called, and onPrepared later moves it to PREPARED.
        // Unlike openVideo, this method leaves targetState unchanged.
        state = STATE_OPENING;
    }

    /**
     * 打开视频
     */
    public void openVideo(String url) {
        LogUtils.logInfo(TAG, "openVideo url : " + url + ", which player:    " + internalPlayer.getPlayerType());
        if (url == null) {
            targetState = STATE_PENDING_OPEN;
            return;
        }
        this.url = url;
        LogUtils.logInfo(TAG, "openVideo succeed ---" + this);
        prepareStartTime = System.currentTimeMillis();
        audioOnly = false;
        if (paramsBuilder == null) {
            paramsBuilder = new MediaParams.MediaParamsBuilder();
        }
        MediaParams params = paramsBuilder.setDataSource(url)
                .setLooping(autoPlay)
                .setHardwareDecode(false)
                .setLowLatency(looping)
                .setLive(muted)
                .setSpeed(speed)
                .setLongOptions(longOptions)
                .setStringOptions(stringOptions)
                .build();
        // 支持SurfaceView和SurfaceTexture的显示
        if (surface != null) {
            // A Surface is used before a SurfaceHolder when both are set; with neither, prepare
            // runs without an output.
            LogUtils.logInfo(TAG, LogUtils.param("openVideo and set surface", surface).toJson());
            internalPlayer.setSurface(this.surface);
        } else if (surfaceHolder != null) {
            LogUtils.logInfo(TAG, LogUtils.param("openVideo and set display", surfaceHolder).toJson());
            internalPlayer.setDisplay(surfaceHolder);
        }
        internalPlayer.prepare(params);
        state = STATE_OPENING;
        // onPrepared changes this target to STARTED unless pause() has set PAUSED in the meantime.
        targetState = STATE_PREPARED;
    }

    public void setDataSource(String url) {
        internalPlayer.sendPreloadUrl(url);
    }

    public void setLowLatency(boolean lowLatency) {
        if (paramsBuilder == null) {
            paramsBuilder = new MediaParams.MediaParamsBuilder();
        }
        paramsBuilder.setPreload(lowLatency);
    }

    /**
     * 开播时快速出画面标志位，最好用于在初始化时设置，后续设置可能不生效
     *
     * @param fastStart 是否快速出画面
     */
    public void setFastStart(boolean fastStart) {
        if (paramsBuilder == null) {
            paramsBuilder = new MediaParams.MediaParamsBuilder();
        }
        paramsBuilder.setMuted(fastStart);
    }

    /*清除监听器*/
    public void clearListeners() {
        // Drops the main listener and every ext-info listener; engine callbacks still arrive but
        // are no longer forwarded.
        listener = null;
        if (extInfoListeners != null) {
            extInfoListeners.clear();
            extInfoListeners = null;
        }
    }

    public void setAudioOnly(boolean audioOnly) {
        this.audioOnly = audioOnly;
        // Outside a playback state only the field changes, and openVideo and openAudio overwrite
        // it anyway.
        if (isInPlaybackState()) {
            internalPlayer.setRawLongOption("audio-only-media", audioOnly ? 1 : 0);
        }
    }

    public String getUrl() {
        return url;
    }

    public void start() {
        if (internalPlayer != null) {
            internalPlayer.enableCaptureCache();
        } else {
            if (paramsBuilder == null) {
                paramsBuilder = new MediaParams.MediaParamsBuilder();
            }
            paramsBuilder.setReuseSurface(true);
        }
    }

    /*暂停*/
    public void pause() {
        // Only a playing engine is paused. targetState becomes PAUSED in every case, so a pause
        // made before prepare finishes stops onPrepared from moving forward.
        if (isInPlaybackState()) {
            if (internalPlayer.isPlaying()) {
                internalPlayer.pause();
                state = STATE_PAUSED;
            }
        }
        targetState = STATE_PAUSED;
    }

    public void setMuted(boolean muted) {
        // Example: setMuted(false) during mute-all leaves the sound off but records false, so
        // cancelMuteAll later unmutes this player.
        if (AudioFocusManager.isMuteAll()) {
            this.muted = true;
            internalPlayer.setMute(true);
            AudioFocusManager.putMuteState(this, muted);
        } else {
            this.muted = muted;
            internalPlayer.setMute(muted);
        }
    }

    public void stop() {
        if (isInPlaybackState()) {
            internalPlayer.start();
            state = STATE_STARTED;
        }
        targetState = STATE_STARTED;
    }

    public PlayerQoS getQoS() {
        if (internalPlayer != null) {
            return internalPlayer.getCurrentPlayerQoS();
        }
        return null;
    }

    public void reset() {
        internalPlayer.endCapture();
    }

    public void stopPlayback() {
        // Detaches the outputs and stops the engine, but keeps the engine object and the surface
        // fields so they can be used again. It then resets the state and every per-open setting,
        // so the next open starts from the defaults.
        LogUtils.logInfo(TAG, "stopPlayback----" + this);
        internalPlayer.setDisplay(null);
        internalPlayer.setSurface(null);
        internalPlayer.stopPlayer();
        state = STATE_IDLE;
        targetState = STATE_IDLE;
        buffering = false;
        url = null;
        speed = 1f;
        lastDuration = -1;
        muted = false;
        paramsBuilder = null;
        stringOptions.clear();
        longOptions.clear();
    }

    public int getCurrentPosition() {
        // Returns 0 before prepare finishes or after an error.
        if (isInPlaybackState()) {
            return (int) (internalPlayer.getCurrentPosition());
        }
        return 0;
    }

    public int getDuration() {
        // Returns -1 outside a playback state and stores the result in lastDuration in both cases;
        // the long is narrowed to int.
        long duration = -1;
        if (isInPlaybackState()) {
            duration = internalPlayer.getDuration();
            lastDuration = duration;
        } else {
            lastDuration = -1;
        }
        return (int) duration;
    }

    public int getIntProperty(String key) {
        return internalPlayer.probeLivePk(key);
    }

    public int getCurrentPlayerType() {
        return internalPlayer.getPlayerType();
    }

    public PlayerDyp2pQoS getP2pQoS(){
        if (internalPlayer != null) {
            return internalPlayer.getDyp2pQoS(1);
        }
        return null;
    }

    public long getDownloadSpeed() {
        return internalPlayer.getPlayTime();
    }

    public int getBufferedPosition() {
        // Negative engine values are clamped to 0.
        long desc = internalPlayer.getPlayableDuration();
        return (int) (desc < 0 ? 0 : desc);
    }

    public PlayerType getPlayerType() {
        return playerType;
    }

    public HashMap<String, Integer> getStats() {
        // Returns an empty map instead of null when there is no engine.
        if (internalPlayer != null) {
            return internalPlayer.getUserDBs();
        }
        return new HashMap<>();
    }

    public HashMap<Integer, UserPW> getUserPws() {
        if (internalPlayer != null) {
            return internalPlayer.getUserPWs();
        }
        return new HashMap<>();
    }

    public String getTag() {
        return tag;
    }

    public void switchLiveStream(String url, DYPlayerConst.PlayerOption option) {
        // The call is ignored outside a playback state; nothing is stored for later.
        if (!isInPlaybackState()) {
            LogUtils.logInfo(TAG, "switchLiveStream not Playing, return ");
            return;
        }
        internalPlayer.setVideoUrlOption(url, option);
    }

    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        // Null releases every output. A different texture releases the old outputs and wraps the
        // new texture in a Surface. The same texture keeps the existing Surface.
        if (surfaceTexture == null) {
            releaseSurfaces();
        } else if (surfaceTexture != this.surfaceTexture) {
            releaseSurfaces();
            this.surface = new Surface(surfaceTexture);
            LogUtils.logInfo(TAG, LogUtils.param("new Surface  ", this.surface).toJson());
        }
        LogUtils.logInfo(TAG, LogUtils.param("set new Surface", this.surface)
                .put("currentState", this.state)
                .toJson());
        this.surfaceTexture = surfaceTexture;
        // If an open was deferred, this reopens with the url field, and openVideo attaches the
        // surface. Otherwise the surface, possibly null, is attached to the engine now.
        if (targetState == STATE_PENDING_OPEN) {
            this.openVideo(url);
        } else {
            this.internalPlayer.setSurface(this.surface);
        }
    }

    public void setGLSurface(GLTextureHolder glSurface) {
        // Same flow as setSurfaceTexture, but the Surface wraps the holder's SurfaceTexture.
        if (glSurface == null) {
            releaseSurfaces();
        } else if (glSurface != this.glSurface) {
            releaseSurfaces();
            this.surface = new Surface(glSurface.getSurfaceTexture());
            LogUtils.logInfo(TAG, LogUtils.param("new Surface : ", this.surface).toJson());
        }
        LogUtils.logInfo(TAG, LogUtils.param("set new GLSurface", this.surface)
                .put("currentState", this.state)
                .toJson());
        this.glSurface = glSurface;
        if (targetState == STATE_PENDING_OPEN) {
            this.openVideo(url);
        } else {
            this.internalPlayer.setSurface(this.surface);
        }
    }

    public void setSurface(Surface surface) {
        // Any change first releases every output held, including a SurfaceHolder and the
        // SurfaceControl. The new Surface then belongs to this player and is released by a later
        // releaseSurfaces.
        if (surface != this.surface) {
            releaseSurfaces();
        }
        LogUtils.logInfo(TAG, LogUtils.param("set new Surface", surface)
                .put("currentState", this.state)
                .toJson());
        this.surface = surface;
        if (targetState == STATE_PENDING_OPEN) {
            this.openVideo(url);
        } else {
            this.internalPlayer.setSurface(this.surface);
        }
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
        // Uses setDisplay instead of setSurface; a changed holder also releases any Surface held.
        if (holder != this.surfaceHolder) {
            releaseSurfaces();
        }
        LogUtils.logInfo(TAG, LogUtils.param("set new Display", holder)
                .put("currentState", this.state)
                .toJson());
        this.surfaceHolder = holder;
        if (targetState == STATE_PENDING_OPEN) {
            this.openVideo(url);
        } else {
            this.internalPlayer.setDisplay(this.surfaceHolder);
        }
    }

    /**
     * Locks on this player. The engine is detached from a Surface before the Surface is released,
     * and from a SurfaceHolder before that reference is dropped. Texture references are only
     * dropped, not released.
     */
    public synchronized void releaseSurfaces() {
        LogUtils.logInfo(TAG, "release old Surface start ~ ");
        if (this.glSurface != null) {
            LogUtils.logInfo(TAG, "releaseSurface, clear mGLSurfaceTexture : " + this.glSurface);
            this.glSurface = null;
        }
        if (this.surfaceTexture != null) {
            LogUtils.logInfo(TAG, "releaseSurface, release mSurfaceTexture : " + this.surfaceTexture);
            this.surfaceTexture = null;
        }
        if (this.surface != null) {
            LogUtils.logInfo(TAG, "releaseSurface, release mSurface : " + this.surface);
            this.internalPlayer.setSurface(null);
            this.surface.release();
            this.surface = null;
        }
        if (this.surfaceHolder != null) {
            LogUtils.logInfo(TAG, "releaseSurface, clear mSurfaceHolder : " + this.surfaceHolder);
            this.internalPlayer.setDisplay(null);
            this.surfaceHolder = null;
        }
        // SurfaceControl exists only on API 29 and later, so the version check guards this
        // release.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && this.surfaceControl != null) {
            LogUtils.logInfo(TAG, "releaseSurface, release mSurfaceControl : " + this.surfaceControl);
            this.surfaceControl.release();
            this.surfaceControl = null;
        }
    }

    /**
     * Detaches the outputs from the engine but keeps them and does not release them, so
     * resetSurfaces can attach the same ones again.
     */
    public void clearSurface() {
        LogUtils.logInfo(TAG, "clearSurface start ~ ");
        if (this.surface != null) {
            LogUtils.logInfo(TAG, "clearSurface mSurface : " + this.surface);
            this.internalPlayer.setSurface(null);
        }
        if (this.surfaceHolder != null) {
            LogUtils.logInfo(TAG, "clearSurface mSurfaceHolder : " + this.surfaceHolder);
            this.internalPlayer.setDisplay(null);
        }
    }

    public void resetSurfaces() {
        LogUtils.logInfo(TAG, "resetSurface start ~ ");
        if (this.surface != null) {
            LogUtils.logInfo(TAG, "resetSurface mSurface : " + this.surface);
            this.internalPlayer.setSurface(this.surface);
        }
        if (this.surfaceHolder != null) {
            LogUtils.logInfo(TAG, "resetSurface mSurfaceHolder : " + this.surfaceHolder);
            this.internalPlayer.setDisplay(this.surfaceHolder);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public void reparentSurface(@Nullable SurfaceView surfaceView) {
        // The SurfaceControl is created on first use. With a view, it is attached under that
        // view's SurfaceControl, sized to the view and shown. With null, it is detached, set to
        // zero size and hidden, so the same control can move between views.
        if (surfaceControl == null) {
            createSurfaceControl();
        }
        SurfaceControl sc = surfaceControl;
        if (surfaceView == null) {
            new SurfaceControl.Transaction()
                    .reparent(sc, null)
                    .setBufferSize(sc, 0, 0)
                    .setVisibility(sc, false)
                    .apply();
        } else {
            AppLog.logInfo(TAG,"Singlee reparentSurfaceControl, surfaceView :" + surfaceView + ", DYMediaPlayer: " + this);
            SurfaceControl newParent = surfaceView.getSurfaceControl();
            new SurfaceControl.Transaction()
                    .reparent(sc, newParent)
                    .setBufferSize(sc, surfaceView.getWidth(), surfaceView.getHeight())
                    .setVisibility(sc, true)
                    .apply();
        }
    }

    public void seekTo(long position) {
        // A position past the duration is clamped to it; for example, seekTo(90000) with a
        // duration of 60000 seeks to 60000. Outside a playback state the position is only stored
        // in seekPosition.
        if (isInPlaybackState()) {
            long duration = internalPlayer.getDuration();
            if (position > duration) {
                position = duration;
            }
            internalPlayer.seekTo(position);
            seekPosition = 0;
            LogUtils.logInfo(TAG, "seekTo : " + position);
        } else {
            seekPosition = position;
            LogUtils.logInfo(TAG, "seekTo failed : " + position + ", state: " + state);
        }
    }

    public void setVolume(float leftVolume, float rightVolume) {
        if (internalPlayer != null) {
            internalPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    public VideoSize getVideoSize() {
        return new VideoSize(videoWidth, videoHeight);
    }

    public boolean isBuffering() {
        return buffering;
    }

    @Override
    public void onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        LogUtils.logError(TAG, "onError what:" + what + ", extra:" + extra);
        // Both fields become ERROR, so isInPlaybackState is false and later settings are stored
        // until the next open.
        state = STATE_ERROR;
        targetState = STATE_ERROR;
        if (listener != null) {
            listener.onError(iMediaPlayer, what, extra);
        }
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        LogUtils.logInfo(TAG, LogUtils.param("state", (Object) "success")
                .put("msg", "consume time for Prepared is " + (System.currentTimeMillis() - prepareStartTime))
                .toJson());
        state = STATE_PREPARED;
        // A pause requested during the open is kept; otherwise the target becomes STARTED.
        if (targetState != STATE_PAUSED) {
            targetState = STATE_STARTED;
        }
        // The client listener runs before a type-1 engine is moved forward below.
        if (listener != null) {
            listener.onPrepared(iMediaPlayer);
        }
        // With player type 1, stop() runs right after prepare unless a pause was requested; other
        // types stay in PREPARED here.
        if (internalPlayer.getPlayerType() == 1 && targetState != STATE_PAUSED) {
            stop();
        }
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        LogUtils.logInfo(TAG, "onCompletion duration:" + iMediaPlayer.getDuration());
        // COMPLETED still counts as a playback state, so position, seek and option calls keep
        // reaching the engine.
        state = STATE_COMPLETED;
        targetState = STATE_COMPLETED;
        if (listener != null) {
            listener.onCompletion(iMediaPlayer);
        }
    }

    public void setUserAgent(String userAgent) {
        if (paramsBuilder == null) {
            paramsBuilder = new MediaParams.MediaParamsBuilder();
        }
        paramsBuilder.setCacheKey(userAgent);
    }

    @Override
    public void onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        if (what != 600) {
            LogUtils.logInfo(TAG, "onInfo what:" + what + ", extra:" + extra);
        }
        // Buffering start and end set the buffering flag. Those two events and the two
        // rendering-start events are also sent through reportPlayerEvent, and every event then
        // goes to the listener.
        if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
            buffering = true;
            reportPlayerEvent(IMediaPlayer.MEDIA_INFO_BUFFERING_START);
        } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
            buffering = false;
            reportPlayerEvent(IMediaPlayer.MEDIA_INFO_BUFFERING_END);
        } else if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            reportPlayerEvent(IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START);
        } else if (what == IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START) {
            reportPlayerEvent(IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START);
        }
        if (listener != null) {
            listener.onInfo(iMediaPlayer, what, extra);
        }
    }

    private void reportPlayerEvent(int what) {
        // Only players with a PlayerType other than PLAYER_DEFAULT send events to PlayerListeners,
        // keyed by that type.
        if (playerType != PlayerType.PLAYER_DEFAULT) {
            PlayerListeners.dispatchEvent(playerType, what);
        }
    }

    @Override
    public void onInfoExt(DYPlayer mp, int msg, Object extraInfo) {
        // Goes to the listener registered for that message id; messages with no listener are
        // dropped.
        if (extInfoListeners != null && extInfoListeners.get(msg) != null) {
            extInfoListeners.get(msg).onExtInfo(msg, extraInfo);
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
        LogUtils.logInfo(TAG, "onBufferingUpdate percent:" + percent);
        if (listener != null) {
            listener.onBufferingUpdate(iMediaPlayer, percent);
        }
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        LogUtils.logInfo(TAG, "onSeekComplete");
        if (listener != null) {
            listener.onSeekComplete(iMediaPlayer);
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sar_num, int sar_den) {
        AppLog.logInfoWithTag(TAG, String.format(Locale.getDefault(), "onVideoSizeChanged: (%dx%d)", width, height));
        // Stores the size that getVideoSize returns, before the event is forwarded.
        this.videoWidth = width;
        this.videoHeight = height;
        if (listener != null) {
            listener.onVideoSizeChanged(iMediaPlayer, width, height, sar_num, sar_den);
        }
    }

    public void setVideoCodec(String option) {
        internalPlayer.captureCache(option);
    }

    /**
     * 开始抓拍
     *
     * @param captureParams 抓拍参数
     */
    public void startCapture(CaptureParams captureParams) {
        internalPlayer.beginCapture(captureParams);
    }

    /**
     * 设置播放速度
     *
     * @param speed 播放速度
     */
    public void setSpeed(float speed) {
        // Stored so the next openVideo passes it on, and also applied to the engine now.
        this.speed = speed;
        internalPlayer.setPlaybackRate(speed);
    }

    public void setLooping(boolean loop) {
        looping = loop;
        internalPlayer.setBackground(loop);
    }

    public void setKeepScreenOn(boolean keepScreenOn) {
        internalPlayer.disablePreReadOnPause(keepScreenOn);
    }

    /**
     * 设置自定义header
     */
    public void setHeaders(Map<String, String> headers) {
        // During playback the headers go to the engine at once; otherwise they go into the builder
        // for the next open.
        if (isInPlaybackState()) {
            internalPlayer.setDotInfo(headers);
        } else {
            if (paramsBuilder == null) {
                paramsBuilder = new MediaParams.MediaParamsBuilder();
            }
            paramsBuilder.setHttpHeaders(headers);
        }
    }

    public void setOption(String block) {
        if (paramsBuilder == null) {
            paramsBuilder = new MediaParams.MediaParamsBuilder();
        }
        paramsBuilder.setMode(block);
    }

    public void setPlayerOption(DYPlayerConst.PlayerOption option, String value) {
        // Applied at once during playback, otherwise stored in stringOptions for the next open; a
        // later value for the same key replaces the stored one.
        if (isInPlaybackState()) {
            internalPlayer.setStringOption(option, value);
        } else {
            stringOptions.put(option, value);
        }
    }

    public void setPlayerOptionLong(DYPlayerConst.PlayerOption option, long value) {
        // Same rule as setPlayerOption, but uses longOptions.
        if (isInPlaybackState()) {
            internalPlayer.setLongOption(option, value);
        } else {
            longOptions.put(option, value);
        }
    }

    public void setMediaMute(boolean mediaMute) {
        if (internalPlayer != null) {
            internalPlayer.enableAdvTimeStamp(mediaMute);
        }
    }

    public void setEnableStats(boolean enable) {
        if (paramsBuilder == null) {
            paramsBuilder = new MediaParams.MediaParamsBuilder();
        }
        paramsBuilder.setQuiet(enable);
    }

    public void setExtraFlag(boolean enable) {
        if (paramsBuilder == null) {
            paramsBuilder = new MediaParams.MediaParamsBuilder();
        }
        paramsBuilder.setExtraFlag(enable);
    }

    @Deprecated
    public void setLegacyOption(DYPlayerConst.PlayerOption option, String value) {
        // Unlike setPlayerOption, this always stores the value for the next open, even during
        // playback.
        stringOptions.put(option, value);
    }

    @Deprecated
    public void setLegacyOptionLong(DYPlayerConst.PlayerOption option, long value) {
        longOptions.put(option, value);
    }

    @Deprecated
    public void setInternalOption(String key, String value) {
        // A raw key option goes straight to the current engine and is not stored, so an engine
        // created later by reselectPlayer does not get it.
        if (internalPlayer != null) {
            internalPlayer.setRawStringOption(key, value);
        }
    }

    @Deprecated
    public void setInternalOptionLong(String key, long value) {
        if (internalPlayer != null) {
            internalPlayer.setRawLongOption(key, value);
        }
    }

    /**
     * 设置缓存时长
     */
    public void setBufferDuration(long duration) {
        if (paramsBuilder == null) {
            paramsBuilder = new MediaParams.MediaParamsBuilder();
        }
        paramsBuilder.setStartTime(duration);
    }

    public void setExtInfoListener(int msg, ExtInfoListener listener) {
        if (extInfoListeners == null) {
            extInfoListeners = new SparseArray<>();
        }
        // One listener per message id; registering again for the same id replaces the earlier
        // listener.
        extInfoListeners.put(msg, listener);
    }

    /**
     * Callback used by onInfoExt; it receives the message id and the engine's extra object
     * unchanged.
     */
    public interface ExtInfoListener {
        void onExtInfo(int msg, Object extraInfo);
    }

}
