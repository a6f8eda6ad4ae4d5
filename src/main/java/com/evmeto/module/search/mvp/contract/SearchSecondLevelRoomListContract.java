/*
 * Defines the view callbacks for the room list opened from a category: loading, error and empty
 * states, the room list, and a retry layer.
 */
package com.evmeto.module.search.mvp.contract;

import com.evmeto.module.base.mvp.MvpView;
import com.evmeto.module.search.model.bean.LiveRoomBean;

public interface SearchSecondLevelRoomListContract {
    interface ISecondLevelRoomListView extends MvpView {
        /**
         * 展示加载提示
         */
        void showLoading();

        /**
         * 隐藏加载提示
         */
        void hideLoading();

        /**
         * 展示加载错误
         */
        void showError();

        /**
         * 展示直播间列表
         */
        void showRoomList(LiveRoomBean data);

        /**
         * 显示重试图层
         */
        void showRefresh();

        /**
         * 隐藏重试图层
         */
        void hideRefresh();

        /**
         * Called when the response or its room list is null or empty.
         */
        void showEmpty();
    }
}
