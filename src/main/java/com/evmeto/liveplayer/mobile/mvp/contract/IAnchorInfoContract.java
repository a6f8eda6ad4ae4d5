/*
 * Pairs an anchor info view with its presenter: the view is given its presenter through
 * bindPresenter and shows the anchor name, room info and follow state, and the presenter offers
 * requestAnchorInfo.
 */
package com.evmeto.liveplayer.mobile.mvp.contract;

import com.evmeto.live.proxy.mvp.ILiveMvpView;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;

public interface IAnchorInfoContract {

    interface IAnchorInfoView extends ILiveMvpView{
        void bindPresenter(IAnchorInfoPresenter presenter);

        void showAnchorName(String name);

        void showRoomInfo(RoomInfoBean roominf);

        void showFollowState(boolean followed);
    }


    interface IAnchorInfoPresenter{

        void requestAnchorInfo();
    }
}
