/*
 * View side of the fans intimacy screen; FansIntimacyListPresenter calls showIntimacyList only
 * with non-empty lists and calls showNoGamePart on a refresh made before any category was loaded.
 */
package com.evmeto.module.rank.mvp.contract;

import com.evmeto.module.base.IStatusMvpView;
import com.evmeto.module.rank.model.bean.HostFansBean;

import java.util.List;

public interface IFansIntimacyListContract {

    interface IFansIntimacyListView extends IStatusMvpView {
        void showIntimacyList(List<HostFansBean> intimacyList);

        void showNoGamePart();
    }

    interface IFansIntimacyListPresenter {
    }

}
