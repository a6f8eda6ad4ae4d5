/*
 * Defines the view calls for the search page. These cover the second-level category,
 * recommendation and hot search lists, hot keywords for the search box, and whether the history
 * delete control shows, plus the error, loading and empty states.
 */
package search4;

import com.evmeto.module.search.model.bean.Cate2Bean;
import com.evmeto.module.search.model.bean.HotSearchBean;
import com.evmeto.module.search.model.bean.SearchRecFavorBean;

import mvp.MvpView;

import java.util.List;

/**
 * 热门搜索页面相关
 */
public interface SearchContract {

    /**
     * Unlike the other two search contracts, this view has no hideEmpty or hideError calls, only
     * hideLoading.
     */
    interface View2 extends MvpView {

        //展示二级分区
        void showCate2List(List<Cate2Bean> cate2Bean);

        //展示播主喜欢
        void showRecFavor(List<SearchRecFavorBean> searchRecFavorBean);

        //展示热搜
        void showHotSearchList(List<HotSearchBean> hotSearchBeans);

        //提示热搜词至搜索框中
        void showHistory(String[] hotKeys);

        //是否显示删除搜索历史
        void setHistoryVisible(boolean isShowDelete);

        void showError();

        void hideLoading();

        void showLoading();

        void showEmpty();
    }
}
