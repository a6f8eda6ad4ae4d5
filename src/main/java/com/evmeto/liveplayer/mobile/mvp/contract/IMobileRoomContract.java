/*
 * Gives the mobile room its own view and presenter types on top of the base room contract, without
 * adding any methods.
 */
package com.evmeto.liveplayer.mobile.mvp.contract;

import com.evmeto.module.liveplayer.mvp.contract.IBaseRoomContract;

public interface IMobileRoomContract {

    interface IMobileRoomView extends IBaseRoomContract.IBaseRoomView {

    }

    interface IMobileRoomPresenter extends IBaseRoomContract.IBaseRoomPresenter {

    }
}
