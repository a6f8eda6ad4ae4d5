/*
 * Declares a room info view that either shows a line of text or hides it, next to a presenter type
 * with no methods.
 */
package com.evmeto.liveplayer.mobile.mvp.contract;

import com.evmeto.live.proxy.mvp.ILiveMvpView;

public interface IRoomInfoContract {

    interface IRoomInfoView extends ILiveMvpView{
        void setRoomInfo(String text);

        void hideRoomInfo();
    }

    interface IRoomInfoPresent{

    }
}
