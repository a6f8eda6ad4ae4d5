/*
 * Pairs the live-room control view with its presenter: the view shows the danmu input and the mute
 * state, and the presenter handles closing, sharing, login checks and sending typed danmu.
 */
package com.evmeto.liveplayer.mobile.mvp.contract;

import com.evmeto.live.proxy.mvp.ILiveMvpView;

public interface ILiveControlContract {

    interface ILiveControlView extends ILiveMvpView {

        void setPresenter(ILiveControlPresenter presenter);

        void showInput();

        void hideInput();

        boolean isInputShowing();

        void showMute(String muteTip, boolean isMuteIp);

        void hideMute();

        void setMaxInputLength(int maxLength);
    }

    interface ILiveControlPresenter {

        void closeRoom();

        void share();

        /**
         * Returns true when the caller should stop, for example because login has just been
         * started.
         */
        boolean checkUserLogin();

        /**
         * Returns true when the text was accepted, which the view takes as its cue to clear the
         * input.
         */
        boolean sendDanmu(String text);
    }
}
