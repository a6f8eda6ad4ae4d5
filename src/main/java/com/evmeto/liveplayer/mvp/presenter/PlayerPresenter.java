/*
 * Controls live playback on top of BasePlayerPresenter and connects the player view to the
 * landscape and portrait control presenters of the same activity. Its gesture listener routes taps
 * and scrolls either to those presenters or to the player view. Player errors are turned into
 * retries, line fallback or an error overlay. Network changes decide whether to replay or to stop
 * behind a network tip. Room switches and stops update both panels, and the control presenters are
 * looked up lazily through LPManagerPolymer and then cached.
 */
package com.evmeto.liveplayer.mvp.presenter;

import android.content.Context;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.utils.DYWindowUtils;
import com.evmeto.live.proxy.core.LPManagerPolymer;
import com.evmeto.live.proxy.mvp.ILiveMvpView;
import com.evmeto.liveplayer.mvp.contract.IPlayerContract;
import com.evmeto.module.base.provider.IModuleSettingsProvider;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.mvp.contract.IBasePlayerContract;
import com.evmeto.module.liveplayer.mvp.presenter.BasePlayerPresenter;
import com.evmeto.module.liveplayer.mvp.presenter.BaseRoomPresenter;
import com.evmeto.module.liveplayer.util.ProviderUtil;
import com.evmeto.module.liveplayer.util.constant.LPConst;
import com.evmeto.sdk.player.PlayerType;
import com.evmeto.player.Size;
import com.evmeto.player.listener.PlayerViewSimpleGesture;
import com.evmeto.sdk.freeflow.FreeFlowHandler;

/**
 * 播放器 Presenter
 * <p>
 * 用来控制播放一个直播视频
 */
public class PlayerPresenter extends BasePlayerPresenter implements IPlayerContract.IPlayerPresenter {

    private LandscapeControlPresenter landscapePresenter;
    private PortraitControlPresenter portraitPresenter;

    public PlayerPresenter(Context context, String roomId) {
        super(context, roomId);
    }

    @Override
    public ILiveMvpView getView() {
        // Every getView caller receives the cast player view. A view of another type makes
        // initPlayer throw ClassCastException.
        return initPlayer();
    }

    @Override
    public void attachView(IBasePlayerContract.IBasePlayerView view) {
        super.attachView(view);
        // Brings the newly attached view in line with the player: its state, gesture handling and
        // current video size.
        initPlayer().setPlayerState(livePlayer.getPlayerState());
        initPlayer().setGestureEnabled(true);
        initPlayer().setOnPlayerGestureListener(gestureListener);
        Size videoSize = livePlayer.getVideoSize();
        initPlayer().setVideoSize(videoSize.width, videoSize.height);
    }

    @Override
    protected PlayerType getPlayerType() {
        return PlayerType.PLAYER_LIVE;
    }

    @Override
    public void onActivityDestroyed() {
        // The background play dialog is offered before the base teardown. The scale mode is then
        // reapplied if a view is still attached.
        if (livePlayer.isBackgroundPlayEnabled()) {
            showBackgroundPlayDialog();
        }
        super.onActivityDestroyed();
        if (isViewAttached()) {
            livePlayer.setScaleMode(livePlayer.getScaleMode());
        }
    }

    /**
     * 获取横屏 Presenter
     *
     * @return LandscapeControlPresenter
     */
    private LandscapeControlPresenter getLandscapePresenter() {
        // Looked up once and cached. A null result is looked up again on the next call.
        if (this.landscapePresenter == null) {
            this.landscapePresenter = LPManagerPolymer.getObject(getActivity(), LandscapeControlPresenter.class);
        }
        return this.landscapePresenter;
    }

    /**
     * 获取竖屏 Presenter
     *
     * @return PortraitControlPresenter
     */
    private PortraitControlPresenter getPortraitPresenter() {
        if (this.portraitPresenter == null) {
            this.portraitPresenter = LPManagerPolymer.getObject(getActivity(), PortraitControlPresenter.class);
        }
        return this.portraitPresenter;
    }

    @Override
    public void onPlayerError(int what, int extra) {
        super.onPlayerError(what, extra);
        if (!isViewAttached()) {
            return;
        }
        switch (what) {
            case -10000:
                if (extra == -101010) { // 硬解码失败
                    // Clears the mobile-network flag and the player's playback flag, restarts play
                    // and shows the hard-decoding notice through the landscape presenter.
                    isMobileNetwork = false;
                    livePlayer.setPlaybackFlag(false);
                    play();
                    getLandscapePresenter().applySetting(getActivity().getString(R.string.lp_cm_unsupported_hard_decode));
                } else if (extra == -120) {
                    // Extra -120 simply retries play.
                    play();
                } else if (extra == -1004
                        || extra == 100) {
                    // Extras -1004 and 100 move to the next line. When no line remains, nothing
                    // more happens and no error overlay is shown.
                    getLandscapePresenter().switchNextLine();
                } else {
                    // Any other extra under -10000 ends the same way as the other error codes
                    // below.
                    initPlayer().hideOverlay();
                    initPlayer().showErrorOverlay();
                }
                break;
            default:
                // 其他错误
                initPlayer().hideOverlay();
                initPlayer().showErrorOverlay();
                break;
        }
    }

    @Override
    public void switchRoom(String roomId) {
        if (!isViewAttached()) {
            return;
        }
        // Both room switches run only with a view attached, and then pass false to both panels.
        super.switchRoom(roomId);
        updateControls(false);
    }

    @Override
    public void switchRoomAndPlay(String roomId, boolean immediate) {
        if (!isViewAttached()) {
            return;
        }
        super.switchRoomAndPlay(roomId, immediate);
        updateControls(false);
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        // Stopping always passes true to both panels, with or without a view.
        updateControls(true);
    }

    public void refreshRoomState() {
        if (!isViewAttached()) {
            return;
        }
        // Only shows the view's buffering indicator.
        initPlayer().showBuffering();
    }

    public void requestAudioFocus() {
        if (!isViewAttached()) {
            return;
        }
        // Only hides the view's buffering indicator.
        initPlayer().hideBuffering();
    }

    public IPlayerContract.IPlayerView initPlayer() {
        return (IPlayerContract.IPlayerView) super.getView();
    }

    /**
     * The same flag goes to both panels' setPanelVisible, which sets their lock state.
     */
    private void updateControls(boolean isPlayEnded) {
        // 更新竖屏面板状态
        getPortraitPresenter().setPanelVisible(isPlayEnded);
        // 更新横屏面板状态
        getLandscapePresenter().setPanelVisible(isPlayEnded);
    }

    @Override
    public void onNetworkChanged(int type) {
        if (!isViewAttached()) {
            return;
        }
        // While the network is blocked, changes are ignored entirely.
        if (livePlayer.isNetworkBlocked()) {
            return;
        }
        // Type 0 replays. Type 1 replays only with free flow active or when the settings or
        // LPConst allow it; otherwise it stops and shows the network and flow tips. Type -1 shows
        // the error overlay and stops. Any other type is ignored.
        if (type == 0) {
            replayIfNeeded();
        } else if (type == 1) {
            if (FreeFlowHandler.isActivated()) {
                replayIfNeeded();
            } else if (ProviderUtil.isSettingEnabled() || LPConst.isEnabled) {
                replayIfNeeded();
            } else {
                stopPlayback();
                initPlayer().showNetworkTip();
                getFlowTipsPresenter().show();
            }
        } else if (type == -1) {
            initPlayer().showErrorOverlay();
            stopPlayback();
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        if (isViewAttached()) {
            initPlayer().setVideoSize(width, height);
        }
    }

    /**
     * 获取理论播放器比例
     */
    @Override
    public int getCurrentPosition() {
        // Returns the configured video aspect ratio in landscape and 0 in portrait.
        if (DYWindowUtils.isLandscape()) {
            return playerConfig.getVideoAspectRatio();
        } else {
            return 0;
        }
    }

    public void updateNotification(boolean checkNotification) {
        // The flag from PlayLinePresenter directly sets background play on the player.
        livePlayer.setBackgroundPlay(checkNotification);
    }

    @Override
    protected BaseRoomPresenter getRoomPresenter() {
        // Cached the first time it resolves, as with the control presenters.
        if (roomPresenter == null) {
            roomPresenter = LPManagerPolymer.getObject(getActivity(), LiveRoomPresenter.class);
        }
        return roomPresenter;
    }

    /**
     * Each callback returns false without a view, so the event passes on. True consumes the event.
     */
    private PlayerViewSimpleGesture gestureListener = new PlayerViewSimpleGesture() {
        @Override
        public boolean onSingleTap() {
            if (!isViewAttached()) {
                return false;
            }
            // A single tap toggles the panel that matches the current orientation.
            if (DYWindowUtils.isLandscape()) {
                getLandscapePresenter().togglePanel();
            } else {
                getPortraitPresenter().togglePanel();
            }
            return true;
        }

        @Override
        public boolean onDoubleTap() {
            if (!isViewAttached()) {
                return false;
            }
            if (DYWindowUtils.isLandscape()) {
                // 横屏禁止双击事件
                return false;
            }
            getPortraitPresenter().togglePlayPause();
            return true;
        }

        @Override
        public boolean onLeftScroll(int percent) {
            if (!isViewAttached()) {
                return false;
            }
            // With gestures disabled, scrolls are consumed but do nothing. A screen that counts as
            // locked lets them pass on.
            if (!livePlayer.isGestureEnabled()) {
                return true;
            }
            if (getLandscapePresenter().isScreenLocked()) {
                return false;
            }
            // The left-side scroll percent goes to the view's play progress.
            initPlayer().setPlayProgress(percent);
            return true;
        }

        @Override
        public boolean onRightScroll(int percent) {
            if (!isViewAttached()) {
                return false;
            }
            if (!livePlayer.isGestureEnabled()) {
                return true;
            }
            if (getLandscapePresenter().isScreenLocked()) {
                return false;
            }
            // The right-side scroll percent goes to the view's player state.
            initPlayer().setPlayerState(percent);
            return true;
        }
    };

    private void showBackgroundPlayDialog() {
        // The dialog shows only for a live activity, and only until it has been dismissed once,
        // because dismissal disables it in playerConfig.
        if (isActivityGone() || !playerConfig.shouldShowBackgroundPlayDialog()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.background_play_title);
        builder.setMessage(R.string.background_play_message);
        builder.setPositiveButton(R.string.open_settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                IModuleSettingsProvider provider = DYRouter.getInstance().navigation(IModuleSettingsProvider.class);
                if (provider != null) {
                    provider.openSettings(getActivity());
                }
            }
        });
        // The negative button only closes the dialog. Every way of closing ends in the dismiss
        // listener, so any choice turns the dialog off.
        builder.setNegativeButton(R.string.i_know, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                playerConfig.disableBackgroundPlayDialog();
            }
        });

        AlertDialog dialog = builder.create();
        // Touches outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private boolean isActivityGone() {
        // isDestroyed and isFinishing are reached only when getActivity returns non-null.
        return getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing();
    }
}
