/*
 * Defines the view callbacks for the hot search page: a loading indicator, the hot search list,
 * recommended rooms, and empty, error and retry states.
 */
package com.evmeto.module.search.mvp.contract;

import com.evmeto.module.base.mvp.MvpView;
import com.evmeto.module.search.model.bean.HotSearchListBean;
import com.evmeto.module.search.model.bean.SearchRecFavorBean;

import java.util.List;

public interface HotSearchContract {
    /**
     * Implemented by the view; HotSearchPresenter checks isViewAttached before every call it
     * makes.
     */
    interface IHotSearchView extends MvpView {

        /**
         * 展示加载提示
         */
        void showLoading();

        /**
         * 隐藏加载提示
         */
        void hideLoading();

        /**
         * 加载错误
         */
        void showError();

        /**
         * 展示推荐直播间列表
         */
        void showRecFavorList(List<SearchRecFavorBean> list);

        /**
         * 展示热搜列表
         */
        void showHotSearchList(HotSearchListBean hotSearch);

        /**
         * 显示无数据
         */
        void showEmpty();


        /**
         * 显示重试图层
         */
        void showRetry();

        /**
         * 隐藏重试图层
         */
        void hideRetry();
    }
}
