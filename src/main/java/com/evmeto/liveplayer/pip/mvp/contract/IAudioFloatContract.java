/*
 * Audio floating-window contract: the view adds an avatar cover and audio-specific playing and
 * buffering states to the base float view.
 */
package com.evmeto.liveplayer.pip.mvp.contract;

/**
 * 语音小窗
 */

public interface IAudioFloatContract {

    interface IAudioFloatView extends IBaseFloatContract.IBaseFloatView {

        void setAvatarCover(String coverUrl);

        void showPlaying2();

        void showBuffering2();
    }

    interface IAudioFloatPresenter extends IBaseFloatContract.IBaseFloatPresenter {

    }

}
