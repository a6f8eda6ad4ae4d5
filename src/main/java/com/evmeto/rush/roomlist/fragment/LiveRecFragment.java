/*
 * Shows a live-room recommendation list in a RecyclerView, with pull-to-refresh, paged load-more
 * and a status view for the loading, error and empty states. Every data decision goes to
 * LiveRecPresenter, which calls back into the view methods: showLoading and finishLoading, then
 * showData or showEmpty, then appendData or onNoMoreData. Child-view clicks are routed by view id
 * to presenter actions. Exposure reports are sent on every scroll and again after each full data
 * replace. The first load, a retry, a refresh and a load-more each call loadData with a different
 * pair of flags.
 */
package com.evmeto.rush.roomlist.fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmeto.lib.utils.DYResUtils;
import app.util.ToastUtils;
import com.evmeto.module.base.DYStatusView;
import com.evmeto.module.base.mvp.MvpFragment;
import com.evmeto.module.base.mvp.MvpPresenter;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.adapter.LiveRecAdapter;
import com.evmeto.rush.roomlist.model.MulLiveItem;
import com.evmeto.rush.roomlist.model.home.HomeBigCoverData;
import com.evmeto.rush.roomlist.model.home.HomeH5Data;
import com.evmeto.rush.roomlist.model.home.HomeSecondCateData;
import com.evmeto.rush.roomlist.model.home.HomeSmallCoverData;
import com.evmeto.rush.roomlist.model.home.ISupportFollow;
import com.evmeto.rush.roomlist.presenter.LiveRecPresenter;
import com.evmeto.rush.roomlist.view.ILiveRecView;

import java.util.Collection;
import java.util.List;

import tv.douyu.lib.ui.dialog.MyAlertDialog;

/**
 * 直播 > 推荐
 */
public class LiveRecFragment extends MvpFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.RequestLoadMoreListener,
        DYStatusView.ErrorEventListener,
        ILiveRecView {

    private DYStatusView statusView;
    private SwipeRefreshLayout refreshLayout;
    private LiveRecAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    /**
     * Delegates to newPresenter, so the presenter is always a LiveRecPresenter. Every cast of
     * getPresenter() in this class relies on that.
     */
    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    public static LiveRecFragment newInstance() {
        return new LiveRecFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.module_roomlist_fragment_live_rec, container, false);
    }

    /**
     * Builds the list once the view exists. The adapter starts with null data and is filled later
     * by showData, which the presenter calls after loadData.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        statusView = view.findViewById(R.id.dy_status_view);
        statusView.setErrorListener(this);
        recyclerView = view.findViewById(R.id.room_list_rv);
        recyclerView.setHasFixedSize(true);
        adapter = new LiveRecAdapter(null);
        adapter.setOnItemChildClickListener(this);
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
        DividerItemDecoration divider = new DividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(DYResUtils.getDrawable2(R.drawable.m_list_decoration));
        recyclerView.addItemDecoration(divider);
        // Kept in a field because both the scroll listener and showData pass this same layout
        // manager to reportExposure.
        layoutManager = new LinearLayoutManager(recyclerView.getContext());

        // Each scroll callback, however small, asks the presenter to report exposure, passing the
        // adapter and the layout manager.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                ((LiveRecPresenter) getPresenter()).reportExposure(adapter, layoutManager);
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.toolbar_color);
    }

    /**
     * The visibility hint can arrive before the presenter exists, hence the null check. Only a
     * change to visible notifies the presenter.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getPresenter() != null)
            ((LiveRecPresenter) getPresenter()).onUserVisible();
    }

    /**
     * First load. It uses the same flags (true, true) as onRetry; pull-to-refresh uses (true,
     * false) and load-more uses (false, false).
     */
    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        ((LiveRecPresenter) getPresenter()).loadData(true, true);
    }

    @NonNull
    public LiveRecPresenter newPresenter() {
        return new LiveRecPresenter();
    }

    @Override
    public void showLoading() {
        statusView.showLoadingView();
    }

    /**
     * Stops both spinners, the status view's and the swipe-refresh one, so it works whichever path
     * started the load.
     */
    @Override
    public void finishLoading() {
        statusView.dismissLoadingView();
        refreshLayout.setRefreshing(false);
        if (adapter != null)
            adapter.n();
    }

    /**
     * The full-page error view is shown only when nothing is listed, either no adapter or empty
     * data. Otherwise a toast reports the error and the rows already shown stay visible.
     */
    @Override
    public void showError(String msg) {
        if (adapter == null || adapter.getData().isEmpty())
            statusView.showErrorView();
        else
            ToastUtils.showToast(msg);
    }

    /**
     * Clears the rows by passing null data. Unlike showError, this assumes the adapter was already
     * created in onViewCreated.
     */
    @Override
    public void showEmpty() {
        statusView.showEmptyView();
        adapter.setNewData((List) null);
    }


    @Override
    public void showData(List<MulLiveItem> list) {
        adapter.setNewData(list);
        ((LiveRecPresenter) getPresenter()).reportExposure(adapter, layoutManager); /// 如果一屏不满足展示数时，需要再次补充曝光数据
    }

    /**
     * Adds the next page after the current rows instead of replacing them as showData does.
     */
    @Override
    public void appendData(List<MulLiveItem> list) {
        adapter.a((Collection) list);
    }

    @Override
    public void onNoMoreData() {
        if (adapter != null)
            adapter.a();
    }

    /**
     * The status view's retry button repeats the first-load call.
     */
    @Override
    public void onRetry() {
        ((LiveRecPresenter) getPresenter()).loadData(true, true);
    }

    @Override
    public void onRefresh() {
        ((LiveRecPresenter) getPresenter()).loadData(true, false);
    }

    /**
     * The close button is handled before the item lookup, so it works even when the position has
     * no item. For every other id, the id decides which model type item.data is cast to.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        LiveRecPresenter presenter = (LiveRecPresenter) getPresenter();
        if (id == R.id.btn_close) {
            presenter.onCloseClicked();
            return;
        }

        MulLiveItem item = (MulLiveItem) adapter.getItem(position);
        if (item == null)
            return;

        if (id == R.id.follow_layout) {
            // The tag tells the cover type: "1" for a big cover, "4" for a small one. A null tag
            // becomes the string "null" and matches neither, so nothing happens.
            String type = String.valueOf(view.getTag());
            if (TextUtils.equals("1", type)) {
                HomeBigCoverData bigCover = (HomeBigCoverData) item.data;
                presenter.onFollowClick(getActivity(), bigCover, item);
                presenter.reportFollowClick(bigCover, position);
            } else if (TextUtils.equals("4", type)) {
                HomeSmallCoverData smallCover = (HomeSmallCoverData) item.data;
                presenter.onFollowClick(getActivity(), smallCover, item);
                presenter.reportFollowClick(smallCover, position);
            }

        } else if (id == R.id.big_img_module_cl) {
            presenter.openItem(view.getContext(), (HomeBigCoverData) item.data, position);

        } else if (id == R.id.small_pic_module_cl) {
            presenter.openItem(view.getContext(), (HomeSmallCoverData) item.data, position);


        } else if (id == R.id.home_h5_module_cl) {
            presenter.openItem(view.getContext(), (HomeH5Data) item.data, position);

        } else if (id == R.id.h5_left_iv) {
            // Each of the three picture slots opens the preview at its own index (0, 1 or 2) only
            // if the list is long enough. For example, with two pictures the left and centre slots
            // open, and the right slot does nothing.
            HomeSmallCoverData smallCover = (HomeSmallCoverData) item.data;
            if (smallCover.pics != null && !smallCover.pics.isEmpty())
                presenter.previewPics(getActivity(), smallCover.pics, 0);

        } else if (id == R.id.h5_center_iv) {
            HomeSmallCoverData smallCover = (HomeSmallCoverData) item.data;
            if (smallCover.pics != null && smallCover.pics.size() > 1)
                presenter.previewPics(getActivity(), smallCover.pics, 1);

        } else if (id == R.id.h5_right_iv) {
            HomeSmallCoverData smallCover = (HomeSmallCoverData) item.data;
            if (smallCover.pics != null && smallCover.pics.size() > 2)
                presenter.previewPics(getActivity(), smallCover.pics, 2);

        } else if (id == R.id.left_cate_tv) {
            // The left, centre and right category labels open cate3List entries 0, 1 and 2.
            HomeSecondCateData secondCate = (HomeSecondCateData) item.data;
            presenter.openThirdCate(view.getContext(), secondCate.cate3List.get(0), secondCate);

        } else if (id == R.id.center_cate_tv) {
            HomeSecondCateData secondCate = (HomeSecondCateData) item.data;
            presenter.openThirdCate(view.getContext(), secondCate.cate3List.get(1), secondCate);

        } else if (id == R.id.right_cate_tv) {
            HomeSecondCateData secondCate = (HomeSecondCateData) item.data;
            presenter.openThirdCate(view.getContext(), secondCate.cate3List.get(2), secondCate);

        } else if (id == R.id.right_arraw_iv) {
            HomeSecondCateData secondCate = (HomeSecondCateData) item.data;
            // Only the exact string "1" means vertical; any other value, null included, passes
            // false.
            presenter.openSecondCate(view.getContext(), secondCate.cate2Id, secondCate.cate2Name, "1".equals(secondCate.isVertical));

        } else if (id == R.id.cate_name_tv) {
            HomeBigCoverData bigCover = (HomeBigCoverData) item.data;
            presenter.openSecondCate(view.getContext(), bigCover.cate2Id, bigCover.cate2Name, "1".equals(bigCover.isVertical));
        }
    }

    /**
     * Load-more asks for the next page with both flags false.
     */
    @Override
    public void onLoadMoreRequested() {
        ((LiveRecPresenter) getPresenter()).loadData(false, false);
    }

    /**
     * Both toggles skip the call when the view, and so the adapter, has not been created yet.
     */
    @Override
    public void disableLoadMore() {
        if (adapter != null)
            adapter.e(false);
    }

    @Override
    public void enableLoadMore() {
        if (adapter != null)
            adapter.e(true);
    }

    @Override
    public void onLoadMoreFailed() {
        if (adapter != null)
            adapter.o();
    }


    /**
     * Finds the row with indexOf, so equals() decides the match. An item that is not in the list
     * gives -1 and is ignored; otherwise only that one row is rebound.
     */
    @Override
    public void refreshItem(MulLiveItem item) {
        if (adapter == null)
            return;
        int index = adapter.getData().indexOf(item);
        if (index >= 0)
            adapter.notifyItemChanged(index);
    }

    /**
     * Asks for confirmation before unfollowing. There is no activity when the fragment is
     * detached, and then no dialog is shown.
     */
    @Override
    public void showCancelFollowDialog(final ISupportFollow follow, final MulLiveItem liveItem) {
        FragmentActivity activity = getActivity();
        if (activity == null)
            return;

        MyAlertDialog dialog = new MyAlertDialog(activity);
        dialog.setMessage((CharSequence) DYResUtils.getString2(R.string.m_list_cancel_follow));
        dialog.setNegativeBtn(R.string.m_roomlist_his_dialog_cancel);
        dialog.setPositiveBtn(R.string.m_roomlist_his_dialog_ok);
        dialog.setEventCallBack(new MyAlertDialog.EventCallBack() {
            // The confirm button passes the same follow target and list item on to cancelFollow.
            // The cancel button does nothing extra.
            @Override
            public void onPositiveClick() {
                ((LiveRecPresenter) getPresenter()).cancelFollow(follow, liveItem);
            }

            @Override
            public void onNegativeClick() {

            }
        });
        dialog.show();
    }

    /**
     * Returns null, not an empty list, before onViewCreated has made the adapter.
     */
    @Override
    public List<MulLiveItem> getItemList() {
        return adapter == null ? null : adapter.getData();
    }
}
