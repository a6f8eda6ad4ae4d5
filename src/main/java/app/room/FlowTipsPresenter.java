/*
 * Shows and hides the cover displayed before playback, and turns a tap on it into permission to
 * play over mobile data. The view is inflated from a ViewStub on the first showTips call; until
 * then setCover2 only stores the url so showTips can apply it later.
 */
package app.room;

import android.content.Context;
import android.view.ViewStub;

import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.mvp.view.FlowTipsView;

import app.player.config.DecodeConfig;
import app.live.view.CoverContract;

/*
* 流量提示封面的展示
* */
public class FlowTipsPresenter extends BasePresenter<CoverContract.CoverView> implements CoverContract.CoverCallback {

    public FlowTipsListener flowTipsListener;
    public String coverUrl;

    public FlowTipsPresenter(Context context, FlowTipsListener flowTipsListener) {
        super(context);
        this.flowTipsListener = flowTipsListener;
    }

    /*设置封面*/
    public void setCover2(String url) {
        coverUrl = url;
        if (isViewAttached()) {
            getView().setCover(url);
        }
    }

    /*隐藏*/
    public void hideTips() {
        if (isViewAttached()) {
            getView().hide();
        }
    }

    /*显示*/
    public void showTips() {
        if (!isViewAttached()) {
            // Inflated only when no view is attached, so later calls reuse the view already held.
            FlowTipsView flowTipsView2 =(FlowTipsView) ((ViewStub) getActivity().findViewById(R.id.vs_flow_tips)).inflate();
            attachView(flowTipsView2);
        }
        if (isViewAttached()) {
            getView().setCover(coverUrl);
            getView().show();
        }
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Reset to empty; a showTips after a retry passes an empty url to setCover unless
        // setCover2 runs first.
        coverUrl = "";
    }

    @Override
    public void attachView(CoverContract.CoverView view) {
        super.attachView(view);
        // Registers this presenter as the cover's click callback on every attach.
        getView().setCoverCallback(this);
    }

    @Override
    public void onCoverClick() {
        // The flag is set before the listener runs, so the listener already sees mobile playback
        // allowed.
        DecodeConfig.mobilePlayAllowed = true;
        FlowTipsListener flowTipsListener = this.flowTipsListener;
        if (flowTipsListener != null) {
            flowTipsListener.onCoverClick();
        }
    }
}
