/*
 * Video floating-window contract: the view adds video size, scale, scale mode, aspect ratio and a
 * VideoView2 host to the base float view. The presenter adds surface binding, muting, scale-mode
 * changes, and playing and orientation queries.
 */
package com.evmeto.liveplayer.pip.mvp.contract;

import android.graphics.SurfaceTexture;

import com.evmeto.player.widget.VideoView2;

/**
 * 视频Presenter
 */

public interface IVideoFloatContract {

    interface IVideoFloatView extends IBaseFloatContract.IBaseFloatView {

        void setVideoSize(int videoWidth, int videoHeight);

        void setScale(float scale);

        void setVideoView(VideoView2 videoView);

        void setScaleMode(int scaleMode);

        void setAspectRatio(int ratio);

    }

    interface IVideoFloatPresenter extends IBaseFloatContract.IBaseFloatPresenter {

        void setSurfaceTexture(SurfaceTexture surface);

        void setMuted(boolean muted);

        void changeScaleMode(int scaleMode);

        boolean isPlaying();

        boolean isVertical();
    }


}
