/*
 * Extends the base player contract with a view that takes a VideoView2, an int player state, the
 * video size, play progress and buffering visibility, and a presenter that reports the current
 * position.
 */
package com.evmeto.liveplayer.mvp.contract;

import com.evmeto.module.liveplayer.mvp.contract.IBasePlayerContract;
import com.evmeto.player.widget.VideoView2;

public interface IPlayerContract {

    interface IPlayerView extends IBasePlayerContract.IBasePlayerView {
        void setVideoView(VideoView2 videoView2);

        void setPlayerState(int state);

        void setVideoSize(int w, int h);

        void setPlayProgress(int progress);

        void showBuffering();

        void hideBuffering();
    }

    interface IPlayerPresenter extends IBasePlayerContract.IBasePlayerPresenter {
        int getCurrentPosition();
    }

}
