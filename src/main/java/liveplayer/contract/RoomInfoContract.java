/*
 * Declares room-info view and presenter interfaces that share refreshRoomInfo and loadRoomInfo.
 * The presenter, extending MvpView, also binds the view, shows a RoomInfoBean and signals
 * onRoomInfoReady.
 */
package liveplayer.contract;

import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;

import mvp.MvpView;

/**
 * View/Presenter
 */
public interface RoomInfoContract {

    interface RoomInfoView {

        void refreshRoomInfo();

        void loadRoomInfo();

    }

    interface RoomInfoPresenter extends MvpView {

        void attachView(RoomInfoView view);

        void refreshRoomInfo();

        void loadRoomInfo();

        void showRoomInfo(RoomInfoBean roomInfoBean);

        void onRoomInfoReady();

    }
}
