/*
 * View contract for RankPresenter, which calls showUpdateTime once a fetched update time is
 * stored.
 */
package com.evmeto.module.rank.mvp.contract;

import com.evmeto.module.base.mvp.MvpView;

public interface IRankContract {
    interface IRankView extends MvpView {
        void showUpdateTime();
    }

    interface IRankPresenter {
    }
}
