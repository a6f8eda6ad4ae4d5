/*
 * Shared contract for floating player windows: the view renders loading, playing, buffering,
 * error, retry and closing states and reports its window size; the presenter offers restart, stop
 * and release.
 */
package com.evmeto.liveplayer.pip.mvp.contract;

import com.evmeto.module.base.mvp.MvpView;
import com.evmeto.player.Size;

public interface IBaseFloatContract {

    interface IBaseFloatView extends MvpView {

        void setPresenter(IBaseFloatPresenter presenter);

        void showError(int what);

        void showRetry();

        void setClosing(boolean close);

        void showLoading();

        void showPlaying();

        void showBuffering();

        void hideBuffering();

        Size getWindowSize();

    }

    interface IBaseFloatPresenter {

        void restart();

        void stop();

        void release();

    }

}
