/*
 * Holds empty view and presenter types for the chat tab; only the view extends ILiveMvpView.
 */
package com.evmeto.liveplayer.mvp.contract;

import com.evmeto.live.proxy.mvp.ILiveMvpView;

public class IChatTabContract {

    public interface IChatTabView extends ILiveMvpView {

    }

    public interface IChatTabPresenter {

    }
}
