/*
 * Drives an audio-only live stream. The constructor switches the inherited player to audio-only
 * with background play, and bindView puts the attached view into cover-and-audio mode. Player,
 * network and stream callbacks from the base presenter stop or replay playback and toggle the
 * error, loading and cover views; most of them check isViewAttached first. When a stream starts,
 * the room's audioSrc from RoomInfoManager flows through resolveUrl into the view's cover URL and
 * the flow-tips presenter, and stopping the stream clears it.
 */
package com.evmeto.liveplayer.audio.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.evmeto.live.proxy.core.LPManagerPolymer;
import com.evmeto.live.proxy.mvp.ILiveMvpView;
import com.evmeto.liveplayer.audio.mvp.contract.IAudioPlayerContract;
import com.evmeto.module.liveplayer.common.RoomInfoManager;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;
import com.evmeto.module.liveplayer.mvp.contract.IBasePlayerContract;
import com.evmeto.module.liveplayer.mvp.presenter.BasePlayerPresenter;
import com.evmeto.module.liveplayer.mvp.presenter.BaseRoomPresenter;
import com.evmeto.module.liveplayer.util.ProviderUtil;
import com.evmeto.module.liveplayer.util.constant.LPConst;
import com.evmeto.sdk.player.PlayerType;
import com.evmeto.player.listener.PlayerViewSimpleGesture;
import com.evmeto.sdk.freeflow.FreeFlowHandler;

public class AudioPlayerPresenter extends BasePlayerPresenter implements
        IAudioPlayerContract.IAudioPlayerPresenter {

    private String audioSrc;

    public AudioPlayerPresenter(Context context, String roomId) {
        super(context, roomId);
        player.setAudioOnly(true);
        player.setBackgroundPlayEnabled(true);
    }

    @Override
    protected PlayerType getPlayerType() {
        return PlayerType.PLAYER_AUDIO;
    }

    /**
     * Casts the base view, so binding a view that is not an IAudioPlayerView makes each call
     * through here throw ClassCastException.
     */
    public IAudioPlayerContract.IAudioPlayerView initPlayer() {
        return (IAudioPlayerContract.IAudioPlayerView) super.getView();
    }

    /**
     * Returns the same cast view, so callers of the base getView receive the audio view.
     */
    @Override
    public ILiveMvpView getView() {
        return initPlayer();
    }

    @Override
    public void bindView(IBasePlayerContract.IBasePlayerView view) {
        super.bindView(view);
        initPlayer().showCover();
        initPlayer().setAudioMode(true);
        initPlayer().setOnPlayerGestureListener(new PlayerViewSimpleGesture() {
            @Override
            public boolean onSingleTap() {
                // consume the gesture
                return true;
            }
        });
    }

    @Override
    public void onPlayerError(int what, int extra) {
        // The base handler runs first, even when no view is attached; everything after it needs
        // the view.
        super.onPlayerError(what, extra);
        if (!isViewAttached()) {
            return;
        }
        // Playback is stopped for every error. Only what -10000 together with extra -120 leads to
        // retryStream; every other pair shows the error and hides loading.
        stopPlayback();
        if (-10000 == what) {
            if (extra == -120) {
                retryStream();
            } else {
                initPlayer().showError();
                initPlayer().hideLoading();
            }
        } else {
            initPlayer().showError();
            initPlayer().hideLoading();
        }
    }

    @Override
    public void onNetworkChanged(int type) {
        if (!isViewAttached()) {
            return;
        }
        // A pause made by the user is respected, so network changes never resume playback the user
        // stopped.
        if (player.isPausedByUser()) {
            return;
        }

        if (type == 0) {
            replayIfNeeded();
        } else if (type == 1) {
            if (FreeFlowHandler.isActivated()) {
                replayIfNeeded();
            } else {
                if (!ProviderUtil.isSettingEnabled() && !LPConst.mobileNetworkAllowed) {
                    stopPlayback();
                    getFlowTipsPresenter().showFlowTips();
                } else {
                    replayIfNeeded();
                }
            }
        } else if (type == -1) {
            // Type -1 hides loading and stops playback; any type value other than 0, 1 and -1 does
            // nothing.
            initPlayer().hideLoading();
            stopPlayback();
        }
    }

    /**
     * The player was set to audio-only in the constructor, so there is no video size to react to.
     */
    @Override
    public void onVideoSizeChanged(int width, int height) {
        // do nothing
    }

    @Override
    public void onStreamStarted() {
        super.onStreamStarted();
        // Room info is looked up by context through LPManagerPolymer; a null bean or an empty
        // audioSrc leaves audioSrc and the cover unchanged.
        RoomInfoManager roomInfoManager = LPManagerPolymer.getObject(getContext(), RoomInfoManager.class);
        RoomInfoBean roomInfoBean = roomInfoManager.getRoomInfo();
        if (roomInfoBean != null && !TextUtils.isEmpty(roomInfoBean.audioSrc)) {
            resolveUrl(roomInfoBean.audioSrc);
        }
    }

    @Override
    public void onStreamStopped() {
        super.onStreamStopped();
        // Clearing audioSrc here means a later resolveUrl call is needed to set the source again.
        audioSrc = "";
        if (isViewAttached()) {
            initPlayer().showCover();
        }
    }

    @Override
    public void switchRoom(String newRoomId) {
        // A room switch requested while no view is attached is dropped, not deferred.
        if (isViewAttached()) {
            super.switchRoom(newRoomId);
        }
    }

    /**
     * Stores the source even when detached, but only updates the cover URL and the flow-tips play
     * URL while a view is attached; the cover URL is set to the audio source itself.
     */
    public void resolveUrl(String audioSrc) {
        this.audioSrc = audioSrc;
        if (isViewAttached()) {
            initPlayer().setCoverUrl(audioSrc);
            getFlowTipsPresenter().setPlayUrl(audioSrc);
        }
    }

    @Override
    protected BaseRoomPresenter getRoomPresenter() {
        // Fetched from LPManagerPolymer on first use and then cached in the inherited
        // roomPresenter field.
        if (roomPresenter == null) {
            roomPresenter = LPManagerPolymer.getObject(getContext(),
                    AudioRoomPresenter.class);
        }
        return roomPresenter;
    }
}
