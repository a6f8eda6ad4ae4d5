/*
 * Overlay that shows one of two notices, a violation notice or an owner-is-live notice, each held
 * in a ViewStub and inflated on first use. Every constructor creates a LiveIrregularPresenter
 * bound to this view and attaches it. onShareClicked and onMoreClicked each open the overlay with
 * their own notice and hide the other one. onBackClicked and hideToolbar close the whole overlay,
 * while isToolbarShown and isLandscape report which notice is on screen. toggleOrientation shows a
 * force-exit progress dialog for 500 ms, then dismisses it and calls presenter.onToolbarReady.
 */
package com.evmeto.liveplayer.mvp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.evmeto.liveplayer.mvp.presenter.LiveIrregularPresenter;
import com.evmeto.module.liveplayer.R;

import ui.dialog.ProgressDialog2;

import liveplayer.contract.ToolbarContract;

/**
 * 异常视图
 */
public class LPLiveIrregularView extends RelativeLayout implements
        ToolbarContract.ToolbarPresenter {

    /**
     * 违规视图
     */
    public View violateView;

    /**
     * 房主直播视图
     */
    public View anchorLiveView;

    /**
     * 判断view是否已经inflate
     */
    public boolean inflated;

    /**
     * presenter
     */
    public ToolbarContract.ToolbarView presenter;

    public LPLiveIrregularView(Context context) {
        super(context);

        initPresenter(context);
    }

    public LPLiveIrregularView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPresenter(context);
    }

    public LPLiveIrregularView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initPresenter(context);
    }

    @Override
    public void attachView(ToolbarContract.ToolbarView presenter) {
        this.presenter = presenter;
    }

    private void initPresenter(Context context) {
        // Runs from each constructor, so a presenter exists as soon as the view does and receives
        // this view before any layout is inflated.
        LiveIrregularPresenter presenter = new LiveIrregularPresenter(context, this);
        attachView(presenter);
    }

    private void inflateLayout() {
        // Inflation happens only once. The ViewStubs looked up later exist only after this adds
        // lp_live_irregular_view as children.
        if (inflated) {
            return;
        }
        inflated = true;

        LayoutInflater.from(getContext()).inflate(R.layout.lp_live_irregular_view, this);
    }

    /**
     * 显示违规视图
     */
    @Override
    public void onShareClicked() {
        inflateLayout();

        setVisibility(View.VISIBLE);
        if ((anchorLiveView != null) && (anchorLiveView.getVisibility() == View.VISIBLE)) {
            anchorLiveView.setVisibility(View.GONE);
        }
        // A ViewStub can be inflated only once and then leaves the hierarchy. The inflated view is
        // therefore cached in violateView and reused on later calls instead of being looked up
        // again.
        if (violateView == null) {
            violateView = ((ViewStub) findViewById(R.id.live_violate)).inflate();
        }
        violateView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示主播直播视图
     */
    @Override
    public void onMoreClicked() {
        inflateLayout();

        setVisibility(View.VISIBLE);
        if ((violateView != null) && (violateView.getVisibility() == View.VISIBLE)) {
            violateView.setVisibility(View.GONE);
        }
        // Same one-time stub inflation as for the violation notice, with the result cached in
        // anchorLiveView.
        if (anchorLiveView == null) {
            anchorLiveView = ((ViewStub) findViewById(R.id.live_anchor_live)).inflate();
        }
        anchorLiveView.setVisibility(View.VISIBLE);
    }

    /**
     * 违规视图是否可见
     */
    @Override
    public boolean isToolbarShown() {
        // isShown also requires every ancestor to be visible, so this is false while the overlay
        // itself is GONE, even if violateView is still marked VISIBLE.
        return (violateView != null) && violateView.isShown();
    }

    @Override
    public void onBackClicked() {
        // Inflating before hiding means the layout exists after the first call of any of these
        // methods, even one that closes the overlay.
        inflateLayout();
        setVisibility(View.GONE);
    }

    @Override
    public boolean isLandscape() {
        // Reports whether the owner-is-live notice is on screen, using the same ancestor rule as
        // isToolbarShown.
        return (anchorLiveView != null) && anchorLiveView.isShown();
    }

    @Override
    public void hideToolbar() {
        inflateLayout();
        setVisibility(View.GONE);
    }

    /**
     * 提示强制退出房间，稍后关闭提示并通知presenter
     */
    @Override
    public void toggleOrientation() {
        // The dialog reference is final so the delayed runnable can dismiss this same instance.
        // Its message comes from lp_force_exit_room.
        final ProgressDialog2 progressDialog2 = (ProgressDialog2) ProgressDialog2.newInstance(getResources()
                .getString(R.string.lp_force_exit_room));
        progressDialog2.show(presenter.getHostActivity().getFragmentManager());
        // After 500 ms on this view's message queue, the dialog is closed first and only then is
        // the presenter told.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog2.dismissDialog();
                presenter.onToolbarReady();
            }
        }, 500);
    }
}
