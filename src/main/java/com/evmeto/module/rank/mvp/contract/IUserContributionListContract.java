/*
 * View contract implemented by UserContributionListFragment, whose showRankList splits the list
 * into a top-three header and the remaining rows.
 */
package com.evmeto.module.rank.mvp.contract;

import com.evmeto.module.base.IStatusMvpView;
import com.evmeto.module.rank.model.bean.MainRankBean;

import java.util.List;

public interface IUserContributionListContract {

    interface IUserContributionListView extends IStatusMvpView {
        void showRankList(List<MainRankBean> rankList);
    }

    interface IUserContributionListPresenter {
    }

}
