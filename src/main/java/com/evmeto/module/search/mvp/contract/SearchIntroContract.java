/*
 * Defines what the search intro view must display as SearchIntroPresenter loads data. That covers
 * the category list, stored search history and its visibility, today's hot words, recommended
 * rooms, and loading and error states.
 */
package com.evmeto.module.search.mvp.contract;

import com.evmeto.module.base.mvp.MvpView;
import com.evmeto.module.search.model.bean.Cate2Bean;
import com.evmeto.module.search.model.bean.HotSearchBean;
import com.evmeto.module.search.model.bean.SearchRecFavorBean;

import java.util.List;

/**
 * 进入搜索引导页Contract
 */
public interface SearchIntroContract {
    /**
     * showHistory receives the stored comma-separated history already split into an array. It is
     * called only when that history is non-empty.
     */
    interface ISearchIntroView extends MvpView {
        /**
         *  展示分类列表
         */
        void showCateList(List<Cate2Bean> list);

        /**
         * 展示搜索历史
         */
        void showHistory(String[] history);

        /**
         * 设置历史是否可见
         */
        void setHistoryVisible(boolean visible);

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
         * 展示今日热搜
         */
        void showTodayHot(List<HotSearchBean> hotSearch);

        /**
         * 清除搜索历史
         */
        void clearHistory();
    }
}
