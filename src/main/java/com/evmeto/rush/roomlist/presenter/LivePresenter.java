/*
 * Loads the live section's column list and turns it into the pager's fragments and tab titles for
 * an ILiveView. loadColumns shows loading and requests columns for the configured host and app
 * channel. On success or failure it first calls onDataLoaded, then either buildTabs or
 * showNetError. buildTabs keeps the titles it produced, so reportTabClick can map a selected page
 * index back to its title.
 */
package com.evmeto.rush.roomlist.presenter;

import android.text.TextUtils;

import com.evmeto.lib.utils.DYManifestUtil;
import com.evmeto.lib.utils.DYResUtils;
import com.evmeto.module.base.SoraFragment;
import com.evmeto.module.base.mvp.MvpRxPresenter;
import com.evmeto.rush.roomlist.ProviderUtils;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.RoomListApi;
import com.evmeto.rush.roomlist.fragment.LiveCateFragment;
import com.evmeto.rush.roomlist.fragment.LiveRecFirstFragment;
import com.evmeto.rush.roomlist.fragment.LiveRecFragment;
import com.evmeto.rush.roomlist.fragment.LiveRecSecondCombineFragment;
import com.evmeto.rush.roomlist.fragment.LiveRecSecondFragment;
import com.evmeto.rush.roomlist.model.Column;
import com.evmeto.rush.roomlist.view.ILiveView;
import com.evmeto.sdk.dot2.DYPointManager;
import com.evmeto.sdk.dot2.DotExt;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class LivePresenter extends MvpRxPresenter<ILiveView> {

    private List<String> tabTitles;

    public void loadColumns() {
        final ILiveView view = getView();
        // With no attached view nothing is requested, because every callback below reports to that
        // view.
        if(null != view) {
            view.showLoading();
        } else {
            return;
        }

        Subscription columnSub = ServiceGenerator.create(RoomListApi.class)
                .getLiveColumns(DYHostAPI.videoApiHost, DYManifestUtil.getChannel())
                .subscribe(new APISubscriber<List<Column>>() {
                    @Override
                    protected void onError(int code, String msg, Throwable throwable) {
                        view.onDataLoaded();
                        view.showNetError();
                    }

                    @Override
                    public void onNext(List<Column> tabs) {
                        onColumnsLoaded(tabs);
                    }

                    public void onColumnsLoaded(List<Column> tabs) {
                        view.onDataLoaded();
                        buildTabs(tabs, view);
                    }
                });
        addSubscription(columnSub);
    }

    private void buildTabs(List<Column> columns, ILiveView view) {
        List<SoraFragment> fragmentList = new ArrayList<>();
        List<String> tabs = new ArrayList<>();
        // The category and recommendation tabs always come first, at indexes 0 and 1, whatever the
        // server returns. A null or empty column list yields only these two.
        fragmentList.add(LiveCateFragment.newInstance());
        tabs.add(DYResUtils.getString(R.string.module_roomlist_cate));

        fragmentList.add(LiveRecFragment.newInstance());
        tabs.add(DYResUtils.getString(R.string.module_roomlist_rec));
        if (null != columns && columns.size() > 0) {
            // Columns whose cateType is neither "1" nor "2" add neither a fragment nor a title,
            // which keeps both lists the same length. For example, columns typed 1, 3, 2 give four
            // tabs: category, recommendation, then the first and third columns.
            for (Column column : columns) {
                // 1：一级分区，2：二级分区
                if ("1".equals(column.cateType)) {
                    fragmentList.add(LiveRecFirstFragment.newInstance(column.cate2Ids, column.id, "page_live", column.title));
                    tabs.add(column.title);
                } else if ("2".equals(column.cateType)){
                    if(TextUtils.equals(column.isVertical,"1")) {
                        fragmentList.add(LiveRecSecondCombineFragment.newInstance(column.cate2Ids, column.isVertical,column.title));
                    } else {
                        fragmentList.add(LiveRecSecondFragment.newInstance(column.cate2Ids, column.isVertical,"page_live", column.title));
                    }
                    tabs.add(column.title);
                }
            }
        }
        // Saved before the view is updated, because showTabs selects the default page, and that
        // selection can reach reportTabClick straight away.
        tabTitles = tabs;
        view.showTabs(fragmentList, tabs);
    }

    public void reportTabClick(int index) {
        // Indexes outside the saved titles, and any selection before tabs are built, report
        // nothing. The reported position is 1-based, so the tab at index 1 reports "2".
        if(index >= 0 && tabTitles != null && index < tabTitles.size()) {
            DYPointManager.getInstance().report("100700101.1.1", DotExt.obtain().set_pos(String.valueOf(index + 1))
                    .putExt("_testid",getTestId()).putExt("_b_name",tabTitles.get(index)));
        }
    }

    private String getTestId() {
        // Joins the fixed prefix with the current group; for example, group "B" gives
        // "home_bar_B".
        return "home_bar_" + ProviderUtils.getTestGroup();
    }
}
