/*
 * Extends the base room contract for the live room: the view adds only setLiveState, and the
 * presenter adds nothing.
 */
package com.evmeto.liveplayer.mvp.contract;

import com.evmeto.module.liveplayer.mvp.contract.IBaseRoomContract;

public interface ILiveRoomContract {

    interface ILiveRoomView extends IBaseRoomContract.IBaseRoomView {
        void setLiveState(boolean live);
    }

    interface ILiveRoomPresenter extends IBaseRoomContract.IBaseRoomPresenter {

    }
}
