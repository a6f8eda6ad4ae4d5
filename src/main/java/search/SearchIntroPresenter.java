/*
 * Drives the search intro page: recent search history from local storage, today's hot searches, a
 * recommended-anchor list and a recommended category list. loadIntroData shows the history and
 * starts a chain in which each request begins in the previous one's onCompleted: hot searches,
 * then beauty info, then anchor recommendations. refreshIntro instead shows loading, reloads the
 * history and fetches the category list, which is shown with a hot-category entry added at its
 * head. beautyInfoBean, filled in by the beauty info step, is what openCate needs to open the
 * category list page.
 */
package search;

import android.app.Activity;
import android.text.TextUtils;

import app.config.ApiConfig;
import app.config.ServiceFactory;
import app.logger.AppLog;
import app.util.ResourceUtils;
import store.ConfigStore;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.search.R;
import com.evmeto.module.search.model.bean.BeautyInfoBean;
import com.evmeto.module.search.model.bean.Cate2Bean;
import com.evmeto.module.search.model.bean.HotSearchBean;
import com.evmeto.module.search.model.bean.SearchRecFavorBean;
import com.evmeto.sdk.dot2.DotExt;
import dot.DotManager;
import live.route.LiveJumpUtils;
import mvp.BasePresenter;
import search3.SearchApi;
import search3.SearchConstants;
import search4.SearchContract;
import subscriber.SimpleSubscriber;

import java.util.ArrayList;
import java.util.List;

public class SearchIntroPresenter extends BasePresenter<SearchContract.View2> {

    public static final String TAG = "SearchIntroPresenter";

    private static final String SEARCH_HISTORY = "search_history";

    /**
     * Local store named after SEARCH_HISTORY and read under that same key; the value is one
     * comma-separated string of recent searches.
     */
    public ConfigStore historyStore = new ConfigStore(SEARCH_HISTORY);

    /**
     * Null until the beauty info request emits a value.
     */
    public BeautyInfoBean beautyInfoBean;

    private void requestBeautyInfo() {
        ServiceFactory.createService(SearchApi.class).getBeautyInfo(ApiConfig.MCONF_URL).subscribe(new SimpleSubscriber<BeautyInfoBean>() {
            @Override
            public void onCompleted() {
                super.onCompleted();
                fetchRecFavorList();
            }

            @Override
            public void onFailure(int code, String msg, Throwable reason) {
            }

            @Override
            public void onNext(BeautyInfoBean bean) {
                beautyInfoBean = bean;
            }
        });

    }





    private void requestTopSearch() {
        IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        // With no user provider, the whole chain is skipped, so neither beauty info nor
        // recommendations are loaded.
        if(userProvider == null){
            return;
        }

        ServiceFactory.createService(SearchApi.class).getTodayHot(ApiConfig.API_URL, userProvider.getUid()).subscribe(new SimpleSubscriber<List<HotSearchBean>>() {
            @Override
            public void onCompleted() {
                super.onCompleted();
                fetchBeautyInfo();
            }

            @Override
            public void onFailure(int code, String msg, Throwable reason) {

            }
            @Override
            public void onNext(List<HotSearchBean> recSearchBeanList) {

                if(!isViewAttached()){
                    return;
                }


                getView().showHotSearchList(recSearchBeanList);
            }

        });
    }

    /**
     * 最近搜索的历史记录
     */
    private void loadSearchHistory() {
        if(!isViewAttached()){
            return;
        }


        // A stored "a,b,c" shows three entries; an empty value, as written by clearSearchHistory,
        // hides the history section.
        String searchHistory = historyStore.getString(SEARCH_HISTORY);
        if (TextUtils.isEmpty(searchHistory)) {
            getView().setHistoryVisible(false);
        } else {
            getView().setHistoryVisible(true);
            // String.split drops trailing empty strings, so "a,b," gives two entries.
            String[] recentSearch = searchHistory.split(",");
            getView().showHistory(recentSearch);
        }
    }

    /**
     * 主播推荐列表
     */
    private void requestRecFavorList() {
        IModuleUserProvider userProvider =
                DYRouter.getInstance().navigation(IModuleUserProvider.class);
        ServiceFactory.createService(SearchApi.class).getRecFavor(ApiConfig.API_URL, userProvider.getUid()).subscribe(new SimpleSubscriber<List<SearchRecFavorBean>>() {


            @Override
            public void onFailure(int code, String msg, Throwable reason) {
            }

            @Override
            public void onNext(List<SearchRecFavorBean> list) {

                // A null or empty list leaves the view unchanged; no empty state is shown.
                if(list == null || list.isEmpty()){
                    return;
                }

                if(!isViewAttached()){
                    return;
                }
                getView().showRecFavor(list);

                // Sends one event per shown anchor with its 1-based position, the same fields as
                // the hot-search tab sends.
                for(int i = 0; i < list.size(); i++){
                    DotExt dot = DotExt.obtain();
                    dot.putExt("p", String.valueOf(i+1));
                    dot.putExt("_testid", SearchConstants.sortType);
                    dot.putExt("_rid", list.get(i).roomId);
                    DotManager.getInstance().trackEvent("100700F01.3.1", dot);
                }
            }
        });
    }

    /**
     * 显示默认页面，热门、历史、推荐
     */
    public void loadIntroData() {

        // The history is read synchronously from the store before the network chain begins.
        loadSearchHistory();
        loadHotSearchData();
    }


    /**
     * 今日热搜和美播热搜
     */
    private void loadHotSearchData() {
        requestTopSearch();
    }

    /**
     * 清除历史记录
     */
    public void clearSearchHistory() {
        // Writes an empty string rather than removing the key, and commit writes it synchronously;
        // only the store changes, and the view is not updated here.
        historyStore.getSharedPreferences().edit().putString(SEARCH_HISTORY, "").commit();
    }

    public void openCate(Activity activity) {
        if(beautyInfoBean == null){
            return;
        }

        LiveJumpUtils.openListPage(activity, activity.getString(R.string.search_face_cate_name), beautyInfoBean.cateId2, true);
        
        DotExt dot = DotExt.obtain();
        dot.putExt("_testid", SearchConstants.sortType);
        dot.putExt("_tag_id", beautyInfoBean.cateId2);
        DotManager.getInstance().trackEvent("100700F02.1.1", dot);
    }

    public void refreshIntro() {
        // Loading is cleared in loadRecCateList, by hideLoading on success or by the error view on
        // failure.
        getView().showLoading();
        loadSearchHistory();
        loadRecCateList();
    }

    /**
     * 推荐的分类列表
     */
    public void loadRecCateList() {
        ServiceFactory.createService(SearchApi.class).getUvList(ApiConfig.API_URL).subscribe(new SimpleSubscriber<List<Cate2Bean>>() {
            @Override
            public void onFailure(int code, String msg, Throwable reason) {
                AppLog.logInfoWithTag(TAG, "getRecCateList code :" + code);
                if(isViewAttached()){
                    getView().showError();
                }
            }
            @Override
            public void onNext(List<Cate2Bean> cate2Beans) {
                if(!isViewAttached()){
                    return;
                }
                // Loading is hidden before the categories are shown, even when the list is empty
                // or null.
                getView().hideLoading();
                showRecCates(cate2Beans);
            }
        });
    }


    private void addHotCate(List<Cate2Bean> showRecBeans) {
        if(!isViewAttached()){
            return;
        }

        // A null list is replaced with an empty one, so the view gets at least the hot entry; a
        // non-null list is modified in place.
        List<Cate2Bean> showBeans = showRecBeans;
        if (showRecBeans == null) {
            showBeans = new ArrayList<>();
        }
        Cate2Bean beautyBean = new Cate2Bean();
        // The prepended entry uses id "-1" and the localized hot label; a server list [A, B]
        // becomes [hot, A, B], and an empty one becomes [hot].
        beautyBean.cate2Id = "-1";
        beautyBean.cate2Name = ResourceUtils.getString(R.string.search_hot);
        showBeans.add(0, beautyBean);
        getView().showCate2List(showBeans);

    }

    /**
     * 推荐分类列表
     */
    private void showRecCates(List<Cate2Bean> list) {
        addHotCate(list);
    }


    private void fetchBeautyInfo() {
        requestBeautyInfo();
    }

    private void fetchRecFavorList() {
        requestRecFavorList();
    }

}
