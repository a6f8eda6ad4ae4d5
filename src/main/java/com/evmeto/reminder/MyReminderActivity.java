/*
 * Shows the user's followed rooms with their reminder state, plus a main reminder switch, as the
 * view half of an MVP pair with RemindPresenter. initViews wires up the switch, pull-to-refresh,
 * the RecyclerView adapter with load-more, and the status view. initData then asks the presenter
 * for the switch state. The presenter answers through the RemindView callbacks, which switch
 * between the status view and the list and put data into the adapter. Pull-to-refresh and the
 * status view's retry call loadFollowList(false), reaching the end of the list calls
 * loadFollowList(true), and the switch state also sets the adapter's edit mode.
 */
package com.evmeto.reminder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmeto.follow.R;
import com.evmeto.follow.R2;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.DYStatusView;
import com.evmeto.module.base.mvp.MvpActivity;
import com.evmeto.module.base.provider.IModuleUserProvider;

import app.util.ToastUtils;

import java.util.List;

import app.reminder.RemindFollowAdapter;
import app.reminder.RemindPresenter;
import app.reminder.RemindView;

/**
 * Serves both as the presenter's RemindView and as the status view's error listener, so a retry
 * tap on the status view reaches onRetry.
 */
public class MyReminderActivity extends MvpActivity<RemindView, RemindPresenter> implements RemindView, DYStatusView.ErrorListener {
    /**
     * These four views are filled by ButterKnife.bind in onContentViewSet and are null before it.
     */
    @BindView(R2.id.sb_main)
    public SwitchCompat mSbMain;
    @BindView(R2.id.remind_recycler_view)
    public RecyclerView mRecyclerView;
    @BindView(R2.id.SwipeRefreshLayout)
    public SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R2.id.dy_status_view)
    public DYStatusView mStatusView;
    public RemindFollowAdapter mAdapter;
    /**
     * Stays null when the router has no user provider, and in that case the VIP check in initViews
     * is skipped.
     */
    public IModuleUserProvider mUserProvider;

    private void updateSwitch(boolean isChecked) {
        mAdapter.setEditable(isChecked);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is added only for non-Activity contexts such as an Application or
     * Service, because starting an activity from those without it throws.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MyReminderActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void showListContent() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showFollowList(List<RemindFollowListBean> beans, boolean isRefresh, boolean allLoaded) {
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        mAdapter.setNewData(beans);
        if (allLoaded) {
            mAdapter.loadMoreEnd();
        }
    }

    @Override
    public void showLoading() {
        mStatusView.showLoading();
        mSwipeRefreshLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        mStatusView.showEmpty();
        mSwipeRefreshLayout.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty() {
        mStatusView.showError();
        mSwipeRefreshLayout.setVisibility(View.GONE);
    }

    @Override
    public void showContent() {
        mStatusView.hideLoading();
    }

    @Override
    public void showError() {
        mStatusView.showError();
    }

    @Override
    public void retry() {
        mStatusView.hideEmpty();
    }

    @Override
    public void onContentViewSet() {
        super.onContentViewSet();
        // Binding has to wait until the content view is set, because the lookups search the
        // inflated layout.
        ButterKnife.bind(this);
    }

    @Override
    public void setMainSwitchChecked(boolean checked) {
        mSbMain.setChecked(checked);
        updateSwitch(checked);
    }

    @Override
    public void showError(String msg) {
        ToastUtils.showShortToast(msg);
    }

    @Override
    public void bindToolbarViews() {
        super.bindToolbarViews();
        titleText.setText("开播提醒");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getPresenter().detachView(false);
    }

    @Override
    public void onRetry() {
        // Uses the same false argument as pull-to-refresh; only the load-more listener passes
        // true.
        getPresenter().loadFollowList(false);
    }

    @Override
    public void showRefreshError() {
        // Marks the adapter's pending load-more as failed instead of replacing the list.
        mAdapter.loadMoreFail();
    }

    @Override
    public int buildTraceName() {
        return R.layout.activity_my_reminder;
    }

    @Override
    public void initData() {
        getPresenter().loadMainSwitch();
    }

    @Override
    public void initViews() {
        mUserProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        // Non-VIP users get no main switch. If no user provider is registered, the switch stays
        // visible.
        if (mUserProvider != null && !mUserProvider.isVip()) {
            mSbMain.setVisibility(View.GONE);
        }
        mSbMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CompoundButton toggles itself before it calls the click listener, so isChecked
                // already holds the new state that goes to the presenter.
                boolean isON = mSbMain.isChecked();
                getPresenter().setMainSwitch(isON);
            }
        });
        mSwipeRefreshLayout.setColorSchemeResources(R.color.lib_dy_orange);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPresenter().loadFollowList(false);
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // mAdapter is assigned only here, so updateSwitch and the list callbacks need initViews to
        // have run first. The presenter is handed to the adapter.
        mAdapter = new RemindFollowAdapter(getPresenter());
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.openLoadAnimation();
        // Reaching the end of the list requests more with true, unlike refresh and retry.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getPresenter().loadFollowList(true);
            }
        }, mRecyclerView);
        // Sets the tip text and icon the status view uses for its empty state, and sends its retry
        // events to onRetry.
        mStatusView.showEmptyContent(R.string.remind_push_tip, R.drawable.icon_empty);
        mStatusView.setErrorListener(this);
    }

    @Override
    @NonNull
    public RemindPresenter requirePresenter() {
        return new RemindPresenter();
    }
}
