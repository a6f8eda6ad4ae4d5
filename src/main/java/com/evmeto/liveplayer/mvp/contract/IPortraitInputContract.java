/*
 * Pairs the portrait input view, which shows or hides the field and sets its hint, enabled flag
 * and an int limit, with a presenter that sends messages, reports whether input is enabled and
 * checks comment text.
 */
package com.evmeto.liveplayer.mvp.contract;

import com.evmeto.live.proxy.mvp.ILiveMvpView;

public class IPortraitInputContract {

    public interface IPortraitInputView extends ILiveMvpView {

        void showInput();

        void hideInput();

        void setInputHint(String hint, boolean enable);

        void setInputLimit(int lmit);

        void bindPresenter(IPortraitInputPresenter presenter);

        boolean isInputVisible();
    }

    public interface IPortraitInputPresenter {

        void sendMessage();

        boolean isInputEnabled();

        boolean checkCommentText(String message);
    }
}
