/*
 * Player controller that connects the underlying player to the portrait and landscape control
 * presenters. It forwards surfaces and textures to the player, reacts to network changes and
 * playback errors, routes gestures to the presenter for the current orientation, and shows or
 * hides the play controls when playback stops or starts. The control presenters and the room
 * presenter are fetched from ContextStore on first use and cached in fields. When loading starts
 * during playback, it can show a background-play dialog whose dismissal turns the prompt off in
 * playerConfig.
 */
package live.report;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.liveplayer.mvp.presenter.LiveRoomPresenter;
import com.evmeto.liveplayer.mvp.presenter.PortraitControlPresenter;
import com.evmeto.module.base.provider.IModuleSettingsProvider;
import com.evmeto.module.liveplayer.R;
import com.evmeto.sdk.player.PlayerType;

import freeflow.core.DeviceUtils;
import dialog.AlertDialogHelper;
import app.live.view.PlayerControlView;
import app.player.VideoSize;
import app.player.config.DecodeConfig;
import render.GestureListener;
import app.player.util.ModuleNavigator;
import app.room.BasePlayerController;
import app.room.RoomPresenter;
import app.util.ScreenUtils;

import eventbus.ContextStore;

import liveplayer.contract.SurfaceContract;

import video.texture.GLTextureHolder;

/**
 * 涉及到UI的控制器
 */
public class PortraitPlayerPresenter extends BasePlayerController implements SurfaceContract.PortraitCallback {
    /**
     * Both are null until first use and filled by the lazy getters below.
     */
    public PortraitControlPresenter portraitControlPresenter;
    public LandscapeControlPresenter landscapePresenter;

    public PortraitPlayerPresenter(Context context, String url) {
        super(context, url);

        // getRoomPresenter resolves LiveRoomPresenter from ContextStore the first time it is
        // called.
        getRoomPresenter().cancelPasswordRoom();
    }

    /**
     * While ContextStore has no instance, each call repeats the lookup.
     */
    private LandscapeControlPresenter getLandscapePresenter() {
        if (landscapePresenter == null) {
            landscapePresenter = ContextStore.getInstance(getActivity(), LandscapeControlPresenter.class);
        }
        return landscapePresenter;
    }

    private PortraitControlPresenter getPortraitControlPresenter() {
        if (portraitControlPresenter == null) {
            portraitControlPresenter = ContextStore.getInstance(getActivity(), PortraitControlPresenter.class);
        }
        return portraitControlPresenter;
    }
    //========================================== 播放器控制 ==========================================

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        // Showing the controls after the stop completes lets the user restart playback.
        setControlsVisible(true);
    }

    @Override
    public void onNetworkStateChanged(int type) {
        if (!isViewAttached()) {
            return;
        }

        // A paused player ignores network changes.
        if (player.isPaused()) return;

        // Type 0 always resumes. Type 1 resumes on a free-flow card or when either setting allows
        // it; otherwise it stops, pauses the view and tells the host. Type -1 pauses the view and
        // then stops. Any other value does nothing.
        if (type == 0) {
            resumePlayback();
        } else if (type == 1) {
            if (DeviceUtils.isFreeFlowCard()) {
                resumePlayback();
            } else if (ModuleNavigator.isSettingOn() || DecodeConfig.mobilePlayAllowed) {
                resumePlayback();
            } else {
                stopPlayback();
                getView().pausePlayer();
                getPlayerHost().onPlaybackStopped();
            }
        } else if (type == -1) {
            getView().pausePlayer();
            stopPlayback();
        }

    }
    //====================================================================================

    private void setControlsVisible(boolean visible) {
        // Both presenters must be registered in ContextStore, since their lookups are not
        // null-checked here.
        getPortraitControlPresenter().setControlsVisible(visible);
        getLandscapePresenter().setPlayControlsVisible(visible);
    }

    @Override
    public PlayerType getPlayerType() {
        return PlayerType.PLAYER_LIVE;
    }

    @Override
    public RoomPresenter getRoomPresenter() {
        if (roomPresenter == null) {
            roomPresenter = ContextStore.getInstance(getActivity(), LiveRoomPresenter.class);
        }

        return roomPresenter;
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        // While the inherited ignoreDisplay flag is set, new SurfaceHolders are not passed to the
        // player.
        if (ignoreDisplay) {
            return;
        }

        player.setSurfaceHolder(holder);
    }

    @Override
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public void startPlay(String url) {
        // The call is ignored without an attached view. After starting, the play controls are
        // hidden in both orientations.
        if (isViewAttached()) {
            super.startPlay(url);
            setControlsVisible(false);
        }
    }

    @Override
    public void startPlay(String url, boolean isRepeat) {
        if (isViewAttached()) {
            super.startPlay(url, isRepeat);
            setControlsVisible(false);
        }
    }

    @Override
    public SurfaceContract.PortraitView getView() {
        return SurfaceContract.PortraitView.class.cast(super.getView());
    }

    @Override
    public void attachView(PlayerControlView.PlayerView playerView) {
        super.attachView(playerView);

        // The current video size is pushed right away so the view is laid out before any
        // onVideoSizeChanged callback.
        getView().setFullScreen(true);
        getView().setOnPlayerGestureListener(gestureListener);

        VideoSize videoSize = player.getVideoSize();
        getView().onSurfaceSized(videoSize.width, videoSize.height);
    }

    @Override
    public int getVideoMode() {
        // Portrait always reports mode 0; only landscape uses the configured aspect ratio.
        if (ScreenUtils.isLandscape()) {
            return playerConfig.getVideoAspectRatio();
        }

        return 0;
    }

    /**
     * 播放器手势监听
     */
    public GestureListener gestureListener = new GestureListener() {

        @Override
        public boolean onDoubleTap() {
            if (!isViewAttached()) {
                return false;
            }

            // In portrait a double tap releases resources through the portrait control presenter
            // and is consumed. In landscape it is not handled.
            if (!ScreenUtils.isLandscape()) {
                getPortraitControlPresenter().releaseResources();

                return true;
            }

            return false;
        }

        @Override
        public boolean onScale(int scale) {
            if (!isViewAttached()) {
                return false;
            }

            // While the player is not playing, the gesture is consumed and nothing else happens. A
            // locked landscape screen leaves it unhandled.
            if (!player.isPlayingInternal()) {
                return true;
            }

            if (getLandscapePresenter().isScreenLocked()) {
                return false;
            }

            getView().setVideoScale(scale);
            return true;
        }

        @Override
        public boolean onSingleTap() {
            if (!isViewAttached()) {
                return false;
            }

            // A single tap toggles the controls of whichever orientation is current.
            if (ScreenUtils.isLandscape()) {
                getLandscapePresenter().toggleControls();
            } else {
                getPortraitControlPresenter().toggleControls();
            }

            return true;
        }

        @Override
        public boolean onRotate(int rotation) {
            if (!isViewAttached()) {
                return false;
            }

            // Same gating as onScale: not playing consumes the gesture, and a locked screen leaves
            // it unhandled.
            if (!player.isPlayingInternal()) {
                return true;
            }

            if (getLandscapePresenter().isScreenLocked()) {
                return false;
            }

            getView().setVideoRotation(rotation);
            return true;
        }
    };

    public void notifySurfaceReady() {
        if (isViewAttached()) {
            getView().onSurfaceReady();
        }
    }

    public void notifySurfaceLost() {
        if (isViewAttached()) {
            getView().onSurfaceLost();
        }
    }

    @Override
    public void onLoadStart() {
        // The dialog check runs before super.onLoadStart, and only while the player is already in
        // a playback state.
        if (player.isInPlaybackState()) {
            showBackgroundPlayDialog();
        }
        super.onLoadStart();
    }

    private boolean isActivityGone() {
        // The activity counts as gone when it is null, destroyed or finishing. No dialog may be
        // shown then.
        return getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing();
    }

    /**
     * 显示后台播放提示
     */
    private void showBackgroundPlayDialog() {
        if (isActivityGone()) {
            return;
        }

        // playerConfig decides whether the prompt is still wanted.
        if (!playerConfig.shouldShowBackgroundPlayDialog()) {
            return;
        }

        AlertDialogHelper.AlertDialogBuilder builder = new AlertDialogHelper.AlertDialogBuilder(getActivity());
        builder.setTitle(R.string.background_play_title);
        builder.setMessage(R.string.background_play_message);
        builder.setPositiveButton(R.string.open_settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                IModuleSettingsProvider settingsProvider = DYRouter.getInstance().navigation(IModuleSettingsProvider.class);
                if (settingsProvider != null) {
                    settingsProvider.openSettings(getActivity());
                }
            }
        });
        builder.setNegativeButton(R.string.i_know, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // Any dismissal turns the prompt off, whether by either button or by back; only touches
        // outside the dialog are blocked.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                playerConfig.disableBackgroundPlayDialog();
            }
        });

        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onError(int what, int extra) {
        // super runs before the attached check, so it still runs when no view is attached.
        super.onError(what, extra);

        if (!isViewAttached()) {
            return;
        }
        // Any outer code other than -10000 stops and pauses the view. Within -10000, extra -101010
        // reloads with decoding changed and shows a message, -1004 or 100 tries the next line, and
        // anything else stops and pauses.
        if (what != -10000) {
            getView().stopPlayer();
            getView().pausePlayer();
            return;
        }

        if (extra == -101010) {
            hardDecode = false;
            player.enableHardwareDecode();
            reload();

            getLandscapePresenter().showMessage(getActivity().getString(R.string.lp_cm_unsupported_hard_decode));
        } else if (extra == -1004 ||
                extra == 100) {
            getLandscapePresenter().switchNextLine();
        } else {
            getView().stopPlayer();
            getView().pausePlayer();
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        if (isViewAttached()) {
            getView().onSurfaceSized(width, height);
        }
    }

    @Override
    public void setTextureHolder(GLTextureHolder surfaceTexture) {
        // Used for the GL texture path, instead of setDisplay or setSurface.
        player.setGLSurface(surfaceTexture);
    }

    public void setKeepScreenOn(boolean keepOn) {
        // LinePresenter.updatePlayerState calls this when a line changes.
        player.setKeepScreenOn(keepOn);
    }

}
