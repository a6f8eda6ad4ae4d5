/*
 * Extends the base live contract with a view that can show and hide its controls; the presenter
 * side adds nothing to the base presenter contract.
 */
package com.evmeto.liveplayer.mobile.mvp.contract;

import com.evmeto.module.liveplayer.mvp.contract.IBaseLiveContract;

public interface IMobileLiveContract {

    interface IMobileLiveView extends IBaseLiveContract.IBaseLiveView {

        void showControls();

        void hideControls();
    }

    interface IMobileLivePresenter extends IBaseLiveContract.IBaseLivePresenter {

    }
}
