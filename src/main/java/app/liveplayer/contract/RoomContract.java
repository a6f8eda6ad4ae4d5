package app.liveplayer.contract;

import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;

import mvp.MvpView;

/**
 * The vertical and audio rooms' live-end page and its presenter.
 */
public interface RoomContract {

    interface View2 extends MvpView {
        void showRoomInfo(RoomInfoBean roomInfoBean);

        void loadData();

        void setVisibility(int visibility);

        void setListener(Callback2 listener);
    }

    interface Callback2 {
        void onExitClick();

        void onLiveEnd();
    }
}
