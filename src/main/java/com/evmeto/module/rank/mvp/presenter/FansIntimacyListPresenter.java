/*
 * Loads the fans intimacy list for one category and hands it to the view, remembering that
 * category so refresh can repeat the request. loadIntimacyList stores the category, shows loading
 * and subscribes to the request. Results reach the view only while it is still attached.
 */
package com.evmeto.module.rank.mvp.presenter;

import com.evmeto.module.base.mvp.MvpBasePresenter;
import com.evmeto.module.rank.model.RankApi;
import com.evmeto.module.rank.model.bean.GamePartBean;
import com.evmeto.module.rank.model.bean.HostFansBean;
import com.evmeto.module.rank.mvp.contract.IFansIntimacyListContract;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;

import java.util.List;

public class FansIntimacyListPresenter extends MvpBasePresenter<IFansIntimacyListContract
        .IFansIntimacyListView> {

    /**
     * Last category passed to loadIntimacyList; while it is null, refresh reports showNoGamePart
     * and the getters return empty strings instead of category fields.
     */
    private GamePartBean gamePart;

    public String getCateId() {
        if (gamePart == null) {
            return "";
        }
        return gamePart.cate_id;
    }

    public String getCateName() {
        if (gamePart == null) {
            return "";
        }
        return gamePart.cate_name;
    }

    public void refresh() {
        if (!isViewAttached()) {
            return;
        }
        // With no stored category nothing can be requested, so the view is told instead.
        if (gamePart == null) {
            getView().showNoGamePart();
        } else {
            loadIntimacyList(gamePart);
        }
    }

    public void loadIntimacyList(GamePartBean gamePartBean) {
        if (!isViewAttached()) {
            return;
        }
        // Stored before the request is sent, so refresh repeats this category even after a failed
        // load.
        gamePart = gamePartBean;
        getView().showLoading();

        // The category's cate_id is sent as cid, so gamePartBean must be non-null.
        ServiceGenerator.create(RankApi.class).getFansGlamourList(DYHostAPI.videoApiHost,
                gamePartBean.cate_id).subscribe
                (new APISubscriber<List<HostFansBean>>() {
                    @Override
                    public void onNext(List<HostFansBean> hostFansBeans) {
                        handleIntimacyList(hostFansBeans);
                    }

                    @Override
                    protected void onError(int errorCode, String message, Throwable e) {
                        // The callbacks run when the response arrives, which may be after the view
                        // detached; each one checks before calling it.
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().showEmpty();
                    }

                    private void handleIntimacyList(List<HostFansBean> intimacyList) {
                        if (!isViewAttached()) {
                            return;
                        }

                        getView().hideLoading();
                        if (intimacyList != null && intimacyList.size() > 0) {
                            getView().showIntimacyList(intimacyList);
                        } else {
                            getView().showError();
                        }
                    }
                });
    }
}
