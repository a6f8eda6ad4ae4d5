/*
 * Defines the view calls for the live room card page: showing one LiveRoomBean and switching the
 * loading, empty and error states on and off.
 */
package search4;

import com.evmeto.module.search.model.bean.LiveRoomBean;

import mvp.MvpView;

/**
 * 房间卡片页面相关
 */
public interface LiveRoomContract {

    interface View2 extends MvpView {

        //展示房间卡片界面
        void showLiveRoom(LiveRoomBean liveRoomBean);

        void hideEmpty();

        void showError();

        void hideLoading();

        void showLoading();

        void hideError();

        void showEmpty();
    }
}
