/*
 * Empty presenter typed to ILiveRecSecondCombineView; its behavior is inherited from
 * MvpRxPresenter.
 */
package com.evmeto.rush.roomlist.presenter;

import com.evmeto.module.base.mvp.MvpRxPresenter;
import com.evmeto.rush.roomlist.view.ILiveRecSecondCombineView;

public class LiveRecSecondCombinePresenter extends MvpRxPresenter<ILiveRecSecondCombineView> {

}
