/*
 * Pairs a live-end view with its presenter: the view receives its presenter through bindPresenter
 * and shows the end state and room info, and the presenter offers requestLiveEnd and
 * loadRecommend.
 */
package com.evmeto.liveplayer.mobile.mvp.contract;

import com.evmeto.live.proxy.mvp.ILiveMvpView;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;

public interface ILiveEndContract {

    interface ILiveEndView extends ILiveMvpView {
        void showLiveEnd();

        void bindPresenter(ILiveEndPresenter presenter);
        void showRoomInfo(RoomInfoBean roomInfo);
    }

    interface ILiveEndPresenter{
        void requestLiveEnd();

        void loadRecommend();
    }
}
