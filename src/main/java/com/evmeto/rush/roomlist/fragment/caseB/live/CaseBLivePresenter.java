/*
 * Fetches the tab columns for the live screen and hands the result to the attached view. The
 * request carries the user's chosen second-category ids as one comma-joined string. The last
 * loaded column list is kept in a field so that trackTabSelected can turn a tab index back into a
 * column id, with index 0 reserved for the recommendation tab, which has no column.
 */
package com.evmeto.rush.roomlist.fragment.caseB.live;

import com.evmeto.lib.utils.DYManifestUtil;
import com.evmeto.module.base.mvp.MvpRxPresenter;
import com.evmeto.rush.roomlist.RoomListApi;
import com.evmeto.rush.roomlist.manager.CustomHomeInfoManager;
import com.evmeto.rush.roomlist.model.Column;
import com.evmeto.rush.roomlist.model.SecondCategory;
import com.evmeto.sdk.dot2.DYPointManager;
import com.evmeto.sdk.dot2.DotExt;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for live fragment - B scenario.
 * Loads the category columns shown in the tab layout.
 */
public class CaseBLivePresenter extends MvpRxPresenter<CaseBLiveView> {
    private List<Column> columns = new ArrayList<>();
    /**
     * Upper bound on the columns passed to the view: a response of 20 columns is cut to the first
     * 15.
     */
    private final int pageSize = 15;

    public void loadColumns() {
        // Returns without a request when no view is attached, so nothing is shown.
        if (!isViewAttached()) {
            return;
        }

        getView().showLoading();
        addSubscription(ServiceGenerator.create(RoomListApi.class).getTabCategories(buildCate2Ids(), DYManifestUtil.getChannelId(), DYHostAPI.videoApiHost).subscribe(new APISubscriber() {
            @Override
            public void onNext(Object o) {
                handleColumns((List<Column>) o);
            }

            public void handleColumns(List<Column> columns) {
                // The parameter shadows the field, hence the explicit CaseBLivePresenter.this when
                // storing it; subList gives a view backed by the response list.
                if (columns.size() > pageSize) {
                    columns = columns.subList(0, pageSize);
                }
                CaseBLivePresenter.this.columns = columns;
                // The view is checked again because it may have detached while the request was in
                // flight.
                if (CaseBLivePresenter.this.isViewAttached()) {
                    CaseBLivePresenter.this.getView().setTabLayoutHidden(false);
                    CaseBLivePresenter.this.getView().showCategories(columns);
                }
            }

            @Override
            protected void handleError(int code, String msg, Throwable e) {
                if (CaseBLivePresenter.this.isViewAttached()) {
                    CaseBLivePresenter.this.getView().setTabLayoutHidden(true);
                    CaseBLivePresenter.this.getView().showError();
                }
            }
        }));
    }

    private String buildCate2Ids() {
        String cate2Ids = "";
        List<SecondCategory> categories = CustomHomeInfoManager.getInstance().loadUserCategories();
        if (categories != null && !categories.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (SecondCategory category : categories) {
                sb.append(category.cate2Id);
                sb.append(",");
            }
            // Drops the trailing comma, so ids 3 and 7 become "3,7"; with a null or empty saved
            // list the result stays the empty string.
            cate2Ids = sb.substring(0, sb.length() - 1);
        }

        return cate2Ids;
    }

    // ========== 埋点数据上报 ==========

    public void trackPageSelected(int position, String tag) {
        // Positions are sent 1-based, so the first page reports 1.
        DYPointManager.getInstance().track("100700101.1.1", DotExt.obtain()
                .set_pos(String.valueOf(position + 1))
                .putExt("_b_name", tag));
    }

    public void trackTabSelected(int index, String title) {
        if (columns == null) {
            return;
        }

        String tabId = "";
        // A negative index is not reported and index 0 keeps an empty tab id. An index i from 1 to
        // the column count maps to columns[i - 1], so index 2 uses the second column's cate2Ids.
        // An index past the last column is still reported, with an empty id.
        if (index < 0) {
            return;
        } else if (index <= columns.size() && index > 0) {
            tabId = columns.get(index - 1).cate2Ids;
        }

        DYPointManager.getInstance().track("100700101002.1.1", DotExt.obtain()
                .set_tag_id(tabId)
                .putExt("_b_name", title));
    }
}
