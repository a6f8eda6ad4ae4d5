package app.liveplayer.contract;

import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;

import mvp.MvpView;

/**
 * The vertical room's anchor card (avatar, name, followers, follow button) and its presenter.
 */
public interface LivePlayerContract {

    interface PlayerView extends MvpView {
        void setDismissListener(Callback2 callback);

        void showRoomInfo(RoomInfoBean roomInfoBean);

        void showTitle(String title);

        void setFullScreen(boolean screen);
    }

    interface Callback2 {
        void onFollowClick();
    }
}
