/*
 * Shows a recommended room list as a RecyclerView of mixed item types inside a status view and a
 * swipe-refresh layout, with HomeRecPresenter doing the loading and the event reporting. The
 * presenter pushes results back through setItems, addItems and the show/finish callbacks, which
 * switch the status view, the refresh spinner and the adapter's load-more footer. Child clicks are
 * routed by view id to presenter actions such as opening a room, following, previewing pictures or
 * opening a category. statusView, refreshLayout and adapter are set in onViewCreated, and several
 * callbacks dereference them directly, so results must not arrive before it runs.
 */
package roomlist4;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmeto.module.base.DYStatusView;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.model.home.HomeBigCoverData;
import com.evmeto.rush.roomlist.model.home.HomeH5Data;
import com.evmeto.rush.roomlist.model.home.HomeSecondCateData;
import com.evmeto.rush.roomlist.model.home.HomeSmallCoverData;

import app.util.ResourceUtils;
import app.util.ToastUtils;

import java.util.Collection;
import java.util.List;

import category.model.MultiTypeItem;
import androidx.recyclerview.widget.DividerItemDecoration;
import ee.FollowableRoom;
import dialog.ConfirmDialog;
import home.recommend.HomeRecPresenter;
import mvp.BaseMvpFragment;
import app.roomlist.ui.CategoryListView;
import roomlist2.HomeAdapter;

public class LiveRecFragment extends BaseMvpFragment<CategoryListView, HomeRecPresenter> implements CategoryListView,
        DYStatusView.ErrorListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    public DYStatusView statusView;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public HomeAdapter adapter;

    public LinearLayoutManager layoutManager;


    public static LiveRecFragment newInstance() {
        return new LiveRecFragment();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reports a page show each time the fragment becomes visible. The presenter may not exist
        // yet on early calls, hence the check.
        if (isVisibleToUser && getPresenter() != null) {
            getPresenter().dotPageShow();
        }
    }

    @Override
    public void showLoadMoreError() {
        if (adapter != null) {
            // Puts the load-more footer into its failed state.
            adapter.loadMoreFail();
        }
    }

    /**
     * Requests with both flags false, unlike onRetry and onLazyLoad (true, true) and onRefresh (true,
     * false).
     */
    @Override
    public void onLoadMoreRequested() {
        getPresenter().loadData(false, false);
    }

    @Override
    public List<MultiTypeItem> getItems() {
        // Returns the adapter's own list, so changes to it affect what is shown. Before
        // onViewCreated it returns null.
        return adapter == null ? null : adapter.getData();
    }

    @Override
    public void showNoMore() {
        if (adapter != null) {
            // Passing false keeps the end-of-list footer visible.
            adapter.loadMoreEnd(false);
        }
    }

    @Override
    public void finishLoadMore() {
        if (adapter != null) {
            // Passing true hides the footer entirely instead of showing an end marker.
            adapter.loadMoreEnd(true);
        }
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        getPresenter().loadData(true, true);
    }

    @Override
    public void showError(String msg) {
        // With items already on screen, for example 20 rooms and a failed page 2, the list stays
        // and only a toast appears. With an empty list or no adapter, the full error page replaces
        // it.
        if (adapter != null && !adapter.getData().isEmpty()) {
            ToastUtils.showShortToast((CharSequence) msg);
        } else {
            statusView.showError();
        }
    }

    @Override
    public void onLoadFinish() {
        // Clears all three loading indicators whichever request just ended: the first load, a
        // refresh or a load-more.
        statusView.hideLoading();
        refreshLayout.setRefreshing(false);

        if (adapter != null) {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void removeNotification() {
        if (adapter != null) {
            adapter.removeAdItem();
        }
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onRefresh() {
        getPresenter().loadData(true, false);
    }

    @Override
    public void onRetry() {
        getPresenter().loadData(true, true);
    }

    @NonNull
    @Override
    public HomeRecPresenter requirePresenter() {
        return new HomeRecPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.module_roomlist_fragment_live_rec, container, false);
    }

    @Override
    public void showError() {
        // Shows the empty state, not the error state, and clears the adapter data. adapter must
        // already exist.
        statusView.showEmpty();
        adapter.setNewData(null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        statusView = view.findViewById(R.id.dy_status_view);
        statusView.setErrorListener(this);

        recyclerView = view.findViewById(R.id.room_list_rv);
        // Tells the RecyclerView that adapter changes do not change its own size, so it can skip a
        // relayout.
        recyclerView.setHasFixedSize(true);
        adapter = new HomeAdapter(null);
        adapter.setOnItemChildClickListener(this);
        // Binding to recyclerView makes reaching the end of the list call onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);

        // 1 is the vertical orientation constant, so dividers are drawn between rows.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(view.getContext(), 1);
        itemDecoration.setDrawable(ResourceUtils.getDrawable(R.drawable.m_list_decoration));
        recyclerView.addItemDecoration(itemDecoration);

        layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Reports the currently visible rows on every scroll event. It uses the
                // layoutManager field created just above.
                getPresenter().dotVisibleItems(adapter, layoutManager);
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.toolbar_color);
    }

    @Override
    public void setItems(List<MultiTypeItem> categories) {
        adapter.setNewData(categories);
        // A freshly set list produces no scroll event, so the visible rows are reported here
        // directly.
        getPresenter().dotVisibleItems(adapter, layoutManager);
    }

    @Override
    public void addItems(List<MultiTypeItem> categories) {
        // Appends a page without reporting visibility; that waits for the next scroll.
        adapter.addData(categories);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        final int viewId = view.getId();
        HomeRecPresenter presenter = getPresenter();
        // The close button is handled before the item lookup because it does not need an item.
        if (viewId == R.id.btn_close) {
            presenter.closeNotification();
            return;
        }

        // getItem returns null for a position outside the data, which ends the click here.
        MultiTypeItem item = (MultiTypeItem) adapter.getItem(position);
        if (item == null) {
            return;
        }
        if (viewId == R.id.follow_layout) {
            // The tag chooses the data type: "1" is a big cover and "4" a small cover. Any other
            // tag does nothing.
            String type = String.valueOf(view.getTag());
            if (TextUtils.equals("1", type)) {
                // 大图关注按钮
                HomeBigCoverData data = (HomeBigCoverData) item.data;
                presenter.onFollowClick(getActivity(), data, item);
                presenter.dotFollowClick(data, position);
            } else if (TextUtils.equals("4", type)) {
                HomeSmallCoverData data = (HomeSmallCoverData) item.data;
                presenter.onFollowClick(getActivity(), data, item);
                presenter.dotFollowClick(data, position);
            }
        } else if (viewId == R.id.big_img_module_cl) {
            // 大图点击
            presenter.openRoom(view.getContext(), (HomeBigCoverData) item.data, position);
        } else if (viewId == R.id.small_pic_module_cl) {
            // 小图点击
            presenter.openRoom(view.getContext(), (HomeSmallCoverData) item.data, position);
        } else if (viewId == R.id.home_h5_module_cl) {
            // h5点击
            presenter.onH5Click(view.getContext(), (HomeH5Data) item.data, position);
        } else if (viewId == R.id.h5_left_iv) {
            // h5图片1
            HomeSmallCoverData data = (HomeSmallCoverData) item.data;
            if (data.pics == null || data.pics.isEmpty()) {
                return;
            }
            presenter.previewPics(getActivity(), data.pics, 0);
        } else if (viewId == R.id.h5_center_iv) {
            // h5图片2
            HomeSmallCoverData data = (HomeSmallCoverData) item.data;
            if (data.pics == null || data.pics.size() <= 1) {
                return;
            }
            presenter.previewPics(getActivity(), data.pics, 1);
        } else if (viewId == R.id.h5_right_iv) {
            // h5图片3
            HomeSmallCoverData data = (HomeSmallCoverData) item.data;
            if (data.pics == null || data.pics.size() <= 2) {
                return;
            }
            presenter.previewPics(getActivity(), data.pics, 2);
        } else if (viewId == R.id.left_cate_tv) {
            // 分类1
            HomeSecondCateData data = (HomeSecondCateData) item.data;
            // The three category labels read cate3List at 0, 1 and 2, so the list must hold as
            // many entries as the label that was clicked.
            presenter.openCate3(view.getContext(), data.cate3List.get(0), data);
        } else if (viewId == R.id.center_cate_tv) {
            // 分类2
            HomeSecondCateData data = (HomeSecondCateData) item.data;
            presenter.openCate3(view.getContext(), data.cate3List.get(1), data);
        } else if (viewId == R.id.right_cate_tv) {
            // 分类3
            HomeSecondCateData data = (HomeSecondCateData) item.data;
            presenter.openCate3(view.getContext(), data.cate3List.get(2), data);
        } else if (viewId == R.id.right_arraw_iv) {
            HomeSecondCateData data = (HomeSecondCateData) item.data;
            // Only the exact string "1" means vertical; null or any other value gives false.
            presenter.openCategory(view.getContext(), data.cate2Id, data.cate2Name, "1".equals(data.isVertical));
        } else if (viewId == R.id.cate_name_tv) {
            // 大图分类名称
            HomeBigCoverData data = (HomeBigCoverData) item.data;
            presenter.openCategory(view.getContext(), data.cate2Id, data.cate2Name, "1".equals(data.isVertical));
        }
    }

    @Override
    public void showLoading() {
        statusView.showLoading();
    }

    @Override
    public void updateItem(MultiTypeItem categoryItem) {
        if (adapter == null) {
            return;
        }
        // The item is found by equality. If it is no longer in the list (index -1), nothing is
        // refreshed.
        int position = adapter.getData().indexOf(categoryItem);
        if (position >= 0) {
            adapter.refreshNotifyItemChanged(position);
        }
    }

    /**
     * Unfollowing waits for confirmation, and cancel does nothing. If getActivity() returns null, no dialog
     * is shown and nothing happens.
     */
    @Override
    public void showUnfollowDialog(final FollowableRoom room, final MultiTypeItem item) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage((CharSequence) ResourceUtils.getString(R.string.m_list_cancel_follow));
        dialog.setCancelText(R.string.m_roomlist_his_dialog_cancel);
        dialog.setConfirmText(R.string.m_roomlist_his_dialog_ok);
        dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                // Confirming passes the same room and item back to the presenter to unfollow.
                getPresenter().unfollow(room, item);
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }
}
