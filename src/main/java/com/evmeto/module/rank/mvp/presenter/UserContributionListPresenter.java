/*
 * Requests a column rank with type "2" for a category and a date type of "1", "2" or "3", chosen
 * by loadDailyRank, loadWeeklyRank or loadMonthlyRank. requestRankList records both arguments
 * before sending, so refresh repeats the last request whether or not it succeeded.
 */
package com.evmeto.module.rank.mvp.presenter;

import com.evmeto.module.base.mvp.MvpBasePresenter;
import com.evmeto.module.rank.model.RankApi;
import com.evmeto.module.rank.model.bean.MainRankBean;
import com.evmeto.module.rank.mvp.contract.IUserContributionListContract;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;

import java.util.List;

public class UserContributionListPresenter extends MvpBasePresenter<IUserContributionListContract
        .IUserContributionListView> {

    /**
     * Sent as the type query value on every request; the TYPE constants below are date types.
     */
    private static final String DEFAULT_TYPE = "2";
    private static final String TYPE_FIRST = "1";
    private static final String TYPE_SECOND = "2";
    private static final String TYPE_THIRD = "3";

    /**
     * Both null until the first load, so a refresh before any load sends null for the category and
     * the date type.
     */
    private String dateType;
    private String cateId;

    public void refresh() {
        requestRankList(cateId, dateType);
    }

    public void loadDailyRank(String cateId) {
        requestRankList(cateId, TYPE_FIRST);
    }

    public void loadWeeklyRank(String cateId) {
        requestRankList(cateId, TYPE_SECOND);
    }

    public void loadMonthlyRank(String cateId) {
        requestRankList(cateId, TYPE_THIRD);
    }

    /**
     * cateId goes to the endpoint's cate parameter; UserContributionListFragment passes the
     * category's short_name.
     */
    private void requestRankList(String cateId, String dateType) {
        this.cateId = cateId;
        this.dateType = dateType;
        ServiceGenerator.create(RankApi.class).getColumnRank(DYHostAPI.videoApiHost, cateId,
                DEFAULT_TYPE, dateType).subscribe(new APISubscriber<List<MainRankBean>>() {
            @Override
            public void onNext(List<MainRankBean> mainRankBeans) {
                handleRankList(mainRankBeans);
            }

            @Override
            protected void onError(int errorCode, String message, Throwable e) {

            }

            private void handleRankList(List<MainRankBean> mainRankBeans) {
            }
        });

    }
}
