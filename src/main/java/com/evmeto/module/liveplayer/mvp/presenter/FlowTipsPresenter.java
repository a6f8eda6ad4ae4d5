/*
 * Shows and hides a tips overlay whose view is inflated from a ViewStub only when first needed,
 * and tells the player presenter when the user dismisses it. The cover is kept here so it can be
 * applied whenever the view attaches later, and it is reset when the stream stops.
 */
package com.evmeto.module.liveplayer.mvp.presenter;

import android.content.Context;
import android.view.ViewStub;

import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.mvp.contract.IFlowTipsContract;
import com.evmeto.module.liveplayer.mvp.view.FlowTipsView;
import com.evmeto.module.liveplayer.util.constant.LPConst;

public class FlowTipsPresenter extends LiveMvpPresenter<IFlowTipsContract.IFlowTipsView> implements IFlowTipsContract.IFlowTipsPresenter {

    private BasePlayerPresenter playerPresenter;
    private String cover;
    private FlowTipsView inflatedTipsView;

    FlowTipsPresenter(Context context, BasePlayerPresenter playerPresenter) {
        super(context);
        this.playerPresenter = playerPresenter;
    }

    @Override
    public void attachView(IFlowTipsContract.IFlowTipsView view) {
        super.attachView(view);
        getView().setPresenter(this);
    }

    public void showTips() {
        if (!isViewAttached()) {
            // ViewStub.inflate can run only once because the stub replaces itself. The inflated
            // view is therefore cached and reattached if the weak view reference was cleared, for
            // example by onLowMemory.
            if (inflatedTipsView == null) {
                ViewStub viewStub = (ViewStub) getActivity().findViewById(R.id.vs_flow_tips);
                inflatedTipsView = (FlowTipsView) viewStub.inflate();
            }
            attachView(inflatedTipsView);
        }
        if (isViewAttached()) {
            getView().setCover(cover);
            getView().showTips();
        }
    }

    public void hideTips() {
        if (isViewAttached()) {
            getView().hideTips();
        }
    }

    public void setCover2(String cover) {
        this.cover = cover;
        if (isViewAttached()) {
            getView().setCover(cover);
        }
    }

    @Override
    public void onStreamStopped() {
        super.onStreamStopped();
        cover = "";
    }

    @Override
    public void dismissTips() {
        // LPConst.flowTipsDismissed is a static field, so the dismissal outlives this presenter.
        LPConst.flowTipsDismissed = true;
        if (playerPresenter != null) {
            playerPresenter.onFlowTipsDismissed();
        }
    }
}
