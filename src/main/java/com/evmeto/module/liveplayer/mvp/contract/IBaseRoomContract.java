/*
 * Declares the view side of a live room: showing stream info, reporting errors and warnings,
 * hiding loading, toggling player and offline visibility, and refreshing; the presenter side has
 * no members.
 */
package com.evmeto.module.liveplayer.mvp.contract;

import com.evmeto.live.proxy.mvp.ILiveMvpView;
import com.evmeto.module.liveplayer.model.bean.RoomRtmpInfo;

public interface IBaseRoomContract {
    interface IBaseRoomView extends ILiveMvpView {

        void showRoomInfo(RoomRtmpInfo roomRtmpInfo);

        void onRoomError(int errorCode, String errorMsg);

        void onRoomWarning(int warnCode, String warnMsg);

        void hideLoading();

        void showPlayer();

        void hidePlayer();

        void showOffline();

        void hideOffline();

        void refreshRoom();
    }

    interface IBaseRoomPresenter {

    }
}
