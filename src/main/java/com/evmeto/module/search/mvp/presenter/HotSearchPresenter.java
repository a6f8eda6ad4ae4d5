/*
 * loadAll starts two independent requests for the hot search page: the day's hot search list, and
 * the beauty category info, which then triggers the recommended-room list. The loading indicator
 * shown by loadAll is hidden only when the recommended-room list arrives. That response also
 * decides between the list and the empty state, while a failure shows the error state. A failed or
 * empty hot search list is only logged or ignored, so it never blocks the page.
 */
package com.evmeto.module.search.mvp.presenter;

import android.app.Activity;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.mvp.MvpBasePresenter;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.search.R;
import com.evmeto.module.search.data.ApiSearch;
import com.evmeto.module.search.data.SearchConstants;
import com.evmeto.module.search.model.bean.BeautyInfoBean;
import com.evmeto.module.search.model.bean.HotSearchListBean;
import com.evmeto.module.search.model.bean.SearchRecFavorBean;
import com.evmeto.module.search.mvp.contract.HotSearchContract;
import com.evmeto.module.search.utils.ProviderUtil;
import com.evmeto.sdk.dot2.DYPointManager;
import com.evmeto.sdk.dot2.DotExt;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;
import com.orhanobut.logger.MasterLog;

import java.util.List;

public class HotSearchPresenter extends MvpBasePresenter<HotSearchContract.IHotSearchView> {
    private static final String TAG = "HotSearchPresenter";
    /**
     * Stays null until getBeautyInfo delivers a response, and stays null if that request fails,
     * which makes onBeautyClick do nothing.
     */
    private BeautyInfoBean beautyInfo = null;

    public void loadAll() {
        // Without an attached view nothing is requested, so no loading state is shown.
        if (!isViewAttached()) {
            return;
        }
        getView().showLoading();
        loadHotSearchList(); // 获取每日搜索
        loadBeautyInfo(); // 获取种草列表
    }

    /**
     * 点击最受女生欢迎列表
     */
    public void onBeautyClick(Activity v) {
        // Clicks before the beauty info has loaded, or after it failed, do nothing.
        if (beautyInfo == null) {
            return;
        }
        ProviderUtil.openListPage(v, v.getString(R.string.search_face_cate_name), beautyInfo.cateId2, true);
        //点击埋点
        DotExt dotExt = DotExt.obtain();
        // The event carries the shared TEST_ID and the same category id that was passed to
        // openListPage.
        dotExt.putExt("_testid", SearchConstants.TEST_ID);
        dotExt.putExt("_tag_id", beautyInfo.cateId2);
        DYPointManager.getInstance().track("100700F02.1.1", dotExt);
    }

    /**
     * 加载最受女生欢迎列表
     */
    private void loadBeautyInfo() {
        ServiceGenerator.create(ApiSearch.class).getBeautyInfo(DYHostAPI.mconfHost)
                .subscribe(new APISubscriber<BeautyInfoBean>() {
                    @Override
                    public void onNext(BeautyInfoBean beautyInfoBean) {
                        handleBeautyInfo(beautyInfoBean);
                    }

                    public void handleBeautyInfo(BeautyInfoBean bean) {
                        // Recommended rooms are fetched after the beauty-info request finishes,
                        // whether it succeeds or fails.
                        beautyInfo = bean;
                        loadRecFavorList(); // 获取推荐（种草）
                    }

                    @Override
                    protected void handleError(int code, String msg, Throwable error) {
                        MasterLog.infoWithTag(TAG, "Singlee loadBeautyInfo code : " + code);
                        // Falling through to the recommended list on error is what eventually ends
                        // the loading state.
                        loadRecFavorList(); // 获取推荐（种草）
                    }
                });
    }

    /**
     * 获取推荐（种草）直播间列表
     */
    private void loadRecFavorList() {
        IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        ServiceGenerator.create(ApiSearch.class).getNewRecFavor(DYHostAPI.videoApiHost, userProvider.getToken())
                .subscribe(new APISubscriber<List<SearchRecFavorBean>>() {
                    @Override
                    public void onNext(List<SearchRecFavorBean> list) {
                        handleRecFavorList(list);
                    }
                    public void handleRecFavorList(List<SearchRecFavorBean> list) {
                        if (isViewAttached()) {
                            getView().hideLoading();
                            // A null or empty list ends loading with the empty state instead of an
                            // empty list.
                            if (list == null || list.isEmpty()) {
                                getView().showEmpty();
                                return;
                            }
                            getView().showRecFavorList(list);
                            // Sends one impression event per room with a 1-based position; a
                            // 3-room list sends p values "1", "2" and "3".
                            for (int i = 0; i < list.size(); i++) {
                                DotExt dotExt = DotExt.obtain();
                                dotExt.putExt("p", String.valueOf((i + 1)));
                                dotExt.putExt("_testid", SearchConstants.TEST_ID);
                                dotExt.putExt("_rid", list.get(i).roomId);
                                DYPointManager.getInstance().track("100700F01.3.1", dotExt);
                            }
                        }
                    }
                    @Override
                    protected void handleError(int code, String msg, Throwable error) {
                        MasterLog.infoWithTag(TAG, "Singlee loadRecFavorList code : " + code);
                        // A failure here ends the page in the error state, whether or not the
                        // beauty info loaded.
                        if (isViewAttached()) {
                            getView().showError();
                        }
                    }
                });
    }

    /**
     * 获取热门搜索列表
     */
    private void loadHotSearchList() {
        ServiceGenerator.create(ApiSearch.class).getTodayHotSearch(DYHostAPI.videoApiHost)
            .subscribe(new APISubscriber<HotSearchListBean>() {
                @Override
                public void onNext(HotSearchListBean bean) {
                    handleHotSearchList(bean);
                }

                public void handleHotSearchList(HotSearchListBean bean) {
                    // Null or empty hot search data makes no view call.
                    if (bean == null) {
                        return;
                    }
                    if (bean.hotSearchList == null || bean.hotSearchList.isEmpty()) {
                        return;
                    }
                    if (isViewAttached()) {
                        getView().showHotSearchList(bean);
                    }
                }

                @Override
                protected void handleError(int code, String msg, Throwable error) {
                    // A failure is only logged; the rest of the page still proceeds through
                    // loadBeautyInfo.
                    MasterLog.infoWithTag(TAG, "Singlee getHotSearchList code : " + code);
                }
            });
    }
}
