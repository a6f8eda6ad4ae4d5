/*
 * View contract driven by StreamerRankListPresenter: a non-empty list goes to both showRankList
 * and showTopThree, follow updates call showRankList again, and checkAllFollowed reports its
 * result through setAllFollowed.
 */
package com.evmeto.module.rank.mvp.contract;

import com.evmeto.module.base.IStatusMvpView;
import com.evmeto.module.rank.model.bean.MainRankBean;

import java.util.List;

public interface IStreamerRankListContract {

    interface IStreamerRankListView extends IStatusMvpView {
        void showRankList(List<MainRankBean> rankList);

        void setAllFollowed(boolean allFollowed);

        void showTopThree(List<MainRankBean> rankList);

        void showNoGamePart();
    }

    interface IStreamerRankListPresenter {
    }

}
