/*
 * Shows a two-column grid of live rooms for one category id, cid2, which is supplied through
 * newInstance arguments. lazyLoad asks the presenter to load the rooms. The presenter then calls
 * showLoading, showError, showEmpty or showRoomList, which switch between the DYStatusView and the
 * grid. Tapping a room opens it through RoomJumpHelper and records a tracking event tagged with
 * cid2. The retry button on the error view repeats the same load.
 */
package com.evmeto.module.search.view.fragment.search;

import android.graphics.Rect;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmeto.lib.utils.DYDensityUtils;
import com.evmeto.list.common.RoomJumpHelper;
import com.evmeto.module.base.DYStatusView;
import com.evmeto.module.base.mvp.MvpFragment;
import com.evmeto.module.base.mvp.MvpPresenter;
import com.evmeto.module.search.R;
import com.evmeto.module.search.control.adapter.RoomListAdapter;
import com.evmeto.module.search.data.SearchConstants;
import com.evmeto.module.search.model.bean.LiveRoomBean;
import com.evmeto.module.search.mvp.contract.SearchSecondLevelRoomListContract;
import com.evmeto.module.search.mvp.presenter.SearchSecondLevelRoomListPresenter;
import com.evmeto.sdk.dot2.DYPointManager;
import com.evmeto.sdk.dot2.DotExt;

import java.util.ArrayList;
import java.util.Collection;

public class SearchSecondLevelRoomListFragment extends MvpFragment implements DYStatusView.ErrorEventListener, SearchSecondLevelRoomListContract.ISecondLevelRoomListView {
    /**
     * Read from the arguments in onCreate. It is passed to every load and sent as _tag_id in
     * tracking.
     */
    private String cid2;
    private String isVertical;

    protected DYStatusView statusView;
    protected RecyclerView recyclerView;

    private RoomListAdapter adapter;

    @Override
    @NonNull
    public MvpPresenter createMvpPresenter() {
        return createPresenter();
    }

    /**
     * The values go into the arguments Bundle so they are restored if the fragment is recreated,
     * then read back in onCreate.
     */
    public static SearchSecondLevelRoomListFragment newInstance(String cid2, String isVertical) {
        Bundle args = new Bundle();
        args.putString("cid2", cid2);
        args.putString("isVertical", isVertical);
        SearchSecondLevelRoomListFragment fragment = new SearchSecondLevelRoomListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    public SearchSecondLevelRoomListPresenter createPresenter() {
        return new SearchSecondLevelRoomListPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, both fields stay null and loadRoomList receives a null cid2.
        if (getArguments() != null) {
            cid2 = getArguments().getString("cid2");
            // Bundle.getString returns "0" when the key is missing or maps to null.
            isVertical = getArguments().getString("isVertical", "0");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.search_fragment_second_level_room_list, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    protected void initViews(View view) {
        statusView = view.findViewById(R.id.dy_status_view);
        statusView.setErrorListener(this);

        recyclerView = view.findViewById(R.id.room_list_rv);
        // The two spans match the even/odd insets applied by LiveItemDecoration.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);

        // Starts empty and is filled only by showRoomList.
        adapter = new RoomListAdapter(new ArrayList<LiveRoomBean.RoomInfo>());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new LiveItemDecoration());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The callback's adapter parameter shadows the field. The item comes from
                // whichever adapter raised the click.
                LiveRoomBean.RoomInfo roomInfo = (LiveRoomBean.RoomInfo) adapter.getItem(position);
                if (roomInfo == null) {
                    return;
                }
                // The room opens first, then the event is recorded with the category and the
                // room's roomID.
                RoomJumpHelper.openRoom(getContext(), roomInfo);
                DotExt dotExt = DotExt.obtain();
                dotExt.putExt("_testid", SearchConstants.TEST_ID);
                dotExt.putExt("_tag_id", cid2);
                dotExt.putExt("rid", roomInfo.roomID);
                DYPointManager.getInstance().track("100700F03.1.1", dotExt);
            }
        });

        // With no item animator, the grid changes without add or change animations.
        recyclerView.setItemAnimator(null);
    }

    @Override
    protected void lazyLoad() {
        // The base class decides when lazyLoad runs, so the first request starts here rather than
        // in onViewCreated.
        super.lazyLoad();
        ((SearchSecondLevelRoomListPresenter) getPresenter()).loadRoomList(cid2);
    }

    @Override
    public void showLoading() {
        // statusView is null-checked but recyclerView is not. These callbacks therefore require
        // initViews to have run.
        if (statusView != null) {
            statusView.showLoadingView();
        }
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        if (statusView != null) {
            statusView.showErrorView();
        }
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty() {
        if (statusView != null) {
            statusView.showEmptyView();
        }
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showRoomList(LiveRoomBean roomBean) {
        // The loaded list goes to the adapter, and the grid is made visible again after a loading,
        // error or empty state hid it.
        adapter.a((Collection) roomBean.list);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        if (statusView != null) {
            statusView.dismissLoadingView();
        }
    }

    /**
     * Retry reloads the same cid2 as the first load.
     */
    @Override
    public void onRetryClick() {
        ((SearchSecondLevelRoomListPresenter) getPresenter()).loadRoomList(cid2);
    }

    @Override
    public void showRefresh() {
        if (statusView != null) {
            statusView.showRefreshView();
        }
    }

    @Override
    public void hideRefresh() {
        if (statusView != null) {
            statusView.dismissRefreshView();
        }
    }

    public class LiveItemDecoration extends RecyclerView.ItemDecoration {
        int spacing;

        LiveItemDecoration() {
            spacing = DYDensityUtils.dpToPx(8);
        }

        boolean isEvenPosition(int position) {
            return position % 2 == 0;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            // Even positions, the left column, get a 2dp right inset and odd positions get a 2dp
            // left inset. Adjacent cells are therefore 4dp apart with no outer padding.
            int position = parent.getLayoutManager().getPosition(view);
            if (isEvenPosition(position)) {
                outRect.set(0, 0, DYDensityUtils.dpToPx(2), 0);
            } else {
                outRect.set(DYDensityUtils.dpToPx(2), 0, 0, 0);
            }
        }
    }
}
