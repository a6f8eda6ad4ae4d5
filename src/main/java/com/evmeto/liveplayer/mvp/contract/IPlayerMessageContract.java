/*
 * Declares a player message view that shows a string, optionally with an int type, alongside an
 * empty presenter type.
 */
package com.evmeto.liveplayer.mvp.contract;

import com.evmeto.live.proxy.mvp.ILiveMvpView;

public class IPlayerMessageContract {

    public interface IPlayerMessageView extends ILiveMvpView {

        void showMessage(String message);

        void showMessageWithType(String message, int type);
    }

    public interface IPlayerMessagePresenter {

    }
}
