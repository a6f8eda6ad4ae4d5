/*
 * Drives the audio-only floating window on the audio player type. Playback starts on prepare only
 * while a view is attached. The base class's playback-start and buffering hooks run first, then
 * the view's audio-specific playing or buffering state is shown.
 */
package com.evmeto.liveplayer.pip.mvp.presenter;

import android.content.Context;

import com.evmeto.liveplayer.pip.mvp.contract.IAudioFloatContract;
import com.evmeto.liveplayer.pip.mvp.contract.IBaseFloatContract;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;
import com.evmeto.module.liveplayer.model.bean.RoomRtmpInfo;
import com.evmeto.sdk.player.PlayerType;

/**
 * 音频小窗
 */

public class AudioFloatPresenter extends BaseFloatPresenter implements IAudioFloatContract.IAudioFloatPresenter {

    public AudioFloatPresenter(Context context, RoomInfoBean roomInfo, RoomRtmpInfo rtmpInfo) {
        super(context, roomInfo, rtmpInfo);
    }

    @Override
    public void attachView(IBaseFloatContract.IBaseFloatView view) {
        super.attachView(view);
        // roomInfo.ownerAvatar must be non-null here; the "&size=big" fragment is removed before
        // the URL is shown.
        String photoUrl = this.roomInfo.ownerAvatar.replace("&size=big", "");
        getFloatView().setAvatarCover(photoUrl);
        // A player already in playback gets the playing state at once instead of waiting for the
        // next start callback.
        if (player.isInPlaybackState()) {
            getFloatView().showPlaying2();
        }
    }


    @Override
    protected PlayerType getPlayerType() {
        return PlayerType.PLAYER_AUDIO;
    }

    @Override
    protected void onPrepared() {
        // Unlike the video presenter, a prepare with no view attached leaves the player unstarted.
        if (isViewAttached()) {
            player.start();
        }
    }

    public IAudioFloatContract.IAudioFloatView getFloatView() {
        return (IAudioFloatContract.IAudioFloatView) super.getView();
    }

    @Override
    protected void onPlaybackStarted() {
        super.onPlaybackStarted();
        if (isViewAttached()) {
            getFloatView().showPlaying2();
        }
    }

    /**
     * 缓冲中
     */
    @Override
    protected void onBufferingStart() {
        super.onBufferingStart();
        if (isViewAttached()) {
            getFloatView().showBuffering2();
        }
    }

    /**
     * 缓冲结束
     */
    @Override
    protected void onBufferingEnd() {
        super.onBufferingEnd();
        if (isViewAttached()) {
            getFloatView().showPlaying2();
        }
    }
}
