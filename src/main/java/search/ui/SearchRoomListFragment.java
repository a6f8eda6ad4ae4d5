/*
 * Shows the live rooms of one second-level category in a two-column grid. newInstance stores the
 * category id and vertical flag as arguments, onCreate reads them back, and onViewCreated builds
 * the grid. onLazyLoad and onRetry ask the presenter to search rooms for categoryId. The presenter
 * answers through the View2 methods: showLiveRoom appends rooms, and the status methods switch the
 * status view and hide the grid. Item taps open the room and record a tracking event tagged with
 * the category.
 */
package search.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmeto.module.base.DYStatusView;
import com.evmeto.module.search.R;
import com.evmeto.module.search.model.bean.LiveRoomBean;
import com.evmeto.sdk.dot2.DotExt;

import app.jump.RoomJumpHelper;
import app.util.DensityUtils;

import dot.DotManager;

import mvp.BaseMvpFragment;

import search.SearchLiveRoomPresenter;

import com.evmeto.module.search.control.adapter.RoomListAdapter;

import search3.SearchConstants;

import search4.LiveRoomContract;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 搜索结果2级分类对应直播列表
 */
public class SearchRoomListFragment extends BaseMvpFragment<LiveRoomContract.View2, SearchLiveRoomPresenter>
        implements LiveRoomContract.View2, DYStatusView.ErrorListener {

    /**
     * Starts empty in initViews; showLiveRoom only appends to it, so every delivered list adds to
     * the rooms already shown.
     */
    public RoomListAdapter roomAdapter;

    public RecyclerView roomList;
    public DYStatusView statusView;

    /**
     * Read from the "cid2" argument in onCreate; it stays null when the fragment has no arguments.
     */
    public String categoryId;
    public String verticalFlag;

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // Loads run on lazy load rather than at view creation, after the base class's own
        // onLazyLoad.
        getPresenter().searchLiveRooms(categoryId);
    }

    /**
     * The keys written here must match the ones onCreate reads; the vertical flag is stored as
     * given, including null.
     */
    public static SearchRoomListFragment newInstance(String categoryId, String verticalFlag) {
        Bundle args = new Bundle();
        args.putString("cid2", categoryId);
        args.putString("isVertical", verticalFlag);
        SearchRoomListFragment fragment = new SearchRoomListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showError() {
        if (statusView != null) {
            statusView.showError();
        }
        // roomList is assigned in initViews, so these view callbacks expect onViewCreated to have
        // run, while statusView is null-checked.
        roomList.setVisibility(View.GONE);
    }

    @Override
    public void hideError() {
        if (statusView != null) {
            statusView.hideError();
        }
    }

    @Override
    public void hideEmpty() {
        if (statusView != null) {
            statusView.hideEmpty();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            categoryId = getArguments().getString("cid2");
            // Defaults to "0" when the key is absent.
            verticalFlag = getArguments().getString("isVertical", "0");
        }
    }


    @Override
    public void onRetry() {
        // The status view's retry calls back here because initViews registers this fragment as its
        // error listener.
        getPresenter().searchLiveRooms(categoryId);
    }

    @NonNull
    @Override
    public SearchLiveRoomPresenter requirePresenter() {
        return new SearchLiveRoomPresenter();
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

    @Override
    public void showLiveRoom(LiveRoomBean bean) {
        // The bean's list is appended through a raw Collection cast, and the grid is shown again
        // after loading or error states have hidden it.
        roomAdapter.addData((Collection) bean.list);
        roomList.setVisibility(View.VISIBLE);
    }


    @Override
    public void showEmpty() {
        if (statusView != null) {
            statusView.showEmpty();
        }
        roomList.setVisibility(View.GONE);
    }


    @Override
    public void showLoading() {
        if (statusView != null) {
            statusView.showLoading();
        }
        roomList.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        if (statusView != null) {
            statusView.hideLoading();
        }
    }

    public void initViews(View rootView) {
        statusView = rootView.findViewById(R.id.dy_status_view);
        statusView.setErrorListener(this);
        roomList = rootView.findViewById(R.id.room_list_rv);
        int spanCount = 2;
        // Two spans, matching the left and right parity used by GridSpacingDecoration.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        List<LiveRoomBean.RoomInfo> list = new ArrayList<>();
        roomAdapter = new RoomListAdapter(list);
        roomList.setLayoutManager(layoutManager);
        roomList.setAdapter(roomAdapter);
        roomList.addItemDecoration(new GridSpacingDecoration());
        roomAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LiveRoomBean.RoomInfo room = (LiveRoomBean.RoomInfo) adapter.getItem(position);
                if (room == null) {
                    return;
                }
                RoomJumpHelper.jumpToRoom(getContext(), room);
                //添加大数据点
                DotExt dot = DotExt.obtain();
                dot.putExt("_testid", SearchConstants.sortType);
                dot.putExt("_tag_id", categoryId);
                dot.putExt("rid", room.roomID);
                DotManager.getInstance().trackEvent("100700F03.1.1", dot);
            }
        });
        // With no item animator, appended rooms appear without change animations.
        roomList.setItemAnimator(null);

    }

    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public GridSpacingDecoration() {
            spacing = DensityUtils.dpToPx(8.0F);
        }

        /**
         * Position parity stands in for the column because the grid has two spans: 0 is left, 1 is
         * right, 2 is left.
         */
        public boolean isLeftColumn(int pos) {
            return (pos % 2) == 0;
        }


        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Left-column items get a 2 dp right offset and right-column items a 2 dp left offset,
            // giving a 4 dp gap between columns and no outer margin.
            int pos = parent.getLayoutManager().getPosition(view);
            if (isLeftColumn(pos)) {
                outRect.set(0, 0, DensityUtils.dpToPx(2.0F), 0);
            } else {
                outRect.set(DensityUtils.dpToPx(2.0F), 0, 0, 0);
            }

        }
    }

}
