/*
 * Declares the audio player's view and presenter interfaces on top of the base player contract;
 * only the view adds members, showCover and setCoverUrl.
 */
package com.evmeto.liveplayer.audio.mvp.contract;

import com.evmeto.module.liveplayer.mvp.contract.IBasePlayerContract;

public interface IAudioPlayerContract {

    interface IAudioPlayerView extends IBasePlayerContract.IBasePlayerView {
        void showCover();

        void setCoverUrl(String coverUrl);

    }

    interface IAudioPlayerPresenter extends IBasePlayerContract.IBasePlayerPresenter {

    }
}
