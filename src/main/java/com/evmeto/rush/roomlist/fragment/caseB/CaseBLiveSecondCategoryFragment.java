/*
 * Shows one second-level live category as a row of third-level category tabs above a two-column,
 * pull-to-refresh, load-more room grid. It implements the view interface and forwards every data
 * request to its presenter. After the lazy load fetches the categories, either a single entry is
 * loaded directly or tabs are built. Selecting a tab, from the strip or from the presenter's
 * popup, reloads the grid for that category. The view keeps categories, currentCategory and
 * selectedTabIndex as shared state, which refresh, load-more and click reporting read.
 */
package com.evmeto.rush.roomlist.fragment.caseB;

import android.graphics.Rect;
import android.os.Bundle;
import androidx.annotation.NonNull;
import com.google.android.material.tabs.TabLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmeto.lib.utils.DYDensityUtils;
import com.evmeto.list.common.RoomJumpHelper;
import com.evmeto.module.base.DYStatusView;
import com.evmeto.module.base.LazyMvpFragment;
import com.evmeto.module.base.mvp.MvpPresenter;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.adapter.CaseBLiveSecondAdapter;
import com.evmeto.rush.roomlist.model.LiveRoomBean;
import com.evmeto.rush.roomlist.model.MulLiveItem;
import com.evmeto.rush.roomlist.model.ThirdCategoryBean;

import java.util.Collection;
import java.util.List;

/**
 * Description: 直播二级分类的Fragment
 */
public class CaseBLiveSecondCategoryFragment extends LazyMvpFragment implements TabLayout.OnTabSelectedListener,
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, CaseBLiveSecondCategoryView {

    /**
     * Argument keys written by newInstance and read back in onCreate; onCreate expects these
     * arguments to be present.
     */
    private static final String KEY_SECOND_ID = "key_second_id";
    private static final String KEY_SECOND_NAME = "key_second_name";

    private RecyclerView recyclerView;
    private TabLayout tabLayout;
    private ImageView arrowIcon;

    private DYStatusView statusView;
    private SwipeRefreshLayout refreshLayout;

    private CaseBLiveCatePresenter presenter;
    private CaseBLiveSecondAdapter roomAdapter;
    private String secondId;
    private String secondName;
    /**
     * Category list as delivered by the presenter, with the total entry at index 0; tab positions
     * index into it.
     */
    private List<ThirdCategoryBean> categories;
    private ThirdCategoryBean currentCategory;
    private int selectedTabIndex;

    @Override
    @NonNull
    public MvpPresenter createPresenter() {
        // Returns the same lazily created presenter that the later casts to CaseBLiveCatePresenter
        // depend on.
        return getPresenter();
    }

    public static CaseBLiveSecondCategoryFragment newInstance(String secondId, String secondName) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SECOND_ID, secondId);
        bundle.putString(KEY_SECOND_NAME, secondName);

        CaseBLiveSecondCategoryFragment fragment = new CaseBLiveSecondCategoryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        secondId = arguments.getString(KEY_SECOND_ID);
        secondName = arguments.getString(KEY_SECOND_NAME);

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_live_cate_caseb;
    }

    @Override
    protected int getPlaceholderLayoutId() {
        return R.layout.layout_empty_linearlayout;
    }

    @Override
    protected void onContentViewCreated(View view) {
        arrowIcon = view.findViewById(R.id.iv_arrow);
        tabLayout = view.findViewById(R.id.tabLayout);
        recyclerView = view.findViewById(R.id.list);
        recyclerView.addItemDecoration(new ItemDecoration());
        // Two columns; ItemDecoration adds the gap between them.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        statusView = view.findViewById(R.id.statusView);
        statusView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_white_loading));
        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(getContext().getResources().getColor(R.color.cmm_orange_ff7700));

        tabLayout.addOnTabSelectedListener(this);
        refreshLayout.setOnRefreshListener(this);
        arrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup opens only after the categories have arrived, and it is anchored to
                // the tab strip.
                if (categories != null && !categories.isEmpty()) {
                    CaseBLiveCatePresenter presenter = (CaseBLiveCatePresenter) getMvpPresenter();
                    presenter.showCategoryPopup(getContext(), tabLayout, selectedTabIndex, categories);
                }
            }
        });
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        CaseBLiveCatePresenter presenter = (CaseBLiveCatePresenter) getMvpPresenter();
        // Loading the categories starts the whole chain: tabs are built, the first tab is
        // selected, and its rooms are loaded.
        presenter.loadThirdCategories(secondId);
        presenter.reportTagClick(secondId, secondName);

    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        CaseBLiveCatePresenter presenter = (CaseBLiveCatePresenter) getMvpPresenter();
        if (presenter != null) {
            // Re-sends the tag-click event each time the fragment becomes visible to the user
            // again.
            presenter.reportTagClick(secondId, secondName);
        }
    }

    @NonNull
    public CaseBLiveCatePresenter getPresenter() {
        if (presenter == null) {
            presenter = new CaseBLiveCatePresenter();
        }
        return presenter;
    }


    @Override
    public void showLoading() {
        if (statusView != null) {
            statusView.showLoadingView();
        }
    }

    @Override
    public void showEmpty() {
        // Uses the status view's error state and clears any rooms already shown.
        if (statusView != null) {
            statusView.showErrorView();
            if (roomAdapter != null) {
                roomAdapter.setNewData((List<MulLiveItem>) null);
            }
        }

    }

    @Override
    public void showCategories(List<ThirdCategoryBean> categories) {
        this.categories = categories;

        // One entry means the server returned nothing beyond the total entry, or the request
        // failed, so no tabs are shown.
        if (categories.size() <= 1) {
            // 只有一个分类，不显示标签，直接加载房间
            tabLayout.setVisibility(View.GONE);
            arrowIcon.setVisibility(View.GONE);
            currentCategory = categories.get(0);
            ((CaseBLiveCatePresenter) getMvpPresenter()).loadRooms(true, currentCategory);
            showLoading();

        } else {
            // 多个
            for (ThirdCategoryBean category : categories) {
                TabLayout.Tab tab = tabLayout.newTab();
                View tabView = LayoutInflater.from(getContext()).inflate(R.layout.layout_tab_item, null);
                TextView tabText = tabView.findViewById(R.id.tab_text);
                tabText.setText(category.name);
                tab.setCustomView(tabView);
                tabLayout.addTab(tab);
            }
        }
    }

    @Override
    public void appendRooms(List<MulLiveItem> rooms) {
        if (roomAdapter != null) {
            // A null list comes from an empty page, because toLiveItems returns null for an empty
            // list.
            if (rooms == null) {
                // 没有更多数据
                roomAdapter.m();
                return;
            }
            roomAdapter.addData((Collection<? extends MulLiveItem>) rooms);
            roomAdapter.n();
            // A short page counts as the final one.
            if (rooms.size() < CaseBLiveCatePresenter.PAGE_SIZE) {
                roomAdapter.m();
            }
        }
    }

    @Override
    public void showRooms(List<MulLiveItem> rooms) {
        // An empty refresh clears the old rows, shows the empty view and stops the refresh
        // spinner.
        if (rooms == null || rooms.size() == 0) {
            if (roomAdapter != null) {
                roomAdapter.setNewData((List<MulLiveItem>) null);
            }
            statusView.showEmptyView();
            refreshLayout.setRefreshing(false);
            return;
        }
        statusView.dismissLoadingView();
        refreshLayout.setRefreshing(false);
        // Each refresh builds a new adapter with the 8dp header divider and re-attaches the
        // load-more and item-click listeners.
        roomAdapter = new CaseBLiveSecondAdapter(rooms);
        addDividerHeader();
        recyclerView.setAdapter(roomAdapter);
        roomAdapter.bindToRecyclerView(recyclerView);
        roomAdapter.setOnLoadMoreListener(this, recyclerView);
        roomAdapter.setNewData(rooms);
        roomAdapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) this);
        if (rooms.size() < CaseBLiveCatePresenter.PAGE_SIZE) {
            roomAdapter.m();
        }

    }

    private void selectCategory(int index) {
        // The index must be stored before the lookup, because the popup reads selectedTabIndex to
        // highlight the current entry.
        selectedTabIndex = index;
        currentCategory = categories.get(selectedTabIndex);
        ((CaseBLiveCatePresenter) getMvpPresenter()).loadRooms(true, currentCategory);
        showLoading();
    }

    @Override
    public void selectTab(int index) {
        if (tabLayout == null) {
            return;
        }
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        // Selecting the tab that is already selected fires onTabReselected, which does nothing, so
        // rooms are not reloaded.
        if (tab != null) {
            tab.select();
        }
    }

    private void addDividerHeader() {
        // An 8dp view filled with the divider colour, handed to the new adapter.
        View headerDivider = new View(getContext());
        headerDivider.setBackgroundResource(R.color.divider_color);
        headerDivider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DYDensityUtils.dpToPx(8.0F)));
        roomAdapter.b(headerDivider);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        selectCategory(tab.getPosition());
        // 分类切换时上报Tab切换Dot('100700101001.1.1')
        CaseBLiveCatePresenter presenter = (CaseBLiveCatePresenter) getMvpPresenter();
        // The tab position is sent 1-based, so the first tab reports position 1.
        presenter.reportRoomExposure(currentCategory, secondId, tab.getPosition() + 1);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onLoadMoreRequested() {
        ((CaseBLiveCatePresenter) getMvpPresenter()).loadRooms(false, currentCategory);
    }

    @Override
    public void onRefresh() {
        ((CaseBLiveCatePresenter) getMvpPresenter()).loadRooms(true, currentCategory);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MulLiveItem item = (MulLiveItem) adapter.getItem(position);
        if (item == null) {
            return;
        }
        // 类型1为直播房间
        if (item.itemType == 1) {
            LiveRoomBean.RoomInfo roomInfo = (LiveRoomBean.RoomInfo) item.data;
            RoomJumpHelper.openRoom(getContext(), roomInfo);
            // 上报点击
            int selectedTagPosition = tabLayout.getSelectedTabPosition();
            if (categories != null && selectedTagPosition >= 0 && selectedTagPosition < categories.size()) {
                ThirdCategoryBean category1 = categories.get(selectedTagPosition);
                CaseBLiveCatePresenter presenter = (CaseBLiveCatePresenter) getMvpPresenter();
                // The grid position is sent 1-based, together with the room id, the room's cid2
                // and the selected third-level id.
                presenter.reportRoomClick(position + 1, roomInfo.roomID, roomInfo.cid2, category1.id);
            }
        }
    }

    /**
     * Even item positions get a 2dp right inset and odd positions a 2dp left inset, which leaves a
     * 4dp gap between the columns. For example, position 0 gets right 2dp and position 1 gets left
     * 2dp. Only room and ad items are inset.
     */
    static class ItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            RecyclerView.Adapter adapter = parent.getAdapter();
            if (adapter != null && adapter instanceof CaseBLiveSecondAdapter) {
                CaseBLiveSecondAdapter categoryAdapter = (CaseBLiveSecondAdapter) adapter;
                int pos = parent.getLayoutManager().getPosition(view);
                pos -= categoryAdapter.t();
                int viewType = categoryAdapter.getItemViewType(pos);
                // 类型1为直播房间，类型6为广告
                if (viewType == 1 || viewType == 6) {
                    if (pos % 2 == 0) {
                        outRect.set(0, 0, DYDensityUtils.dpToPx(2.0F), 0);
                    } else {
                        outRect.set(DYDensityUtils.dpToPx(2.0F), 0, 0, 0);
                    }
                }
            }
        }
    }

    @Override
    public String getSelectedCategoryId() {
        // Returns "" when there are no categories, no tab strip or no selected tab; the presenter
        // sends this id as the child id in room-show reports.
        if (categories == null || categories.isEmpty() || tabLayout == null) {
            return "";
        }
        int index = tabLayout.getSelectedTabPosition();
        if (index >= 0 && index < categories.size()) {
            return categories.get(index).id;
        }

        return "";
    }
}
