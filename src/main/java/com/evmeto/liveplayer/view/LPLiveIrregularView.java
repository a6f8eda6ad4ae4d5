/*
 * Overlay for special room states: a violation notice or an anchor-live notice, each held in its
 * own ViewStub. Each constructor builds its own LiveIrregularPresenter bound to this view. The
 * root layout is inflated once on first use; each notice stub is inflated the first time it is
 * needed, and showing one notice hides the other. showForceExitDialog shows a progress dialog,
 * then after 500 ms dismisses it and has the presenter exit the room.
 */
package com.evmeto.liveplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.evmeto.liveplayer.mvp.contract.ILiveIrregularContract;
import com.evmeto.liveplayer.mvp.presenter.LiveIrregularPresenter;
import com.evmeto.module.liveplayer.R;

import tv.douyu.lib.ui.dialog2.ILiveDialog;
import tv.douyu.lib.ui.dialog2.ProgressDialog;

/**
 * 用于一些特殊的情况,比如违规,主播直播信息
 */
public class LPLiveIrregularView extends RelativeLayout implements ILiveIrregularContract.ILPLiveIrregularView {

    private ILiveIrregularContract.ILPLiveIrregularPresenter presenter;
    private View violateView;
    private View anchorLiveView;
    /**
     * Set on the first inflateLayout call so the root layout is added once.
     */
    private boolean inflated;

    public LPLiveIrregularView(Context context) {
        super(context);
        initPresenter(context);
    }

    public LPLiveIrregularView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPresenter(context);
    }

    public LPLiveIrregularView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPresenter(context);
    }

    private void initPresenter(Context context) {
        // A later setPresenter call replaces this presenter.
        setPresenter(new LiveIrregularPresenter(context, this));
    }

    private void inflateLayout() {
        if (inflated) return;
        inflated = true;
        LayoutInflater.from(getContext()).inflate(R.layout.lp_live_irregular_view, this);
    }

    @Override
    public void showForceExitDialog() {
        //强制退出
        final ILiveDialog dialog = ProgressDialog.newInstance(getResources().getString(R.string.lp_force_exit_room));
        // Shown through the presenter's activity, so the presenter must have one at this point.
        dialog.show(this.presenter.getActivity().getFragmentManager());
        // The dismissal and exit run on the UI thread through this view's message queue, 500 ms
        // after the dialog appears.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                presenter.exitRoom();
            }
        }, 500);
    }

    @Override
    public void setPresenter(ILiveIrregularContract.ILPLiveIrregularPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showViolate() {
        inflateLayout();
        setVisibility(VISIBLE);
        // Only one notice is visible at a time; the other is hidden if it was showing.
        if (anchorLiveView != null && anchorLiveView.getVisibility() == VISIBLE)
            anchorLiveView.setVisibility(GONE);
        // A ViewStub replaces itself when inflated, so the inflated view is kept here and the stub
        // is looked up only once.
        if (violateView == null)
            violateView = ((ViewStub) findViewById(R.id.live_violate)).inflate();
        violateView.setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        // hide and dismiss do the same thing, inflating the root first even though it is only
        // being hidden.
        inflateLayout();
        setVisibility(GONE);
    }

    @Override
    public void showAnchorLive() {
        inflateLayout();
        setVisibility(VISIBLE);
        if (violateView != null && violateView.getVisibility() == VISIBLE)
            violateView.setVisibility(GONE);
        if (anchorLiveView == null)
            anchorLiveView = ((ViewStub) findViewById(R.id.live_anchor_live)).inflate();
        anchorLiveView.setVisibility(VISIBLE);
    }

    @Override
    public void dismiss() {
        inflateLayout();
        setVisibility(GONE);
    }
}
