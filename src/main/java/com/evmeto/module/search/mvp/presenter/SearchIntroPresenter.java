/*
 * Drives the search intro page from two sources: search history stored as one comma-separated
 * preference string, and a series of network calls. loadAll shows loading, renders history and
 * loads the category list; that response hides loading and has a hot entry prepended.
 * refreshHistory rereads history and starts a chain that runs one step at a time: today's hot
 * words, then the beauty category info, then the recommended rooms. Each later step starts from
 * onCompleted, which RxJava does not deliver after an error, so a failed step stops the steps
 * after it.
 */
package com.evmeto.module.search.mvp.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.utils.DYResUtils;
import com.evmeto.module.base.mvp.MvpBasePresenter;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.search.R;
import com.evmeto.module.search.data.ApiSearch;
import com.evmeto.module.search.data.SearchConstants;
import com.evmeto.module.search.data.SpConst;
import com.evmeto.module.search.model.bean.BeautyInfoBean;
import com.evmeto.module.search.model.bean.Cate2Bean;
import com.evmeto.module.search.model.bean.HotSearchBean;
import com.evmeto.module.search.model.bean.SearchRecFavorBean;
import com.evmeto.module.search.mvp.contract.SearchIntroContract;
import com.evmeto.module.search.utils.ProviderUtil;
import com.evmeto.sdk.dot2.DYPointManager;
import com.evmeto.sdk.dot2.DotExt;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;
import com.orhanobut.logger.MasterLog;

import java.util.ArrayList;
import java.util.List;

import tv.douyu.misc.helper.SpHelper;

public class SearchIntroPresenter extends MvpBasePresenter<SearchIntroContract.ISearchIntroView> {
    private static final String TAG = "SearchIntroPresenter";
    /**
     * Opens the search history preferences file named in SpConst when the presenter is created.
     * loadHistory reads it and clearHistory empties it.
     */
    private SpHelper historyHelper = new SpHelper(SpConst.SpName.searchHistoryName);
    /**
     * Null until getBeautyInfo delivers a response; onBeautyClick needs it set.
     */
    private BeautyInfoBean beautyInfo = null;

    public void loadAll() {
        // Requires an attached view, since getView() is used here before any isViewAttached check.
        getView().showLoading();
        loadHistory();
        loadCateList();
    }

    public void refreshHistory() {
        loadHistory();
        // Today's hot words start the chained loads of beauty info and recommended rooms, so those
        // two load only through this method.
        loadTodayHot();
    }

    public void clearHistory() {
        // Writing an empty string makes the next loadHistory hide the history section; the view
        // itself is not updated here.
        historyHelper.getEditor().putString(SpConst.SpKey.searchHistoryKey, "").commit();
    }

    /**
     * 点击最受女生欢迎列表
     */
    public void onBeautyClick(Activity v) {
        // Nothing happens until the beauty info step of the chain has delivered a response.
        if (beautyInfo == null) {
            return;
        }
        ProviderUtil.openListPage(v, v.getString(R.string.search_face_cate_name), beautyInfo.cateId2, true);
        //点击埋点
        DotExt dotExt = DotExt.obtain();
        dotExt.putExt("_testid", SearchConstants.TEST_ID);
        dotExt.putExt("_tag_id", beautyInfo.cateId2);
        DYPointManager.getInstance().track("100700F02.1.1", dotExt);
    }

    private void loadHistory() {
        if (!isViewAttached()) {
            return;
        }
        String history = historyHelper.getString(SpConst.SpKey.searchHistoryKey);
        // TextUtils.isEmpty treats both a null and an empty string as no history.
        if (TextUtils.isEmpty(history)) {
            getView().setHistoryVisible(false);
        } else {
            getView().setHistoryVisible(true);
            // For example, "cat,dog" becomes ["cat", "dog"] and is shown in that stored order.
            String[] historyArray = history.split(",");
            getView().showHistory(historyArray);
        }
    }

    private void loadTodayHot() {
        IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        // Without a user provider no request is made, so the beauty info and recommended-room
        // loads are skipped as well.
        if (userProvider == null) return;
        ServiceGenerator.create(ApiSearch.class).getTodayHot(DYHostAPI.videoApiHost, userProvider.getToken())
                .subscribe(new APISubscriber<List<HotSearchBean>>() {
                    @Override
                    public void onNext(List<HotSearchBean> hotSearch) {
                        handleTodayHot(hotSearch);
                    }

                    public void handleTodayHot(List<HotSearchBean> hotSearch) {
                        // hotSearch is passed on as received, including a null or empty list.
                        if (isViewAttached()) {
                            getView().showTodayHot(hotSearch);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        loadBeautyInfo();
                    }

                    @Override
                    protected void handleError(int code, String msg, Throwable error) {

                    }
                });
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
                        beautyInfo = bean;
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        loadRecFavorList(); // 获取推荐（种草）
                    }

                    @Override
                    protected void handleError(int code, String msg, Throwable error) {

                    }
                });
    }

    /**
     * 获取推荐种草直播间列表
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
                        // Null or empty results make no view call.
                        if (list == null || list.isEmpty()) {
                            return;
                        }
                        if (isViewAttached()) {
                            getView().showRecFavorList(list);
                            // Sends one impression event per room, with its 1-based position, the
                            // shared TEST_ID and the room id.
                            for (int i = 0; i < list.size(); i++) {
                                DotExt dotExt = DotExt.obtain();
                                dotExt.putExt("p", String.valueOf((i + 1)));
                                dotExt.putExt("_testid", SearchConstants.TEST_ID);
                                dotExt.putExt("_rid", list.get(i).roomId);
                                DYPointManager.getInstance().track("100700F01.3.1", dotExt);
                            }
                        }
                    }

                    // Failures make no view call.
                    @Override
                    protected void handleError(int code, String msg, Throwable error) {

                    }
                });
    }


    /**
     * 获取直播分类列表
     */
    public void loadCateList() {
        ServiceGenerator.create(ApiSearch.class).getUvList(DYHostAPI.videoApiHost)
                .subscribe(new APISubscriber<List<Cate2Bean>>() {
                    @Override
                    public void onNext(List<Cate2Bean> list) {
                        handleCateList(list);
                    }

                    public void handleCateList(List<Cate2Bean> list) {
                        if (isViewAttached()) {
                            // Loading is hidden once the category list arrives; history was
                            // already drawn synchronously by loadAll.
                            getView().hideLoading();
                            prependHotCate(list);
                        }
                    }

                    @Override
                    protected void handleError(int code, String msg, Throwable error) {
                        MasterLog.infoWithTag(TAG, "getRecCateList code :" + code);
                        if (isViewAttached()) {
                            // A failed category request is the only path in this presenter that
                            // shows the error state.
                            getView().showError();
                        }
                    }
                });
    }

    private void prependHotCate(List<Cate2Bean> list) {
        if (!isViewAttached()) {
            return;
        }
        // A null list becomes an empty one, so the view still gets the hot entry on its own.
        if (list == null) {
             list = new ArrayList<>();
        }
        Cate2Bean hotCate = new Cate2Bean();
        // "-1" marks the added hot category; a server list [A, B] is shown as [hot, A, B].
        hotCate.cate2Id = "-1";
        hotCate.cate2Name = DYResUtils.getString2(R.string.search_hot);
        list.add(0, hotCate);
        getView().showCateList(list);
    }
}
