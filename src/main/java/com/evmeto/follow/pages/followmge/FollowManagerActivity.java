/*
 * Screen that lists followed entries in a swipe-refreshable, paged RecyclerView and lets them be
 * selected and unfollowed in bulk. It implements FollowView, so FollowPresenter drives it.
 * initData and onRefresh ask the presenter for a full refresh, onLoadMoreRequested asks for the
 * next page, and the presenter answers through setItems, appendItems, setLoadState, showEmpty or
 * showLoadError. Edit mode is toggled through the presenter from the right toolbar button, and
 * enterEditMode and exitEditMode show or hide the bottom cancel bar and switch the adapter's mode.
 * showItemMenu writes each row's selection into its FollowBean isCheck flag, and the presenter
 * reads the selection back through getSelectedCount, getSelectedRoomIds and getSelectedOwnerUids.
 */
package com.evmeto.follow.pages.followmge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmeto.follow.R;
import com.evmeto.follow.model.FollowBean;
import com.evmeto.module.base.DYStatusView;
import com.evmeto.module.base.mvp.MvpActivity;

import dialog.ConfirmDialog;
import tv.douyu.lib.ui.dialog.LoadingDialog;

import app.util.ToastUtils;

import follow2.Refreshable;
import follow2.FollowAdapter;
import follow2.FollowPresenter;
import follow2.FollowQuickAdapter;
import follow2.FollowView;

import java.util.Collection;
import java.util.List;

/**
 * 关注管理
 */
public class FollowManagerActivity extends MvpActivity<FollowView, FollowPresenter> implements FollowView,
        View.OnClickListener, Refreshable, DYStatusView.ErrorListener, FollowAdapter.ItemListener,
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.OnItemChildLongClickListener {
    public DYStatusView statusView;
    public RelativeLayout cancelFollowLayout;
    public SwipeRefreshLayout refreshLayout;
    // Records the height of the cancel layout once it is first laid out
    public ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // Null until initViews runs; once it is set, the listener removes itself after one
            // pass, so the height is recorded only once.
            if (null != cancelFollowLayout) {
                cancelLayoutHeight = cancelFollowLayout.getHeight();
                // A zero height falls back to 240, so the field is never left at zero once this
                // listener has run.
                if (cancelLayoutHeight == 0) {
                    cancelLayoutHeight = 240;
                }
                cancelFollowLayout.getViewTreeObserver().removeOnPreDrawListener(this);
            }
            // Returning true lets the current draw pass go ahead.
            return true;
        }
    };
    /**
     * Written by preDrawListener and stays 0 until the first pre-draw pass.
     */
    public int cancelLayoutHeight;
    public LoadingDialog progressDialog;
    public FollowQuickAdapter adapter;
    public TextView selectSumText;

    /**
     * A null context is ignored. A non-Activity context, such as the application context, needs
     * FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, FollowManagerActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

    }

    @Override
    public int buildTraceName() {
        return R.layout.module_follow_activity_follow_manager;
    }

    @Override
    public void bindToolbarViews() {
        super.bindToolbarViews();
        titleText.setText(R.string.module_follow_live_follow);
    }

    @NonNull
    @Override
    public FollowPresenter requirePresenter() {
        return new FollowPresenter();
    }

    @Override
    public void initData() {
        // Passes true here and from onRefresh, while setRoomIds and onRetry pass false.
        getPresenter().refresh(true);
    }

    @Override
    public void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.toolbar_color);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.follow_recycler_view);
        cancelFollowLayout = (RelativeLayout) findViewById(R.id.layout_cancel_follow);
        selectSumText = findViewById(R.id.tv_select_sum);
        findViewById(R.id.tv_select_sum).setOnClickListener(this);
        findViewById(R.id.btn_select_all).setOnClickListener(this);
        statusView = (DYStatusView) findViewById(R.id.dy_status_view);
        statusView.showEmptyContent(R.string.module_follow_empty_follow_tip, R.drawable.icon_empty);
        statusView.setErrorListener(this);
        progressDialog = new LoadingDialog(this);
        // Starts with no data; setItems fills the adapter once the presenter's first refresh
        // answers.
        adapter = new FollowQuickAdapter(null);
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemChildLongClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setEnableLoadMore(true);
        // Binding load-more to the RecyclerView makes scrolling near the end call
        // onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, recyclerView);
        // Captures the cancel bar's height on its first pre-draw pass.
        cancelFollowLayout.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        // rightButton comes from the toolbar base class and is null-checked here; its clicks reach
        // onClick, where the btn_right branch toggles edit mode.
        if (null != rightButton) {
            rightButton.setText(R.string.module_follow_edit);
            rightButton.setOnClickListener(this);
            rightButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean hasMore() {
        FollowPresenter presenter = getPresenter();
        return presenter != null && presenter.isEditMode();
    }

    @Override
    public int getSelectedCount() {
        return adapter.getCheckedCount();
    }

    @Override
    public void setCancelText(String countStr) {
        selectSumText.setText(countStr);
    }

    @Override
    public void setRoomIds(String roomIds) {
        getPresenter().refresh(false);
    }

    @Override
    public void enterEditMode() {
        cancelFollowLayout.setVisibility(View.VISIBLE);
        // Stops any swipe-refresh spinner when edit mode starts.
        refreshLayout.setRefreshing(false);
        adapter.setEditMode(true);
        rightButton.setText(R.string.module_follow_cancel);
    }

    @Override
    public int getFollowCount() {
        return adapter.getData().size();
    }

    @Override
    public void exitEditMode() {
        // INVISIBLE rather than GONE keeps the bar's space in the layout.
        cancelFollowLayout.setVisibility(View.INVISIBLE);
        adapter.setEditMode(false);
        rightButton.setText(R.string.module_follow_edit);
    }

    @Override
    public void stopRefreshing() {
        statusView.hideLoading();
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoadMoreRequested() {
        getPresenter().loadNextPage();
    }

    @Override
    public void setItems(List<FollowBean> followBeanList) {
        adapter.setNewData(followBeanList);
        // A null page or one shorter than 20 gets the same adapter.loadMoreEnd() call that setLoadState
        // makes for noMoreData.
        if (followBeanList == null || followBeanList.size() < 20) {
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void appendItems(List<FollowBean> followBeanList) {
        // Adds a page to the end of the current list; in this class, load-more state changes only
        // in setItems and setLoadState.
        adapter.addData((Collection<FollowBean>) followBeanList);
    }

    @Override
    public void showEmpty() {
        // Clears the rows so only the empty status shows, then leaves edit mode so the cancel bar
        // hides.
        adapter.setNewData((List<FollowBean>) null);
        statusView.showEmpty();
        exitEditMode();
    }

    @Override
    public void showLoading() {
        statusView.showLoading();
    }

    @Override
    public void setRefreshEnabled(boolean enable) {
        // Enables or disables the adapter's load-more footer; the swipe refresh layout is not
        // touched.
        adapter.setEnableLoadMore(enable);
    }

    @Override
    public void setLoadState(boolean noMoreData, boolean success) {
        // On success the footer is reset and then marked ended when there is no more data; on
        // failure the footer shows its failed state.
        if (success) {
            adapter.loadMoreComplete();
            if (noMoreData) {
                adapter.loadMoreEnd();
            }
        } else {
            adapter.loadMoreFail();
        }
    }

    @Override
    public void onClick(View view) {
        // tv_select_sum asks the presenter to confirm cancelling the selection, btn_select_all
        // calls cancelSelectedFollows, and btn_right toggles edit mode through loadMore.
        int viewId = view.getId();
        if (viewId == R.id.tv_select_sum) {
            getPresenter().confirmCancelSelected(this);
        } else if (viewId == R.id.btn_select_all) {
            getPresenter().cancelSelectedFollows(this);
        } else if (viewId == R.id.btn_right) {
            loadMore();
        }
    }

    @Nullable
    @Override
    public FollowBean getFollowItem(int index) {
        return adapter.getItem(index);
    }

    @Override
    public int getSelectedIds() {
        // Delegates to adapter.toggleSelectAll and returns its int result.
        return adapter.toggleSelectAll();
    }

    @Override
    public String getSelectedRoomIds() {
        return adapter.getCheckedRoomIds();
    }

    @Override
    public String getSelectedOwnerUids() {
        return adapter.getCheckedOwnerUids();
    }

    @Override
    public void clearSelection() {
        // Only redraws the rows from the current data; this method leaves the isCheck flags as
        // they are.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoadError() {
        statusView.showError();
        // Clears the data after showing the error view, so no old rows remain under it.
        adapter.setNewData((List<FollowBean>) null);

    }

    @Override
    public void showCancelLoading() {
        // Creates the dialog here if initViews has not set it yet.
        if (null == progressDialog) {
            progressDialog = new LoadingDialog(this);
        }
        progressDialog.showLoading();

    }

    @Override
    public void hideLoading() {
        // Dismisses only a dialog that is showing, so repeated calls do nothing.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showToast(int stringId) {
        ToastUtils.showShortResToast(stringId);
    }

    @Override
    public void loadMore() {
        // Toggles edit mode through the presenter, and is reached from the btn_right click.
        FollowPresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.toggleEditMode(this);
        }
    }

    @Override
    public void onRetry() {
        getPresenter().refresh(false);
    }

    @Override
    public void showItemMenu(int position, View view) {
        // Flips the row checkbox by hand, copies its new state into the item, and passes the
        // adapter's new checked count to the presenter.
        CheckBox checkBox = view.findViewById(R.id.checkBox_follow);
        checkBox.setChecked(!checkBox.isChecked());
        FollowBean item = adapter.getItem(position);
        if (item != null) {
            item.isCheck = checkBox.isChecked();
        }
        int count = adapter.getCheckedCount();
        getPresenter().cancelFollowAt(this, count);
    }

    @Override
    public void onItemClick(FollowBean followBean, View view, int position) {
        // Item clicks and child clicks both end in the same presenter call.
        getPresenter().onItemClick(this, view, position);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        getPresenter().onItemClick(this, view, position);
    }

    @Override
    public boolean onItemLongClick(FollowBean followBean, int position) {
        getPresenter().cancelFollowItem(this, position);

        // Returning true consumes the long click.
        return true;
    }

    @Override
    public void setCancelColor(int color) {
        selectSumText.setTextColor(color);
    }

    @Override
    public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        getPresenter().cancelFollowItem(this, position);
        // Returns false, unlike onItemLongClick, which returns true.
        return false;
    }

    @Override
    public void showCancelDialog(final String ownerUids, final String roomIds, String msg) {
        ConfirmDialog cancelDialog = new ConfirmDialog(this);
        cancelDialog.setContent(msg);
        cancelDialog.setNegativeText(R.string.module_follow_follow_cancel);
        cancelDialog.setPositiveText(R.string.module_follow_follow_confirm);
        // Only a confirm acts, sending the captured roomIds and ownerUids to cancelFollows;
        // onCancel does nothing here.
        cancelDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {

            @Override
            public void onConfirm() {
                getPresenter().cancelFollows(FollowManagerActivity.this, roomIds, ownerUids);
            }

            @Override
            public void onCancel() {

            }
        });
        cancelDialog.show();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads with true, the same as initData.
        getPresenter().refresh(true);
    }
}
