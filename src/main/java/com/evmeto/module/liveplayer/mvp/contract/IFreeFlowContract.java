/*
 * Declares a view that displays a list of free-flow cards; its presenter interface has no members.
 */
package com.evmeto.module.liveplayer.mvp.contract;

import com.evmeto.module.base.mvp.MvpView;
import com.evmeto.module.freeflow.model.bean.FreeFlowCard;

import java.util.List;

public interface IFreeFlowContract {
    interface IFreeFlowView extends MvpView {
        void showFreeFlowCards(List<FreeFlowCard> freeFlowCards);
    }

    interface IFreeFlowPresenter {

    }
}
