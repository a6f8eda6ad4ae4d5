/*
 * Shared presenter for the floating live-room player. The constructor builds the float window
 * helper, the danmu presenter and the network/call monitor, then obtains the player for the
 * subclass's getPlayerType() and wires its events into the overridable hooks. onStart pauses, asks
 * RoomRequests for the room's stream info, and on success opens the URL either as audio (room type
 * "1") or as live playback. Network, call and error events all funnel into onPause and onStart,
 * which share retryPending and playSubscription. onStop saves the float position and scale and
 * releases the player unless openPlayerActivity already handed playback to a full activity.
 */
package player3;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.liveplayer.LivePlayerView2;
import app.logger.AppLog;
import app.player.VideoSize;
import app.player.util.FreeFlowHelper;
import app.player.util.ModuleNavigator;
import app.player2.BasePlayerContract;
import app.beldafen.NetworkStateMonitor;
import app.util.ScreenUtils;
import app.util.ToastUtils;

import com.evmeto.lib.player.IMediaPlayer;
import com.evmeto.liveplayer.activity.PlayerActivity;
import com.evmeto.liveplayer.audio.activity.AudioPlayerActivity;
import com.evmeto.liveplayer.mobile.activity.MobilePlayerActivity;
import com.evmeto.liveplayer.pip.mvp.presenter.FloatDanmuPresenter;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;
import com.evmeto.module.liveplayer.model.bean.RoomRtmpInfo;
import com.evmeto.sdk.player.PlayerType;

import norlalio.NorlaLioWindow;

import event.PlayerEventAdapter;

import live.api.RoomRequests;

import mvp.BasePresenter;

import room.config.PlayerConfig;

import rx.Subscription;

import rxutil.SimpleSubscriber;

import freeflow.core.DeviceUtils;

import app.player.config.DecodeConfig;

public abstract class BasePlayerPresenter
        extends BasePresenter<BasePlayerContract.BasePlayerView>
        implements BasePlayerContract.PlayerLifecycleCallback, NetworkStateMonitor.CallStateListener,
        NetworkStateMonitor.NetworkStateListener {

    public Context context;
    public NetworkStateMonitor playerManager;
    public LivePlayerView2 player;
    /**
     * Float window state: updateDisplaySize reads the last position from it, LivePlayerPresenter
     * reads the scale level and direction, and onStop writes all three.
     */
    public PlayerConfig viewState = new PlayerConfig();
    public RoomInfoBean roomInfo;
    public RoomRtmpInfo rtmpInfo;
    public NorlaLioWindow displayHelper;
    public FloatDanmuPresenter danmuPresenter;
    /**
     * Set by openPlayerActivity; once true, onStop leaves the player unreleased so the launched
     * activity can keep using it.
     */
    public boolean started;
    /**
     * Every onPause sets this to true, and onCallEnded restarts playback only when it is set.
     */
    public boolean retryPending;
    /**
     * Pending stream-info request, which cancelSubscription unsubscribes on pause so a late result
     * no longer reaches onNext and starts playback.
     */
    public Subscription playSubscription;

    public BasePlayerPresenter(Context context, RoomInfoBean roomInfo, RoomRtmpInfo rtmpInfo) {
        this.context = context;
        this.roomInfo = roomInfo;
        this.rtmpInfo = rtmpInfo;
        this.displayHelper = new NorlaLioWindow(context);
        this.danmuPresenter = new FloatDanmuPresenter(roomInfo);
        this.playerManager = new NetworkStateMonitor(context);
        this.playerManager.setCallListener(this);
        this.playerManager.setNetworkListener(this);
        // initPlayer calls the abstract getPlayerType before any subclass constructor body runs,
        // so that method may only rely on fields assigned above, such as roomInfo.
        initPlayer();
        this.player.setRoomInfo(roomInfo);
        this.player.setRtmpInfo(rtmpInfo);
        this.danmuPresenter.joinRoom();
    }

    public abstract PlayerType getPlayerType();

    private void initPlayer() {
        player = LivePlayerView2.getInstance(getPlayerType());
        player.setPlayerListener(new PlayerEventAdapter() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                super.onPrepared(mp);
                onPlayerPrepared();
            }

            @Override
            public void onInfo(IMediaPlayer mp, int what, int extra) {
                super.onInfo(mp, what, extra);
                // The buffering checks and the rendering checks are two separate chains, so a
                // rendering code is still tested after the buffering chain.
                if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    onBuffering();
                } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    onBufferEnd();
                }
                if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    onPlaybackStart();
                } else if (what == IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START) {
                    // Video rendering start always counts as playback start, but audio rendering
                    // start counts only when player.releaseWifiLock() returns true.
                    if (player.releaseWifiLock()) {
                        onPlaybackStart();
                    }
                }
            }

            @Override
            public void onError(IMediaPlayer mp, int what, int extra) {
                super.onError(mp, what, extra);
                // Pausing happens even without a view, so the pending request is cancelled and
                // retryPending is armed. Only the mode change and pausePlayback need an attached
                // view.
                onPause();
                if (isViewAttached()) {
                    getView().setMode(16);
                    getView().pausePlayback();
                }
            }

            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
                super.onVideoSizeChanged(mp, width, height, sar_num, sar_den);
            }
        });
    }

    private void updateDisplaySize() {
        // The default start point is 2/5 of the screen width and 1/3 of the screen height, so a
        // 1080x1920 screen gives (432, 640). A saved point replaces it only when neither
        // coordinate is -1.
        int w = (int) ((((float) ScreenUtils.getScreenWidth()) * 2.0f) / 5.0f);
        int h = ScreenUtils.getScreenHeight() / 3;
        Point sp = viewState.getLastFloatPosition();
        if (sp.x != -1 && sp.y != -1) {
            w = sp.x;
            h = sp.y;
        }
        displayHelper.setStartPosition(w, h);
    }

    @Override
    public void onCallEnded() {
        // Restarts after a call only if a pause happened before or during it; onCallStarted pauses
        // only when the player was not already paused.
        if (retryPending) {
            onStart();
        }
    }

    public abstract void onPlayerPrepared();

    public boolean isPrepared() {
        // True only for a vertical room, and openPlayerActivity uses it to pick the mobile
        // activity.
        return roomInfo != null && roomInfo.isVertical();
    }

    @Override
    public void onCallStarted() {
        if (!player.isPaused()) {
            onPause();
        }
    }

    public boolean isAudioOnly() {
        return player.isAudioOnly();
    }

    public boolean isPlaying() {
        return player.isPlayingInternal();
    }

    @Override
    public void onPause() {
        retryPending = true;
        player.pause();
        // Cancelling here means any later onStart issues a fresh request instead of racing an old
        // one.
        cancelSubscription();
    }

    @Override
    public void onNetworkChanged(int networkType) {
        if (!isViewAttached()) {
            return;
        }
        // Type 0 restarts playback. Type 1 restarts on a free-flow card, or when either
        // mobile-play setting allows it, and otherwise pauses and sets mode 23. Type -1 sets mode
        // 32 and pauses, and any other value changes nothing.
        if (networkType == 0) {
            onStart();
        } else if (networkType == 1) { // 使用移动网络
            if (DeviceUtils.isFreeFlowCard()) {
                onStart();
            } else {
                if (!(ModuleNavigator.isSettingOn() || DecodeConfig.mobilePlayAllowed)) {
                    onPause();
                    getView().setMode(23);
                }else{
                    onStart();
                }
            }
        } else if (networkType == -1) {
            getView().setMode(32);
            onPause();
        }
    }

    public void onBuffering() {
        if (isViewAttached()) {
            getView().resetState();
        }
    }

    public void onBufferEnd() {
        if (isViewAttached()) {
            getView().onStateChanged();
        }
    }

    public void onPlaybackStart() {
        if (isViewAttached()) {
            getView().stopPlayback();
        }
    }

    private void prepareUrl(String playUrl) {
        player.openAudio(playUrl);
        player.setMuted(false);
    }

    private void prepareLiveUrl(String playUrl) {
        // Live playback also applies the dot setting before starting, which the audio path in
        // prepareUrl does not do.
        player.setDotEnabled(ModuleNavigator.isSettingEnabled());
        player.startPlaybackUrl(playUrl);
        player.setMuted(false);
    }

    @Override
    public void attachView(BasePlayerContract.BasePlayerView view) {
        super.attachView(view);
        danmuPresenter.attachView(view);
        getView().setListener(this);
        updateDisplaySize();
        // A view attached while the player is already buffering would otherwise miss the buffering
        // state, because onBuffering fired before the attach.
        if (player.isBuffering()) {
            getView().resetState();
        }
    }

    public void reattachView(View view) {
        if (isViewAttached()) {
            // Network and call monitoring starts only here, when the float window is shown at the
            // view's window size, and onStop stops it.
            playerManager.start();
            VideoSize size = getView().getWindowSize();
            displayHelper.setBaseSize(size.width, size.height);
            displayHelper.show(view);
        }
    }

    @Override
    public void onStop() {
        // The float position is saved on every stop. The scale level and direction are saved only
        // when releaseWifiLock() returns false.
        Point point = displayHelper.getPosition();
        viewState.saveFloatPosition(point.x, point.y);
        if (!player.releaseWifiLock()) {
            viewState.setFloatScaleLevel(displayHelper.getScaleLevel());
            viewState.setFloatNextScale(displayHelper.isIncreasing());
        }
        playerManager.stop();
        danmuPresenter.leaveRoom();
        displayHelper.hide();
        // If a full activity took over, the player is left running for it. Otherwise tracking is
        // paused, the player is paused and then released.
        if (!started) {
            player.pauseTracking();
            onPause();
            player.release();
        }
    }

    @Override
    public void onStart() {
        // Pausing first cancels any in-flight request before requestRoomUrl makes a new one.
        onPause();
        requestRoomUrl(roomInfo.roomId);
        danmuPresenter.joinRoom();
    }

    public void openPlayerActivity(View view) {
        if (!isViewAttached()) {
            return;
        }
        RoomRtmpInfo extraData = null;
        // The current stream info is passed on only while playing, with a non-mix URL and no
        // active link-mic. In every other case the player is paused and released here, and the
        // activity gets null extra data.
        if (player.isPlayingInternal()) {
            if (rtmpInfo != null && !rtmpInfo.isMixUrl() && !danmuPresenter.isLinkMicActive()) {
                extraData = rtmpInfo;
            }
        }
        if (extraData == null) {
            onPause();
            player.release();
        }
        // Audio-only is checked first, then vertical rooms go to the mobile activity, and
        // everything else goes to the standard player activity.
        if (isAudioOnly()) {
            AudioPlayerActivity.startWithRoomInfo(context, roomInfo.roomId, roomInfo, extraData, view);
        } else if (isPrepared()) {
            MobilePlayerActivity.startWithRoomInfo(context, roomInfo.roomId, roomInfo, extraData, view);
        } else {
            PlayerActivity.startWithInfo(context, roomInfo.roomId, roomInfo, extraData, view);
        }
        started = true;
    }

    public void setDisplaySize(int width, int height) {
        displayHelper.moveTo(width, height);
    }

    public void requestRoomUrl(String roomNum) {
        if (!isViewAttached()) {
            return;
        }
        // Two network gates stop before any request, setting mode 23 or mode 32, and only after
        // both pass is the view's player released.
        if (FreeFlowHelper.isMobileDataOnly()) {
            getView().setMode(23);
            return;
        }
        if (!FreeFlowHelper.isFreeFlow()) {
            getView().setMode(32);
            return;
        }
        getView().releasePlayer();

        playSubscription = RoomRequests.buildRoomRtmpObservable(roomNum, String.valueOf(0), "").subscribe(new SimpleSubscriber<RoomRtmpInfo>() {
            @Override
            public void onNext(RoomRtmpInfo roomRtmpInfo) {
                // The result is stored even when the view has detached, and in that case playback
                // is paused rather than started.
                rtmpInfo = roomRtmpInfo;
                if (!isViewAttached()) {
                    onPause();
                    return;
                }
                if (roomRtmpInfo == null) {
                    getView().setMode(16);
                    getView().pausePlayback();
                } else if (roomRtmpInfo.isPasswordRoom()) {
                    getView().stopPlayback();
                    ToastUtils.showToastForDuration(context.getString(R.string.lp_cm_password_room_toast),
                            Toast.LENGTH_LONG);
                } else if (!TextUtils.isEmpty(roomRtmpInfo.eticket) && !"[]".equals(roomRtmpInfo.eticket)) {
                    getView().setMode(34);
                    onPause();
                } else {
                    player.setRoomInfo(roomInfo);
                    player.setRtmpInfo(rtmpInfo);
                    String videoUrl = roomRtmpInfo.getVideoUrl();
                    // Room type "1" opens the URL through openAudio, and any other type goes
                    // through startPlaybackUrl.
                    if (TextUtils.equals(roomInfo.roomType, "1")) {
                        prepareUrl(videoUrl);
                    } else {
                        prepareLiveUrl(videoUrl);
                    }
                    ModuleNavigator.refreshFreeFlow();
                }
            }

            @Override
            public void onFailure(int code, String msg, Throwable t) {
                AppLog.logErrorDefault("Singlee Float getRtmpSubscriber code :" + code + "  msg :" + msg);
                // Failure always clears the stored stream info. Code 114 gets mode 25, and any
                // other code gets mode 16 plus pausePlayback.
                rtmpInfo = null;
                if (!isViewAttached()) {
                    return;
                }
                if (code == 114) {
                    getView().setMode(25);
                } else {
                    getView().setMode(16);
                    getView().pausePlayback();
                }
            }
        });
    }

    private void cancelSubscription() {
        // The field is cleared only when the subscription was still active. A finished one stays
        // referenced, but isUnsubscribed makes a later call do nothing.
        if (playSubscription != null && !playSubscription.isUnsubscribed()) {
            playSubscription.unsubscribe();
            playSubscription = null;
        }
    }
}
