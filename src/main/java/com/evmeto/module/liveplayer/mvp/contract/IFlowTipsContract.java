/*
 * Pairs a flow-tips view that shows, hides and sets a cover image with a presenter the view can
 * ask to dismiss the tips.
 */
package com.evmeto.module.liveplayer.mvp.contract;

import com.evmeto.live.proxy.mvp.ILiveMvpView;

public interface IFlowTipsContract {

    interface IFlowTipsView extends ILiveMvpView {

        void showTips();

        void setPresenter(IFlowTipsPresenter presenter);

        void hideTips();

        void setCover(String cover);
    }

    interface IFlowTipsPresenter {

        void dismissTips();
    }
}
