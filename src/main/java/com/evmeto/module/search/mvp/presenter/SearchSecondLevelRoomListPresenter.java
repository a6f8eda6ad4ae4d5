/*
 * Loads one page of live rooms for a category id and reports each shown room as an impression
 * event. loadRoomList shows loading and requests up to PAGE_SIZE rooms from offset 0. It then
 * shows the list or the empty state, or the error state on failure.
 */
package com.evmeto.module.search.mvp.presenter;

import com.evmeto.module.base.mvp.MvpBasePresenter;
import com.evmeto.module.search.data.ApiSearch;
import com.evmeto.module.search.data.SearchConstants;
import com.evmeto.module.search.model.bean.LiveRoomBean;
import com.evmeto.module.search.mvp.contract.SearchSecondLevelRoomListContract;
import com.evmeto.sdk.dot2.DYPointManager;
import com.evmeto.sdk.dot2.DotExt;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;

/**
 *  直播间搜索 下级页面
 *  Presenter
 */
public class SearchSecondLevelRoomListPresenter extends MvpBasePresenter<SearchSecondLevelRoomListContract.ISecondLevelRoomListView> {
    /**
     * Sent as the client_sys path segment of getLiveRoomList.
     */
    private final static String CLIENT_SYS = "android";
    /**
     * Page size for this list only, separate from SearchConstants.PAGE_SIZE.
     */
    private final static int PAGE_SIZE = 12;

    /**
     * id is captured by the anonymous subscriber below for each tracking event.
     */
    public void loadRoomList(final String id) {
        if (!isViewAttached()) {
            return;
        }
        getView().showLoading();
        // cateType 2，从 0 开始取一页
        ServiceGenerator.create(ApiSearch.class).getLiveRoomList(2, id, 0, PAGE_SIZE, CLIENT_SYS, DYHostAPI.videoApiHost)
                .subscribe(new APISubscriber<LiveRoomBean>() {
                    @Override
                    public void onNext(LiveRoomBean data) {
                        handleRoomList(data);
                    }

                    public void handleRoomList(LiveRoomBean data) {
                        // The view may have detached while the request was in flight, in which
                        // case nothing is shown.
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().hideLoading();
                        if (data == null || data.list == null || data.list.isEmpty()) {
                            getView().showEmpty();
                            return;
                        }
                        getView().showRoomList(data);
                        // Sends one event per room, carrying the category id and that room's
                        // roomID; 12 rooms send 12 events.
                        for (int i = 0; i < data.list.size(); i++) {
                            DotExt dotExt = DotExt.obtain();
                            dotExt.putExt("_testid", SearchConstants.TEST_ID);
                            dotExt.putExt("_tag_id", id);
                            dotExt.putExt("rid" , data.list.get(i).roomID);
                            DYPointManager.getInstance().track("100700F03.3.1", dotExt);
                        }
                    }

                    @Override
                    protected void handleError(int code, String msg, Throwable error) {
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().showError();
                    }
                });
    }
}
