/*
 * Declares the mobile control overlay as a view and presenter pair. The view sets progress and the
 * title with follow state, shows or hides controls and reports isPlaying. The presenter handles
 * touches and toggling, and answers whether controls may show and whether an input string is
 * valid.
 */
package com.evmeto.liveplayer.mobile.mvp.contract;

import com.evmeto.live.proxy.mvp.ILiveMvpView;

public interface IMobileControlContract {

    interface IMobileControlView extends ILiveMvpView {

        void bindPresenter(IMobileControlPresenter presenter);

        void setProgress(int progress);

        void setTitleState(String title, boolean followed);

        void showControls();

        void hideControls();

        boolean isPlaying();

        void updateUi();
    }

    interface IMobileControlPresenter {

        void toggleControls();

        void onTouch();

        boolean canShowControls();

        boolean validateInput(String input);
    }
}
