/*
 * Player controller for audio-only rooms. It configures the base controller for audio with
 * keep-alive, sends an audio URL to both the cover view and the playback controller, and reacts to
 * network changes, retries and cover actions. Room info is read from the RoomInfoHolder in the
 * activity's ContextStore, and the presenter is the AudioRoomPresenter from that same store. Most
 * view calls are guarded by isViewAttached, so events that arrive after the view detaches are
 * ignored.
 */
package audio.player;

import app.player.config.DecodeConfig;
import freeflow.core.DeviceUtils;
import render.GestureListener;
import app.live.view.PlayerControlView;
import app.player.util.ModuleNavigator;
import app.room.BasePlayerController;
import app.room.RoomPresenter;
import app.beldafen.RoomInfoHolder;
import live.cover.CoverContract;

import android.content.Context;
import android.text.TextUtils;

import com.evmeto.liveplayer.audio.mvp.presenter.AudioRoomPresenter;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;
import com.evmeto.sdk.player.PlayerType;

import eventbus.ContextStore;

public class AudioPlayerController extends BasePlayerController implements CoverContract.CoverEvents {

    /**
     * Last URL passed to playAudioUrl, stored even when no view is attached. onRetry resets it to
     * the empty string.
     */
    public String audioUrl;

    public AudioPlayerController(Context activity, String roomId) {
        super(activity, roomId);
        playerConfig.setAudioOnly(true);
        playerConfig.setKeepAlive(true);
    }

    @Override
    public void onNetworkChanged() {
        super.onNetworkChanged();

        // After the base handling, the stored room info's audio source is played again if it is
        // non-empty. A null room info or an empty audioSrc leaves playback as the base class left
        // it.
        RoomInfoBean roomInfoBean = ContextStore
                .getInstance(getActivity(), RoomInfoHolder.class)
                .getRoomInfo();

        if (roomInfoBean != null && TextUtils.isEmpty(roomInfoBean.audioSrc) == false) {
            playAudioUrl(roomInfoBean.audioSrc);
        }
    }

    @Override
    public void onRoomError(String error) {
        // Errors reported after the view detaches are dropped instead of reaching the base
        // handler.
        if (isViewAttached()) {
            super.onRoomError(error);
        }
    }

    public void playAudioUrl(String audioUrl) {
        // The URL is stored before the attach check, so it is kept even when the cover and audio
        // source cannot be set.
        this.audioUrl = audioUrl;
        if (isViewAttached()) {
            this.getView().setCoverUrl(audioUrl);
            this.getPlaybackController().setAudioSource(audioUrl);
        }
    }

    @Override
    public PlayerType getPlayerType() {
        return PlayerType.PLAYER_AUDIO;
    }

    @Override
    public RoomPresenter getPresenter() {
        // Looked up lazily from the activity's ContextStore and cached in the inherited presenter
        // field.
        if (presenter == null) {
            presenter = ContextStore.getInstance(getActivity(), AudioRoomPresenter.class);
        }
        return presenter;
    }

    @Override
    public void onRetry() {
        // The base retry runs first, then the stored URL is cleared; the view's player is released
        // only when a view is attached.
        super.onRetry();
        audioUrl = "";
        if (isViewAttached()) {
            getView().releasePlayer();
        }
    }

    /**
     * 重新加载: the room info is asked again, and its arrival plays the audio source (onNetworkChanged).
     */
    @Override
    public void reload() {
        getPresenter().requestRoomInfo(ContextStore.getInstance(getActivity(), RoomInfoHolder.class).getRoomIdOrEmpty());
    }

    @Override
    public void onCoverAction(int result) {
        if (!isViewAttached()) {
            return;
        }

        // Results are ignored while the config is audio-only, which the constructor sets.
        if (playerConfig.isAudioOnly()) {
            return;
        }

        // Result 0 resumes. Result 1 resumes on a free-flow card, when the module setting is on,
        // or when mobile play is allowed, and otherwise stops playback and the audio. Result -1
        // hides loading and stops. Any other value does nothing.
        if (result == 0) {
            this.resumePlayback();
        } else if (result == 1) {
            if (DeviceUtils.isFreeFlowCard()) {
                this.resumePlayback();
            } else if (ModuleNavigator.isSettingOn() || DecodeConfig.mobilePlayAllowed) {
                this.resumePlayback();
            } else {
                this.stopPlayback();
                getPlaybackController().stopAudio();
            }
        } else if (result == -1) {
            this.getView().hideLoading();
            this.stopPlayback();
        }
    }

    @Override
    public void onPlayerInfo(int event, int value) {
    }

    @Override
    public void onPlayerViewReady(PlayerControlView.PlayerView view) {
        super.onPlayerViewReady(view);
        // The base handler sees the new view first. Any player the view already holds is released
        // before full screen and the gesture listener are set.
        this.getView().releasePlayer();

        this.getView().setFullScreen(true);

        // The listener overrides only isEnabled, which always returns true.
        this.getView().setOnPlayerGestureListener(new GestureListener() {

            @Override
            public boolean isEnabled() {
                return true;
            }
        });
    }

    @Override
    public void onPlayerEvent(int event, int value) {

        super.onPlayerEvent(event, value);

        if (!this.isViewAttached()) {
            return;
        }

        // Any event that reaches an attached view stops playback after the base handler has run.
        this.stopPlayback();

        if (event != -10000) {
            this.getView().showLoading();
            this.getView().hideLoading();
        } else {
            this.getView().showLoading();
            this.getView().hideLoading();
        }
    }

    @Override
    public CoverContract.CoverView getView() {
        // Narrows the base view to the cover view; a view of another type throws
        // ClassCastException here.
        return (CoverContract.CoverView) super.getView();
    }
}
