/*
 * Drives a live-stream player for one room. The constructor gets the player for the subclass's
 * player type, hooks its callbacks and starts call and network monitoring. Stream addresses arrive
 * in onStreamData, may be rewritten through HTTP DNS, and are handed to the player; prepare and
 * start events then update the attached view and report QoS. Activity lifecycle, phone calls and
 * audio focus changes stop or reload playback, and shouldResume records that playback was stopped.
 * tryShowFloatWindow hands playback to a floating window and sets isFloating, which keeps
 * finishing or low memory from halting the player.
 */
package com.evmeto.module.liveplayer.mvp.presenter;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.WindowManager;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.player.IMediaPlayer;
import com.evmeto.lib.player.PlayerQoS;
import com.evmeto.live.proxy.core.LPManagerPolymer;
import com.evmeto.liveplayer.mvp.presenter.LiveIrregularPresenter;
import com.evmeto.module.base.provider.IModuleAppProvider;
import com.evmeto.module.liveplayer.DYLivePlayer;
import com.evmeto.module.liveplayer.common.FloatPermissionManager;
import com.evmeto.module.liveplayer.common.HttpDnsHelper;
import com.evmeto.module.liveplayer.common.LPVideoFloatManager;
import com.evmeto.module.liveplayer.common.PlayerNetworkManager;
import com.evmeto.module.liveplayer.common.RoomInfoManager;
import com.evmeto.module.liveplayer.common.config.PlayerConfig;
import com.evmeto.module.liveplayer.dot.amp.ApmManager;
import com.evmeto.module.liveplayer.dot.heart.LiveWatchTask;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;
import com.evmeto.module.liveplayer.model.bean.RoomRtmpInfo;
import com.evmeto.module.liveplayer.mvp.contract.IBasePlayerContract;
import com.evmeto.module.liveplayer.util.NotificationUtil;
import com.evmeto.module.liveplayer.util.PlayerUtils;
import com.evmeto.module.liveplayer.util.ProviderUtil;
import com.evmeto.sdk.player.PlayerType;
import com.evmeto.player.listener.SimpleMediaPlayerListener;

/**
 * 播放器控制的基类
 */

public abstract class BasePlayerPresenter extends LiveMvpPresenter<IBasePlayerContract.IBasePlayerView>
                        implements PlayerNetworkManager.OnPlayerCallListener, PlayerNetworkManager.OnPlayerNetworkListener,
        IBasePlayerContract.IBasePlayerPresenter {

    /**
     * Obtained in initPlayer from DYLivePlayer.getInstance for getPlayerType(); every playback
     * call in this class goes through it.
     */
    protected DYLivePlayer livePlayer;

    protected PlayerConfig playerConfig = new PlayerConfig();

    /**
     * Last stream info from onStreamData, cleared in onStreamStopped; while null, reportQos does
     * nothing and tryShowFloatWindow stops local playback instead of passing a stream on.
     */
    private RoomRtmpInfo roomRtmpInfo;

    /**
     * When true, playUrl turns on looping. Read from ProviderUtil.isSettingOn() at init and again
     * on stream stop, and can be overridden through setMobileNetwork.
     */
    protected boolean isMobileNetwork;

    private FlowTipsPresenter flowTipsPresenter;
    /**
     * Filled by getRoomPresenter; the watch-task listener reads this field directly, so heartbeat
     * data is dropped until getRoomPresenter has run once.
     */
    protected BaseRoomPresenter roomPresenter;

    private PlayerNetworkManager networkManager;

    /**
     * Set by stopPlayback and cleared when playUrl or switchRoomAndPlay starts a load; onCallEnd
     * and onActivityDestroyed read it to decide on reloading.
     */
    private boolean shouldResume;
    /**
     * Set when tryShowFloatWindow hands off to the float window and not reset in this class; while
     * set, a finishing pause and onLowMemory leave the player running.
     */
    private boolean isFloating;
    /**
     * One-shot flag: the next onStreamData still stores stream and room info but does not start
     * playback, then clears the flag.
     */
    private boolean skipNextLoad;

    /**
     * Set when focus is requested and by the focus listener; onActivityPaused checks it through
     * isAudioFocused before allowing background play.
     */
    private boolean hasAudioFocus;

    /**
     * Room that reload and reloadRoom replay; replaced on each switchRoomAndPlay.
     */
    private String roomId;
    /**
     * Focus changes are reposted to the main looper so the player and view are touched on the UI
     * thread; a gain reloads the room and a loss stops playback.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(final int focusChange) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_GAIN:
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                            BasePlayerPresenter.this.hasAudioFocus = true;
                            BasePlayerPresenter.this.reload();
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS:
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            BasePlayerPresenter.this.hasAudioFocus = true;
                            BasePlayerPresenter.this.stopPlayback();
                            break;
                    }
                }
            });
        }
    };

    public BasePlayerPresenter(Context context, String roomId) {
        super(context);
        this.roomId = roomId;
        initPlayer();
        // Binds the hardware volume keys to the music stream, the same stream requested in
        // requestAudioFocus.
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // The network manager calls back into onCallStart, onCallEnd and the network listener;
        // monitoring is stopped in onActivityDestroyed and onLowMemory.
        networkManager = new PlayerNetworkManager(context);
        networkManager.setCallListener(this);
        networkManager.setNetworkListener(this);
        networkManager.startMonitoring();
    }

    @Override
    public void attachView(IBasePlayerContract.IBasePlayerView view) {
        super.attachView(view);
        getView().setPresenter(this);
        // Buffering events that arrive with no view attached are dropped by the isViewAttached
        // checks, so the indicator is synced with the player's state here.
        if (livePlayer.isBuffering()) {
            getView().showBuffering();
        }
    }

    /**
     * Runs from the constructor before any view is attached, which is why the listeners below
     * guard view access with isViewAttached.
     */
    private void initPlayer() {
        isMobileNetwork = ProviderUtil.isSettingOn();
        livePlayer = DYLivePlayer.getInstance(getPlayerType());
        livePlayer.setAudioMuted(false);

        // The heartbeat task may be absent; when present, its timestamp and meta data go to the
        // room presenter to update danmu servers.
        if (livePlayer.watchTask != null) {
            livePlayer.watchTask.setListener(new LiveWatchTask.PlayerHeartPointListener() {
                @Override
                public void onDataReady(String[] timestampAndMeta) {
                    if (roomPresenter != null) {
                        roomPresenter.updateDanmuServers(timestampAndMeta);
                    }
                }
            });
        }

        livePlayer.setListener(new SimpleMediaPlayerListener() {

            @Override
            public void onPrepared(IMediaPlayer mp) {
                super.onPrepared(mp);
                BasePlayerPresenter.this.onPrepared();
            }

            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int what, int extra) {
                super.onVideoSizeChanged(mp, what, extra);
                // Info code 3 counts as playback start; 10002 counts only when the player is
                // audio-only; 701 and 702 show and hide the buffering indicator; other codes are
                // ignored.
                if (what == 3) {
                    onPlayStart();
                } else if (what == 10002) {
                    if (livePlayer.isAudioOnly()) {
                        onPlayStart();
                    }
                } else if (what == 701) {
                    if (isViewAttached()) {
                        getView().showBuffering();
                    }
                } else if (what == 702) {
                    if (isViewAttached()) {
                        getView().hideBuffering();
                    }
                }

            }

            @Override
            public void onError(IMediaPlayer mp, int framework_err, int impl_err) {
                super.onError(mp, framework_err, impl_err);
                onPlayerError(framework_err, impl_err);
            }

            @Override
            public void onSarChanged(IMediaPlayer mp, int den, int num, int par_den, int par_num) {
                super.onSarChanged(mp, den, num, par_den, par_num);
                // Passes den and num on as width and height to the abstract onVideoSizeChanged.
                BasePlayerPresenter.this.onVideoSizeChanged(den, num);
            }
        });
    }

    /**
     * Default handling ignores both error codes and stops playback, which sets shouldResume;
     * subclasses can override.
     */
    public void onPlayerError(int frameworkError, int implError) {
        stopPlayback();
    }

    /**
     * Reached from the start signal in the player listener; hides cover and error and reports QoS,
     * or does nothing with no view attached.
     */
    public void onPlayStart() {
        // 开始播放
        if (!isViewAttached()) {
            return;
        }
        getView().hideCover();
        getView().hideError();
        reportQos(livePlayer.getQoS());
    }


    /**
     * Pushes the current room info to the player once prepared; only audio-only streams are
     * started explicitly here.
     */
    protected void onPrepared() {
        if (!isViewAttached()) {
            return;
        }
        RoomInfoManager roomInfoManager = LPManagerPolymer.getObject(getActivity(), RoomInfoManager.class);
        if (roomInfoManager != null) {
            livePlayer.reportRoomInfo(roomInfoManager.getRoomInfo());
        }
        if (livePlayer.isAudioOnly()) {
            livePlayer.start();
        }
        // 准备完成
    }

    @Override
    public void onActivityStopped() {
        super.onActivityStopped();
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // 后台播放功能逻辑
    @Override
    public void onActivityDestroyed() {
        // When background play was on, it is turned off and the notification is cancelled; audio
        // focus is then released and network monitoring stopped.
        super.onActivityDestroyed();
        if (livePlayer.isPlayInBackground()) {
            updateNotification(false);
        }
        if (shouldResume) {
            reload();
        }
        abandonAudioFocus();
        networkManager.stopMonitoring();
    }

    @Override
    public void onActivityPaused() {
        super.onActivityPaused();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // A finishing activity stops the player unless it was handed to the float window.
        // Otherwise playback continues with a notification only when background play and the app
        // setting are on and audio focus is held; any failed condition stops playback.
        if (getActivity().isFinishing()) {
            if (!isFloating) {
                livePlayer.onPause();
                stopPlayback();
            }
            return;
        }

        if (ProviderUtil.isBackgroundPlayEnabled() && ProviderUtil.isAppEnabled() && isAudioFocused()) {
            updateNotification(true);
        } else {
            stopPlayback();
        }
    }

    @Override
    public void onLowMemory() {
        // Focus is released and monitoring stopped first; the player is stopped and released only
        // when not floating.
        abandonAudioFocus();
        super.onLowMemory();
        networkManager.stopMonitoring();
        if (!isFloating) {
            stopPlayback();
            livePlayer.release();
        }
    }

    /**
     * With show=true the notification is posted and background play marked only if room info
     * exists and the player is playing; with show=false both are cleared unconditionally.
     */
    private void updateNotification(boolean show) {
        if (show) {
            RoomInfoBean roomInfo = LPManagerPolymer.getObject(getActivity(), RoomInfoManager.class).getRoomInfo();
            if (roomInfo != null && livePlayer.isPlaying()) {
                NotificationUtil.showBackgroundNotification(getActivity(), roomInfo, getRoomPresenter().isLinkPking());
                livePlayer.setPlayInBackground(true);
            }
        } else {
            livePlayer.setPlayInBackground(false);
            NotificationUtil.cancelNotification(getActivity());
        }
    }

    @Override
    public void onStreamStopped() {
        super.onStreamStopped();
        // 重置播放状态
        roomRtmpInfo = null;
        livePlayer.onStart();
        // Re-reads the setting, discarding any value set through setMobileNetwork.
        isMobileNetwork = ProviderUtil.isSettingOn();
    }

    @Override
    public void onStreamStarted() {
        super.onStreamStarted();
        RoomInfoManager roomInfoManager = LPManagerPolymer.getObject(getActivity(), RoomInfoManager.class);
        livePlayer.reportRoomInfo(roomInfoManager.getRoomInfo());
    }

    @Override
    public void onStreamData(Object data) {
        super.onStreamData(data);
        // 播放地址准备完毕
        roomRtmpInfo = ((RoomRtmpInfo) data);
        livePlayer.setRtmpInfo(roomRtmpInfo);

        RoomInfoManager roomInfoManager = LPManagerPolymer.getObject(getActivity(), RoomInfoManager.class);
        if (roomInfoManager != null) {
            livePlayer.reportRoomInfo(roomInfoManager.getRoomInfo());
        }
        // Consuming the flag here means one setSkipNextLoad call skips exactly one load. Past this
        // point, the player's play flag chooses changeStream on the direct video URL over the
        // room-change path.
        if (skipNextLoad) {
            skipNextLoad = false;
            return;
        }

        // 加载播放地址
        if (livePlayer.isPlayFlag()) {
            // 播放DirectUrl
            playDirectUrl(resolveUrl(roomRtmpInfo.getVideoUrl()));
        } else {
            // 播放Rtmp流
            if (TextUtils.isEmpty(((RoomRtmpInfo) data).mixedUrl)) {
                // A non-empty mixedUrl is preferred; for example, an empty mixedUrl falls back to
                // getVideoUrl(). Both paths pass through resolveUrl.
                playUrl(resolveUrl(roomRtmpInfo.getVideoUrl()));
            } else {
                playUrl(resolveUrl(roomRtmpInfo.mixedUrl));
            }
        }
    }

    /**
     * Rewrites the URL through HttpDnsHelper only when the app provider is found through DYRouter
     * and reports HTTP DNS enabled; otherwise the URL is returned unchanged.
     */
    private String resolveUrl(String url) {
        IModuleAppProvider moduleAppProvider = DYRouter.getInstance().navigation(IModuleAppProvider.class);
        if (moduleAppProvider != null && moduleAppProvider.isHttpDnsEnabled()) {
            return HttpDnsHelper.getInstance().convertUrl(url);
        }
        return url;
    }


    public void setSkipNextLoad() {
        skipNextLoad = true;
    }

    /**
     * Closes four APM start-up actions tagged with this room's hash, two of them carrying the room
     * id and a CDN summary built from stream info, QoS and orientation; skipped when stream info,
     * room manager or QoS is missing.
     */
    private void reportQos(PlayerQoS qos) {
        RoomInfoManager roomInfoManager = LPManagerPolymer.getObject(getActivity(), RoomInfoManager.class);
        if (roomRtmpInfo == null || roomInfoManager == null || qos == null) {
            return;
        }
        String roomTaggedObjectHash = ApmManager.getTaggedObjectHash(getActivity(), roomRtmpInfo.roomId);
        String cdnDot = ApmManager.buildCdnDot(roomRtmpInfo, qos, roomInfoManager.isVertical());
        ApmManager.getInstance().finishAction("rml_fs_c|prf_pl_ss", roomTaggedObjectHash, "0");
        ApmManager.getInstance().finishAction("rml_fs_h|prf_pl_ss", roomTaggedObjectHash, "0");
        ApmManager.getInstance().finishAction("rml_fs_c|prf_pl_co|1", roomTaggedObjectHash, "0", roomRtmpInfo.roomId, cdnDot);
        ApmManager.getInstance().finishAction("rml_fs_h|prf_pl_ho|1", roomTaggedObjectHash, "0", roomRtmpInfo.roomId, cdnDot);
    }

    public void setMobileNetwork(boolean isMobileNetwork) {
        this.isMobileNetwork = isMobileNetwork;
    }

    /**
     * Clears shouldResume because a load is starting, loops only on mobile network, changes the
     * room stream, unmutes and takes audio focus.
     */
    private void playUrl(String url) {
        shouldResume = false;
        livePlayer.setLooping(isMobileNetwork);
        livePlayer.changeRoom(url);
        livePlayer.setMute(false);
        requestAudioFocus();
    }

    /**
     * Unlike playUrl, leaves looping and shouldResume untouched.
     */
    private void playDirectUrl(String directUrl) {
        livePlayer.changeStream(directUrl);
        livePlayer.setMute(false);
        requestAudioFocus();
    }

    public void switchRoom(String roomId) {
        switchRoomAndPlay(roomId, true);
    }

    public void switchRoomAndPlay(String roomId, boolean fromUser) {
        this.roomId = roomId;
        livePlayer.onResume();
        getView().hideError();
        getFlowTipsPresenter().hideTips();

        // When shouldShowDataWarning is true, the tips are shown and no stream is requested;
        // playback waits until the tips are dismissed.
        if (PlayerUtils.shouldShowDataWarning()) {
            getFlowTipsPresenter().showTips();
            return;
        }

        // The stream request goes out only when free flow is available, else a network error is
        // shown; fromUser is passed on to the room presenter.
        if (PlayerUtils.isFreeFlowAvailable()) {
            shouldResume = false;
            getRoomPresenter().startPlay(roomId, fromUser);
        } else {
            getView().showNetworkError();
        }
    }

    protected FlowTipsPresenter getFlowTipsPresenter() {
        if (flowTipsPresenter == null) {
            flowTipsPresenter = new FlowTipsPresenter(getActivity(), this);
        }
        return flowTipsPresenter;
    }

    /**
     * Looked up from LPManagerPolymer and cached; while the lookup returns null, each call retries
     * it.
     */
    protected BaseRoomPresenter getRoomPresenter() {
        if (roomPresenter == null) {
            roomPresenter = LPManagerPolymer.getObject(getActivity(), BaseRoomPresenter.class);
        }
        return roomPresenter;
    }

    /**
     * Marks shouldResume so call-end and destroy handling know playback was interrupted, then
     * stops the player and cancels the room presenter's pending stream request.
     */
    public void stopPlayback() {
        shouldResume = true;
        livePlayer.stopPlayback();
        getRoomPresenter().cancelStreamRequest();
    }

    @Override
    public void reload() {
        reloadRoom(true);
    }

    /**
     * stopPlayback sets shouldResume, and switchRoomAndPlay clears it again only when the request
     * actually goes out; danmu is reconnected afterwards.
     */
    public void reloadRoom(boolean isFirstOpen) {
        stopPlayback();
        switchRoomAndPlay(roomId, isFirstOpen);
        refreshRoomState();
    }

    @Override
    public void setSurfaceTexture(SurfaceTexture surface) {
        livePlayer.setSurfaceTexture(surface);
    }

    /**
     * Returns without reloading when the app setting is on and the player is not marked as playing
     * in background; otherwise reloads the room.
     */
    protected void replayIfNeeded() {
        if (ProviderUtil.isAppEnabled() && !livePlayer.isPlayInBackground()) {
            return;
        }
        reload();
    }

    @Override
    public void onCallStart() {
        // A player that is already paused is left as is, so shouldResume keeps its earlier value.
        if (!livePlayer.isPaused()) {
            stopPlayback();
        }
    }

    @Override
    public void onCallEnd() {
        // Replays only if playback had been stopped, for example by onCallStart, and
        // replayIfNeeded agrees.
        if (shouldResume) {
            replayIfNeeded();
        }
    }

    public boolean isPlaying() {
        return livePlayer.isPlaying();
    }

    /**
     * Prepared means the player reports being in a playback state, not merely that onPrepared has
     * fired.
     */
    public boolean isPrepared() {
        return livePlayer.isInPlaybackState();
    }

    public void updateAspectRatio(int aspectRatio) {
        if (isViewAttached()) {
            getView().setAspectRatio(aspectRatio);
        }
    }

    protected abstract PlayerType getPlayerType();

    @Override
    public abstract void onStateChanged(int status);

    private void refreshRoomState() {
        // Looks the presenter up fresh each time rather than using the cached field.
        BaseRoomPresenter roomPresenter = LPManagerPolymer.getObject(getActivity(), BaseRoomPresenter.class);
        if (roomPresenter != null) {
            roomPresenter.connectDanmu();
        }
    }

    /**
     * Returns false only when overlay permission is missing, after requesting it; every other
     * early exit returns true without floating, for instance when no view is attached or nothing
     * is playing.
     */
    public boolean tryShowFloatWindow() {
        if (!isViewAttached()) {
            return true;
        }
        if (!ProviderUtil.isFloatWindowEnabled()) {
            return true;
        }

        if (!livePlayer.isPlaying()) {
            return true;
        }

        if (!FloatPermissionManager.hasPermission(getActivity())) {
            FloatPermissionManager.requestPermission(getActivity());
            return false;
        }

        RoomInfoBean info = LPManagerPolymer.getObject(getActivity(), RoomInfoManager.class).getRoomInfo();
        if (info == null) {
            return true;
        }

        LiveIrregularPresenter presenter = LPManagerPolymer.getObject(getActivity(), LiveIrregularPresenter.class);
        // Floating is refused while irregular mode is active or its window is showing.
        if (presenter != null && presenter.isIrregularMode()) {
            return true;
        }
        if (presenter != null && presenter.isIrregularShowing()) {
            return true;
        }

        RoomRtmpInfo rtmpInfo = null;
        // With no stream info or a mixed URL, local playback stops, the surface is detached, the
        // view is marked floating and the float window gets null stream info; otherwise the
        // current stream info is passed on.
        if (roomRtmpInfo == null || roomRtmpInfo.isMixUrl()) {
            stopPlayback();
            livePlayer.setSurfaceTexture(null);
            getView().setFloating(true);
        } else {
            rtmpInfo = roomRtmpInfo;
        }
        LPVideoFloatManager.getInstance().startFloat(info, rtmpInfo, false);
        isFloating = true;
        return true;
    }

    public abstract void onVideoSizeChanged(int width, int height);

    /**
     * Requests lasting focus on the music stream and records it as held; audio goes to the
     * speakerphone unless a wired headset or Bluetooth A2DP is active, and exceptions from
     * setSpeakerphoneOn are only printed.
     */
    private void requestAudioFocus() {
        AudioManager am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            hasAudioFocus = true;
            //如果没插耳机就开扬声器
            if (am.isWiredHeadsetOn() || am.isBluetoothA2dpOn()) {
                return;
            }
            try {
                am.setSpeakerphoneOn(true);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same listener instance that requestAudioFocus registered, which the AudioManager
     * needs to match the earlier request.
     */
    private void abandonAudioFocus() {
        AudioManager am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.abandonAudioFocus(audioFocusListener);
        }
    }

    /**
     * Read by onActivityPaused to decide between background play and stopping.
     */
    public boolean isAudioFocused() {
        return hasAudioFocus;
    }
}
