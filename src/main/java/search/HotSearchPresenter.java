/*
 * Loads the hot-search tab: today's hot searches, plus a recommended-anchor list that follows the
 * beauty info request. loadData shows the loading state and starts the hot-search and beauty-info
 * requests together. The recommendation request runs once beauty info ends, and its result decides
 * whether the view hides loading and shows the list, shows an empty state or shows an error.
 * beautyInfo, stored from the beauty info response, is what openCate needs, so openCate does
 * nothing until that response has arrived. Each recommendation shown is tracked with its position.
 */
package search;

import android.app.Activity;

import app.config.ApiConfig;
import app.config.ServiceFactory;
import app.logger.AppLog;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.search.R;
import com.evmeto.module.search.model.bean.BeautyInfoBean;
import com.evmeto.module.search.model.bean.HotSearchBean;
import com.evmeto.module.search.model.bean.HotSearchListBean;
import com.evmeto.module.search.model.bean.SearchRecFavorBean;
import com.evmeto.sdk.dot2.DotExt;
import dot.DotManager;
import live.route.LiveJumpUtils;
import mvp.BasePresenter;
import search3.SearchApi;
import search3.SearchConstants;
import search4.HotSearchContract;
import subscriber.SimpleSubscriber;

import java.util.List;

/**
 * 热搜tab
 */
public class HotSearchPresenter extends BasePresenter<HotSearchContract.View2> {

    public static final String TAG = "HotSearchPresenter";

    /**
     * Stays null until a beauty info response arrives, and stays null if that request fails.
     */
    public BeautyInfoBean beautyInfo;


    /**
     * The recommended-anchor request starts only after the beauty info request ends. On failure
     * the recommendation list is still requested, so loading ends as it does on success.
     */
    private void loadBeautyInfo() {
        ServiceFactory.createService(SearchApi.class).getBeautyInfo(ApiConfig.MCONF_URL).subscribe(new SimpleSubscriber<BeautyInfoBean>() {
            @Override
            public void onFailure(int code, String msg, Throwable reason) {
                AppLog.logInfoWithTag(TAG, "Singlee loadBeautyInfo code : " + code);
                loadRecFavorList();
            }

            @Override
            public void onNext(BeautyInfoBean info) {
                beautyInfo = info;
                loadRecFavorList();
            }
        });
    }

    /**
     * This request plays no part in ending the loading state; a failure is only logged, and a null
     * or empty list leaves the view untouched.
     */
    private void loadHotSearchList() {
        ServiceFactory.createService(SearchApi.class).getTodayHotSearch(ApiConfig.API_URL).subscribe(new SimpleSubscriber<HotSearchListBean>() {
            @Override
            public void onFailure(int code, String msg, Throwable reason) {
                AppLog.logInfoWithTag(TAG, "Singlee getHotSearchList code : " + code);
            }

            @Override
            public void onNext(HotSearchListBean bean) {
                if(bean == null){
                    return;
                }

                List<HotSearchBean> list = bean.hotSearchList;
                if(list == null || list.isEmpty()){
                    return;
                }

                if(!isViewAttached()){
                    return;
                }

                getView().showHotSearch(bean);
            }
        });
    }

    /**
     * 主播推荐列表
     */
    private void loadRecFavorList() {
        IModuleUserProvider userProvider =
                DYRouter.getInstance().navigation(IModuleUserProvider.class);
        // The user id from the router's user provider is sent with the request.
        ServiceFactory.createService(SearchApi.class).getRecFavor(ApiConfig.API_URL, userProvider.getUid()).subscribe(new SimpleSubscriber<List<SearchRecFavorBean>>() {
            @Override
            public void onFailure(int code, String msg, Throwable reason) {
                AppLog.logInfoWithTag(TAG, "Singlee loadRecFavorList code : " + code);
                // The error state replaces loading only when a view is still attached to receive
                // it.
                if(isViewAttached()){
                    getView().showError();
                }
            }
            @Override
            public void onNext(List<SearchRecFavorBean> list) {

                if(!isViewAttached()){
                    return;
                }

                // Loading is hidden before the empty check, so both the empty state and the list
                // replace it.
                getView().hideLoading();

                if(list == null || list.isEmpty()) {
                    getView().showEmpty();
                    return;
                }

                getView().showRecFavor(list);


                // Sends one event per shown anchor with its 1-based position; a list of three
                // sends p values "1", "2" and "3", each with that entry's roomId.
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
     * Without an attached view, nothing is requested at all.
     */
    public void loadData() {
        if(!isViewAttached()){
            return;
        }
        getView().showLoading();
        // Both requests start together; neither waits for the other.
        loadHotSearchList();
        loadBeautyInfo();
    }


    public void openCate(Activity activity) {
        // Without beauty info there is no category id to open, so the call is ignored.
        if(beautyInfo == null){
            return;
        }

        LiveJumpUtils.openListPage(activity, activity.getString(R.string.search_face_cate_name), beautyInfo.cateId2, true);

        DotExt dot = DotExt.obtain();
        dot.putExt("_testid", SearchConstants.sortType);
        dot.putExt("_tag_id", beautyInfo.cateId2);
        // The tracking event is sent after the list page is opened and carries the same category
        // id.
        DotManager.getInstance().trackEvent("100700F02.1.1", dot);
    }
}
