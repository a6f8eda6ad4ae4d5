/*
 * Extends the shared base player contract for the mobile player: the view also takes a VideoView2,
 * the video size, a playing flag and a cover URL, and the presenter adds nothing.
 */
package com.evmeto.liveplayer.mobile.mvp.contract;

import com.evmeto.module.liveplayer.mvp.contract.IBasePlayerContract;
import com.evmeto.player.widget.VideoView2;

public interface IMobilePlayerContract {

    interface IMobilePlayerView extends IBasePlayerContract.IBasePlayerView {

        void setVideoView(VideoView2 videoView);

        void setVideoSize(int width, int height);

        /**
         * MobilePlayerPresenter passes false here when playback starts and true just before
         * switching rooms.
         */
        void setPlayingState(boolean playing);

        void setCoverUrl(String coverUrl);
    }

    interface IMobilePlayerPresenter extends IBasePlayerContract.IBasePlayerPresenter {

    }
}
