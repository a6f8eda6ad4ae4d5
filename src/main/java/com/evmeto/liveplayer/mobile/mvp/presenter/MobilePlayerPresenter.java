/*
 * Extends BasePlayerPresenter for the mobile player and keeps its IMobilePlayerView in step with
 * livePlayer callbacks. attachView hands the view the player's VideoView2, its current size and a
 * gesture listener. Later callbacks skip all view work when no view is attached. Player errors
 * either reload the stream or show the error view, and network changes resume playback, stop it or
 * show flow tips.
 */
package com.evmeto.liveplayer.mobile.mvp.presenter;

import android.content.Context;

import com.evmeto.live.proxy.core.LPManagerPolymer;
import com.evmeto.live.proxy.mvp.ILiveMvpView;
import com.evmeto.liveplayer.mobile.mvp.contract.IMobilePlayerContract;
import com.evmeto.module.liveplayer.mvp.contract.IBasePlayerContract;
import com.evmeto.module.liveplayer.mvp.presenter.BasePlayerPresenter;
import com.evmeto.module.liveplayer.mvp.presenter.BaseRoomPresenter;
import com.evmeto.module.liveplayer.util.ProviderUtil;
import com.evmeto.module.liveplayer.util.constant.LPConst;
import com.evmeto.sdk.player.PlayerType;
import com.evmeto.player.Size;
import com.evmeto.player.listener.PlayerViewSimpleGesture;
import com.evmeto.sdk.freeflow.FreeFlowHandler;

public class MobilePlayerPresenter extends BasePlayerPresenter implements IMobilePlayerContract.IMobilePlayerPresenter {

    /**
     * Last URL passed to resolveUrl; onStreamStopped resets it to an empty string.
     */
    private String coverUrl;

    /**
     * Goes through initPlayer, which reads super.getView(), so this override does not call itself.
     */
    @Override
    public ILiveMvpView getView() {
        return initPlayer();
    }

    public MobilePlayerPresenter(Context context, String roomId) {
        super(context,roomId);
    }

    /**
     * Casts the stored view to IMobilePlayerView; every view call in this class goes through here,
     * so an attached view of another type fails with ClassCastException.
     */
    public IMobilePlayerContract.IMobilePlayerView initPlayer() {
        return (IMobilePlayerContract.IMobilePlayerView) super.getView();
    }

    @Override
    public void attachView(IBasePlayerContract.IBasePlayerView view) {
        // Must run first, because the base class stores the view that initPlayer() reads back on
        // the next lines.
        super.attachView(view);

        initPlayer().setVideoView(livePlayer.getVideoView());

        Size size = livePlayer.getVideoSize();

        initPlayer().setVideoSize(size.width, size.height);

        initPlayer().setGestureEnabled(true);

        initPlayer().setOnPlayerGestureListener(
                new PlayerViewSimpleGesture() {
                    @Override
                    public boolean onSingleTap() {
                        return true;
                    }
                }
        );
    }

    @Override
    protected PlayerType getPlayerType() {
        return PlayerType.PLAYER_MOBILE;
    }

    @Override
    public void onPlayStart() {
        super.onPlayStart();

        if (!isViewAttached()) return;

        initPlayer().setPlayingState(false);
    }

    @Override
    public void onPlayerError(int what, int extra) {
        super.onPlayerError(what, extra);

        if (!isViewAttached()) return;

        // Only what -10000 gets a retry check: extra -101010 reloads with hardware decoding turned
        // off, extra -120 reloads as is, and any other pair, such as what 5 with extra -120, shows
        // the error view.
        if(what != -10000){
            initPlayer().hideLoadingView();
            initPlayer().showErrorView();
        }

        else
        if (extra == -101010) {
            livePlayer.setHardDecode(false);
            reloadStream();
        }
        else if (extra == -120) {
            reloadStream();
        }
        else {
            initPlayer().hideLoadingView();
            initPlayer().showErrorView();
        }
    }

    /**
     * Does not call super; it only forwards the new size to an attached view.
     */
    @Override
    public void onVideoSizeChanged(int w, int h) {
        if (!isViewAttached()) return;

        initPlayer().setVideoSize(w, h);
    }

    @Override
    public void onNetworkChanged(int type) {
        // Ignored when no view is attached or livePlayer is paused; types other than 0, 1 and -1
        // do nothing.
        if(!isViewAttached()) return;

        if(livePlayer.isPaused()) return;

        if(type == 0){
            replayIfNeeded();
        }

        else
        if(type == 1) {
            if (FreeFlowHandler.isActivated()) {
                replayIfNeeded();
            } else {
                // Flow tips appear only when the setting and LPConst.allowMobileNetworkPlay are
                // both false; if either is true, playback replays instead.
                if (!ProviderUtil.isSettingEnabled() && !LPConst.allowMobileNetworkPlay) {
                    stopPlayback();
                    getFlowTipsPresenter().showFlowTips();
                } else {
                    replayIfNeeded();
                }
            }
        }else if(type == -1) {
            initPlayer().showErrorView();
            stopPlayback();
        }
    }

    @Override
    public void onStreamStopped() {
        super.onStreamStopped();

        // Cleared before the attach check, so the field resets even when no view is attached.
        coverUrl = "";

        if (!isViewAttached()) return;

        initPlayer().setCoverUrl("");
    }

    @Override
    public void switchRoom(String roomId) {

        // With no view attached the base switchRoom is skipped as well, not just the view update.
        if(!isViewAttached()) return;

        initPlayer().setPlayingState(true);
        super.switchRoom(roomId);
    }

    public void resolveUrl(String url) {

        // Stored before the attach check, so the URL is kept even when no view receives it.
        this.coverUrl = url;

        if(!isViewAttached()) return;

        initPlayer().setCoverUrl(url);

        getFlowTipsPresenter().setCoverUrl(url);
    }

    @Override
    protected BaseRoomPresenter getRoomPresenter() {
        // Fetched lazily from LPManagerPolymer and cached in the inherited roomPresenter field,
        // which is reused while it is non-null.
        if(roomPresenter == null){
            roomPresenter = LPManagerPolymer.getObject(getContext(),MobileRoomPresenter.class);
        }

        return roomPresenter;
    }
}
