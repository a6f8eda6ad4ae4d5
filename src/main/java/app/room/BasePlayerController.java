package app.room;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.evmeto.lib.player.IMediaPlayer;
import com.evmeto.liveplayer.mvp.presenter.LiveIrregularPresenter;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;
import com.evmeto.module.liveplayer.model.bean.RoomRtmpInfo;
import com.evmeto.module.liveplayer.mvp.password.PasswordRoomPresenter;
import com.evmeto.sdk.player.PlayerType;

import app.beldafen.LiveFloatManager;
import app.beldafen.RoomInfoHolder;
import app.live.view.PlayerControlView;
import app.liveplayer.LivePlayerView2;
import app.player.util.ModuleNavigator;
import app.player.util.PlaybackNotificationHelper;
import eventbus.ContextStore;
import listener.ErrorListener;
import room.config.PlayerConfig;
import video.texture.GLTextureHolder;

/**
 * The player views show loading with startPlayer(), hide it with stopPlayer() and show the error
 * view (with its retry) with pausePlayer().
 *
 * Drives the room's player: hands it the view's surface, plays the stream the room presenter
 * fetched (bus onResult), shows loading until the first frame, and reports player errors and
 * events to the subclasses.
 */
public abstract class BasePlayerController extends BasePresenter<PlayerControlView.PlayerView>
        implements PlayerControlView.PlayerCallback, ErrorListener {

    public static final int EVENT_VIDEO_RENDERING_START = 3;
    public static final int EVENT_BUFFERING_START = 701;
    public static final int EVENT_BUFFERING_END = 702;
    public static final int EVENT_AUDIO_RENDERING_START = 10002;

    public final String roomId;
    public final PlayerConfig playerConfig = new PlayerConfig();
    public final LivePlayerView2 player;
    public RoomPresenter roomPresenter;
    public RoomPresenter presenter;
    public PasswordRoomPresenter passwordPresenter;
    public boolean hardDecode = true;
    public boolean retryEnabled = true;
    public boolean ignoreDisplay;
    public boolean passwordShown;
    public String url;
    public RoomRtmpInfo rtmpInfo;
    /** Set once the stream went on in the float window; the room then leaves the player playing. */
    public boolean floating;

    public BasePlayerController(Context context, String roomId) {
        super(context);
        this.roomId = roomId;
        player = LivePlayerView2.getInstance(getPlayerType());
        player.setPlayerListener(this);
    }

    public abstract PlayerType getPlayerType();

    public RoomPresenter getPresenter() {
        return roomPresenter != null ? roomPresenter : presenter;
    }

    public RoomPresenter getRoomPresenter() {
        return getPresenter();
    }

    /**
     * The controller also plays audio sources and is told when playback stopped.
     */
    public BasePlayerController getPlaybackController() {
        return this;
    }

    public BasePlayerController getPlayerHost() {
        return this;
    }

    @Override
    public void attachView(PlayerControlView.PlayerView view) {
        super.attachView(view);
        view.setPlayerCallback(this);
        onPlayerViewReady(view);
    }

    public void onPlayerViewReady(PlayerControlView.PlayerView view) {
    }

    @Override
    public void onReady() {
        resumePlayback();
    }

    // Room and stream

    /**
     * Fetches the room's stream; it arrives through the bus as onResult.
     */
    public void loadRoom(String roomId) {
        if (isViewAttached()) {
            getView().startPlayer();
        }
        RoomPresenter roomPresenter = getRoomPresenter();
        if (roomPresenter != null) {
            roomPresenter.fetchRtmp(roomId, false);
        }
    }

    public void bindRoom(String roomId) {
        loadRoom(roomId);
    }

    /**
     * The stream info came with the intent: its result follows through the bus.
     */
    public void startPlayback() {
        if (isViewAttached()) {
            getView().startPlayer();
        }
    }

    @Override
    public void onNetworkChanged() {
        super.onNetworkChanged();
        RoomInfoHolder holder = ContextStore.getInstance(getActivity(), RoomInfoHolder.class);
        RoomInfoBean roomInfo = holder == null ? null : holder.getRoomInfo();
        if (roomInfo != null) {
            player.setRoomInfo(roomInfo);
        }
    }

    @Override
    public void onResult(Object result) {
        super.onResult(result);
        if (!(result instanceof RoomRtmpInfo)) {
            return;
        }
        RoomRtmpInfo rtmpInfo = (RoomRtmpInfo) result;
        this.rtmpInfo = rtmpInfo;
        player.setRtmpInfo(rtmpInfo);
        if (playerConfig.isAudioOnly()) {
            return;
        }
        String streamUrl = TextUtils.isEmpty(rtmpInfo.mixedUrl) ? rtmpInfo.getVideoUrl() : rtmpInfo.mixedUrl;
        // A password room waits behind its prompt until the server lets it play (rss rtv=0).
        RoomPresenter roomPresenter = getRoomPresenter();
        if (roomPresenter != null && roomPresenter.passwordPresenter.isSupported(rtmpInfo)) {
            url = streamUrl;
            showPasswordView();
            return;
        }
        playStream(streamUrl);
    }

    public void onRoomError(String error) {
        stopPlayback();
        if (isViewAttached()) {
            getView().stopPlayer();
        }
    }

    public void onLiveEnd() {
        stopPlayback();
        if (isViewAttached()) {
            getView().stopPlayer();
        }
    }

    // Playback

    private void playStream(String url) {
        this.url = url;
        if (!isViewAttached()) {
            return;
        }
        getView().startPlayer();
        if (playerConfig.isAudioOnly()) {
            player.openAudio(url);
        } else {
            player.startPlaybackUrl(url);
        }
    }

    public void startPlay(String url) {
        startPlay(url, false);
    }

    public void startPlay(String url, boolean isRepeat) {
        player.setLooping(isRepeat);
        playStream(url);
    }

    public void setAudioSource(String audioUrl) {
        playStream(audioUrl);
    }

    public void stopAudio() {
        player.stopPlayback();
    }

    public void resumePlayback() {
        if (!TextUtils.isEmpty(url) && !player.isPlayingInternal()) {
            playStream(url);
        }
    }

    public boolean isPlayerReady() {
        return player.isInPlaybackState();
    }

    /**
     * The line panel calls this after a line or rate was picked (the old reloadRoom(isFirstOpen)):
     * the stream is asked again with the saved line and rate.
     */
    public void setRetryEnabled(boolean retryEnabled) {
        this.retryEnabled = retryEnabled;
        stopPlayback();
        loadRoom(roomId);
    }

    public void setHardDecode(boolean hardDecode) {
        this.hardDecode = hardDecode;
    }

    public void setAspectRatio(int ratio) {
        playerConfig.setVideoAspectRatio(ratio);
        if (isViewAttached()) {
            getView().setAspectRatio(ratio);
        }
    }

    public boolean isPlaying() {
        return player.isPlayingInternal();
    }

    public void play() {
        resumePlayback();
    }

    public void pausePlayback() {
        player.pause();
    }

    public void stopPlayback() {
        player.stopPlayback();
    }

    public void reload() {
        String current = url;
        stopPlayback();
        if (!TextUtils.isEmpty(current)) {
            playStream(current);
        }
    }

    public void releasePlayback() {
        stopPlayback();
        url = null;
    }

    public void release() {
        releasePlayback();
    }

    public void resetState() {
        releasePlayback();
        showPlayerLoading();
    }

    public void onPlaybackStopped() {
        if (isViewAttached()) {
            getView().pausePlayer();
        }
    }

    public void showPlayerLoading() {
        if (isViewAttached()) {
            getView().startPlayer();
        }
    }

    public void hidePlayerLoading() {
        if (isViewAttached()) {
            getView().stopPlayer();
        }
    }

    /**
     * Leaving the room hands a playing stream to the float window when the float setting is on.
     * False only when the overlay permission has just been asked for: the room then stays open.
     */
    public boolean isExitAllowed() {
        if (!isViewAttached() || !ModuleNavigator.isSettingSet() || !player.isPlayingInternal()) {
            return true;
        }
        if (!Settings.canDrawOverlays(getActivity())) {
            getActivity().startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getActivity().getPackageName())));
            return false;
        }
        RoomInfoBean info = ContextStore.getInstance(getActivity(), RoomInfoHolder.class).getRoomInfo();
        if (info == null) {
            return true;
        }
        // No float window while the violation or anchor-away notice covers the room.
        LiveIrregularPresenter irregular = ContextStore.getInstance(getActivity(), LiveIrregularPresenter.class);
        if (irregular != null && (irregular.isPlayerAvailable() || irregular.isLandscapeAvailable())) {
            return true;
        }
        // Without stream info, or with a mixed (link-mic) stream, the float window asks for the
        // stream itself and the room's playback stops.
        RoomRtmpInfo handOver = rtmpInfo;
        if (handOver == null || handOver.isMixUrl()) {
            handOver = null;
            stopPlayback();
        }
        LiveFloatManager.getInstance().show(info, handOver, false);
        floating = true;
        return true;
    }

    public boolean canExit() {
        return isExitAllowed();
    }

    public boolean canGoBack() {
        return isExitAllowed();
    }

    public void onNetworkStateChanged(int type) {
        if (type == -1) {
            stopPlayback();
        } else {
            resumePlayback();
        }
    }

    public int getVideoMode() {
        return playerConfig.getVideoAspectRatio();
    }

    // Surfaces

    public void setDisplay(SurfaceHolder holder) {
        if (!ignoreDisplay) {
            player.setSurfaceHolder(holder);
        }
    }

    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    public void setTextureHolder(GLTextureHolder holder) {
        player.setGLSurface(holder);
    }

    public void attachPlayerView(GLTextureHolder holder) {
        setTextureHolder(holder);
    }

    public void setPlayer(GLTextureHolder holder) {
        setTextureHolder(holder);
    }

    // Password room

    public void attachPresenter(PasswordRoomPresenter passwordPresenter) {
        this.passwordPresenter = passwordPresenter;
    }

    public void showPasswordView() {
        passwordShown = true;
        stopPlayback();
    }

    public void dismissPasswordView() {
        if (passwordShown) {
            passwordShown = false;
            resumePlayback();
        }
    }

    // Player events

    public void onError(int what, int extra) {
        stopPlayback();
    }

    public void onPlayerEvent(int event, int value) {
    }

    public void onPlayerInfo(int event, int value) {
    }

    public void onVideoSizeChanged(int width, int height) {
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // DYMediaPlayer's stop() is the call that starts a prepared player
        player.stop();
    }

    @Override
    public void onInfo(IMediaPlayer mp, int what, int extra) {
        if (what == EVENT_VIDEO_RENDERING_START
                || (what == EVENT_AUDIO_RENDERING_START && playerConfig.isAudioOnly())
                || what == EVENT_BUFFERING_END) {
            hidePlayerLoading();
        } else if (what == EVENT_BUFFERING_START) {
            showPlayerLoading();
        }
        onPlayerInfo(what, extra);
    }

    @Override
    public void onError(IMediaPlayer mp, int what, int extra) {
        onError(what, extra);
        onPlayerEvent(what, extra);
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
        onVideoSizeChanged(width, height);
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
    }

    /**
     * The room's screen stopped (onStop): with the app gone to the background and the
     * background-play setting on, a playing stream goes on with the notification.
     */
    @Override
    public void onBufferChanged() {
        super.onBufferChanged();
        if (getActivity().isFinishing() || floating) {
            return;
        }
        RoomInfoBean info = ContextStore.getInstance(getActivity(), RoomInfoHolder.class).getRoomInfo();
        if (ModuleNavigator.isSettingActive() && ModuleNavigator.isAppEnabled() && info != null
                && player.isPlayingInternal()) {
            PlaybackNotificationHelper.showPlaybackNotification(getActivity(), info, getRoomPresenter().isLinkMicRunning());
        }
    }

    /** Back in the room's screen (onResume): the notification goes. */
    @Override
    public void onPlayStop() {
        super.onPlayStop();
        PlaybackNotificationHelper.cancelNotification(getActivity());
    }

    @Override
    public void onHide() {
        PlaybackNotificationHelper.cancelNotification(getActivity());
        if (!floating) {
            releasePlayback();
        }
        super.onHide();
    }

    @Override
    public void onRetry() {
        url = null;
    }
}
