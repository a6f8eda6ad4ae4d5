/*
 * Pairs a live-end view with its presenter: the view shows the end screen, room info and a
 * recommendation section it can hide, and the presenter requests end info and handles leaving the
 * room.
 */
package com.evmeto.liveplayer.mvp.contract;

import com.evmeto.live.proxy.mvp.ILiveMvpView;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;

public interface ILPLiveEndContract {

    interface ILPLiveEndView extends ILiveMvpView {
        void showLiveEnd();

        void bindPresenter(ILPLiveEndPresenter presenter);
        void showRoomInfo(RoomInfoBean roomInfo);

        void showRecommend();

        void hideRecommend();
    }

    interface ILPLiveEndPresenter {
        void requestEndInfo();
        void onLeaveRoom();
    }
}
