/*
 * Lists the rooms for one tid in a two-column grid, with pull-to-refresh, paged loading and a
 * DYStatusView for the loading, empty and error states. initViews wires up the views and the
 * RoomPolyAdapter. initData reads tid and the title and asks RoomListPresenter for the first page.
 * The presenter answers through the RecommendRoomView callbacks: showRecommendRooms replaces the
 * list and appendRecommendRooms adds to it. The loadRooms flags differ by path: the first load and
 * retry pass (true, true), refresh passes (true, false), and load-more passes (false, false).
 */
package com.evmeto.rush.roomlist.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmeto.module.base.DYStatusView;
import com.evmeto.module.base.mvp.MvpActivity;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.model.LiveRecRoom;

import app.roomlist.ui.RecommendRoomView;
import app.util.DensityUtils;
import app.util.ToastUtils;
import home.recommend.RoomListPresenter;
import roomlist2.RoomPolyAdapter;

import java.util.Collection;
import java.util.List;

/**
 * 房间列表聚合页
 */

public class RoomPolyActivity extends MvpActivity<RecommendRoomView, RoomListPresenter> implements RecommendRoomView
        , BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, DYStatusView.ErrorListener, BaseQuickAdapter.OnItemClickListener {


    /**
     * Passing false to loadMoreEnd keeps the end-of-list footer visible instead of removing it.
     */
    @Override
    public void hideLoadingMore() {
        adapter.loadMoreEnd(false);//关闭加载更多
    }


    // 加载更多
    @Override
    public void onLoadMoreRequested() {
        // Both flags are false here, which separates paging from the first load, refresh and
        // retry.
        getPresenter().loadRooms(tid, false, false);
    }

    /**
     * Marks the current load-more attempt as failed on the adapter; the null check covers calls
     * made before initViews creates the adapter.
     */
    @Override
    public void showLoadingMore() {
        if (adapter != null) {
            adapter.loadMoreFail();
        }
    }

    @Override
    public void showEmpty() {
        statusView.showEmpty();
    }

    /**
     * With rooms already on screen the message appears as a short toast and the list stays. With
     * no rooms, or no adapter, the full error state is shown, and its retry action calls onRetry.
     */
    @Override
    public void showMessage(String message) {
        //特殊处理刷新状态
        if (adapter != null && !adapter.getData().isEmpty()) {
            ToastUtils.showShortToast((CharSequence) message);
        } else {
            statusView.showError();
        }
    }

    /**
     * Stops all three progress indicators: the status view's loading state, the swipe spinner and
     * the load-more footer.
     */
    @Override
    public void showError() {
        statusView.hideLoading();
        refreshLayout.setRefreshing(false);

        if (adapter != null) {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void appendRecommendRooms(List<LiveRecRoom> recRooms) {
        adapter.addData(recRooms);
    }

    /**
     * Extra keys shared by startRoomPoly and initData.
     */
    public static final String TID_EXTRA = "tid";

    public static final String TITLE_EXTRA = "title";

    public DYStatusView statusView;
    public SwipeRefreshLayout refreshLayout;
    public RoomPolyAdapter adapter;
    /**
     * Set once in initData and reused by every later load: refresh, retry and load-more.
     */
    public String tid;

    public static void startRoomPoly(Context context, String tid, String title) {
        Intent intent = new Intent(context, RoomPolyActivity.class);
        intent.putExtra(TID_EXTRA, tid);
        intent.putExtra(TITLE_EXTRA, title);
        context.startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh reloads the list with (true, false).
        getPresenter().loadRooms(tid, true, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Called from the status view's error state; it repeats the first load with (true, true).
     */
    @Override
    public void onRetry() {
        getPresenter().loadRooms(tid, true, true);
    }

    /**
     * Returns the layout resource that holds the status view, refresh layout and RecyclerView
     * found in initViews.
     */
    @Override
    public int buildTraceName() {
        return R.layout.module_roomlist_fragment_base_room_list;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        tid = intent.getStringExtra(TID_EXTRA);
        // The first page is requested here, and the presenter's callbacks then fill the adapter
        // built in initViews.
        getPresenter().loadRooms(tid, true, true);
        setToolbarTitle(intent.getStringExtra(TITLE_EXTRA));
    }

    @Override
    public void initViews() {
        statusView = findViewById(R.id.dy_status_view);
        statusView.setErrorListener(this);

        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        RecyclerView rv = findViewById(R.id.room_list_rv);
        // A span count of 2 is what GridSpacingItemDecoration expects when it treats even and odd
        // positions as the left and right columns.
        rv.setLayoutManager(new GridLayoutManager(this, 2));
        // Starts with no data; showRecommendRooms fills it later.
        adapter = new RoomPolyAdapter(null);
        rv.addItemDecoration(new GridSpacingItemDecoration());
        rv.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, rv);
        adapter.setOnItemClickListener(this);
    }

    @NonNull
    @Override
    public RoomListPresenter requirePresenter() {
        return new RoomListPresenter();
    }

    @Override
    public void showRecommendRooms(List<LiveRecRoom> rooms) {
        // setNewData replaces the whole list, while appendRecommendRooms adds a page to its end.
        adapter.setNewData(rooms);
    }

    // 点击房间
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Uses the adapter field, not the parameter of the same name, to look up the clicked room
        // by its data position.
        LiveRecRoom item = this.adapter.getItem(position);
        getPresenter().openRoom(view.getContext(), item);
    }

    @Override
    public void showLoading() {
        statusView.showLoading();
    }

    /**
     * Splits a 4dp gap between the two columns: an item at an even position, counted after the
     * headers, gets 2dp on its right, and an odd one gets 2dp on its left. Offsets are left
     * untouched when the adapter is not a RoomPolyAdapter.
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            RecyclerView.Adapter adapter = parent.getAdapter();

            if (adapter != null && adapter instanceof RoomPolyAdapter) {
                RoomPolyAdapter bannerAdapter = (RoomPolyAdapter) adapter;
                // Example with one header: layout position 1 gives 0, a left column item, so it
                // gets 2dp on the right; position 2 gives 1, so it gets 2dp on the left. The
                // header itself gives -1 % 2 = -1 in Java, so it takes the left-padding branch.
                boolean isShow = (parent.getLayoutManager().getPosition(view) - bannerAdapter.getHeaderLayoutCount()) % 2 == 0;
                if (isShow) {

                    outRect.set(0, 0, DensityUtils.dp2px(2.0F), 0);
                } else {
                    outRect.set(DensityUtils.dp2px(2.0F), 0, 0, 0);
                }
            }
        }
    }
}
