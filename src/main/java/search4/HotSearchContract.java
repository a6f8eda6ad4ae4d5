/*
 * Defines the view side of the hot search page: a hot search list, a recommendation list, and
 * calls that switch the loading, empty and error states.
 */
package search4;

import com.evmeto.module.search.model.bean.HotSearchListBean;
import com.evmeto.module.search.model.bean.SearchRecFavorBean;

import mvp.MvpView;

import java.util.List;

/**
 * 热搜榜页面相关
 */
public interface HotSearchContract {

    /**
     * Each of the loading, empty and error states has both a show and a hide call here.
     */
    interface View2 extends MvpView {

        //展示热搜榜界面
        void showHotSearch(HotSearchListBean hotSearchListBean);

        //展示播主喜欢
        void showRecFavor(List<SearchRecFavorBean> searchRecFavorBean);

        void hideEmpty();

        void showError();

        void hideLoading();

        void showLoading();

        void hideError();

        void showEmpty();
    }
}
