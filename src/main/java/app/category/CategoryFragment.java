/*
 * Shows one second-level category as a row of sub-tabs above a two-column grid of rooms and ads,
 * acting as the CategoryView for a CategoryRoomPresenter. Loading starts in onLazyLoad, which asks
 * for tabs. showTabs then either hides the tab bar and loads the single tab directly, or builds
 * one custom tab per entry so that tab selection loads that tab's first page. showRooms builds a
 * fresh adapter for each first page, while load-more pages come back through appendRooms. The tabs
 * list, currentTab and tabIndex are filled by showTabs and loadTab and read by the retry, popup,
 * click and exposure paths.
 */
package app.category;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmeto.module.base.DYStatusView;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.model.LiveRoomBean;
import com.google.android.material.tabs.TabLayout;

import app.ui.ContentLayoutFragment;
import app.util.DensityUtils;
import app.jump.RoomJumpHelper;

import category.model.IdNamePair;
import category.model.MultiTypeItem;

import roomlist2.LiveObtaNixFlowAdapter;

import java.util.Collection;
import java.util.List;

public class CategoryFragment extends ContentLayoutFragment<CategoryView, CategoryRoomPresenter>
        implements CategoryView, TabLayout.OnTabSelectedListener,
        BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.OnItemClickListener {
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    public static final String ARG_SECOND_ID = "key_second_id";
    public static final String ARG_SECOND_NAME = "key_second_name";
    public ImageView arrowIcon;
    public TabLayout tabLayout;
    public RecyclerView recyclerView;
    public LiveObtaNixFlowAdapter adapter;
    public DYStatusView statusView;

    /**
     * Id and name of the second-level category from the fragment arguments; the id is used to load
     * tabs and in tab-click and category-click reports.
     */
    public String secondId;
    public String secondName;
    public SwipeRefreshLayout refreshLayout;

    @Override
    public void appendRooms(List<MultiTypeItem> newData) {
        // append to the end instead of a new adapter created
        if (adapter != null) {
            adapter.addData(newData);
            adapter.loadMoreComplete();
            // Fewer than 20 items (the presenter's page size) means the server has no further
            // page, so load-more is switched off; a full page keeps it enabled for the next
            // onLoadMoreRequested.
            if (newData.size() < 20) {
                adapter.loadMoreEnd();
            }
        }
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh reloads the current tab from offset zero, and the result replaces the
        // list through showRooms.
        getPresenter().loadRooms(true, currentTab);
    }

    @Override
    public void showRooms(List<MultiTypeItem> data) {
        // The presenter hands over null when the server list is null or empty, so both cases clear
        // the old rows and show the empty view.
        if (data == null || data.size() == 0) {
            if (adapter != null) adapter.setNewData(null);
            refreshLayout.setRefreshing(false);
            statusView.showEmpty();
        } else {
            statusView.hideLoading();
            refreshLayout.setRefreshing(false);
            // Each first page gets a new adapter, so its divider header from addDivider and its
            // load-more and click listeners are set up again here.
            adapter = new LiveObtaNixFlowAdapter(data);
            addDivider();
            recyclerView.setAdapter(adapter);
            adapter.bindToRecyclerView(recyclerView);
            adapter.setOnLoadMoreListener(this, recyclerView);
            adapter.setNewData(data);
            adapter.setOnItemClickListener(this);
            // For example, a tab whose first page returns 12 rooms ends load-more at once, so
            // scrolling to the end requests no second page.
            if (data.size() < 20) {
                adapter.loadMoreEnd();
            }
        }
    }

    @Override
    public void showEmptyState() {
        // Called by the presenter when a first-page load fails; the retry listener set in
        // onContentInflated reloads the tab from the error view.
        if (statusView != null) {
            statusView.showError();
            if (adapter != null) adapter.setNewData(null);
        }
    }

    @Override
    public void selectTabAt(int pos) {
        // Used by the presenter's popup. Selecting a tab fires onTabSelected, which loads its
        // rooms and reports the click; choosing the tab that is already selected reaches the empty
        // onTabReselected instead, so nothing reloads.
        if (tabLayout == null) return;
        TabLayout.Tab tab = tabLayout.getTabAt(pos);
        if (tab != null) tab.select();
    }

    @Override
    public void onLoadMoreRequested() {
        // Passes false so the presenter keeps its running offset and sends the result to
        // appendRooms.
        getPresenter().loadRooms(false, currentTab);
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        final CategoryRoomPresenter presenter = getPresenter();
        // Tabs are requested first; rooms load only after showTabs has a tab to load.
        presenter.loadTabs(secondId);
        presenter.reportTabClick(secondId, secondName);
    }

    @Override
    public void onShown() {
        super.onShown();
        final CategoryRoomPresenter presenter = getPresenter();
        // Reports the category again each time the fragment is shown, and is skipped while no
        // presenter is available.
        if (presenter != null) {
            getPresenter().reportTabClick(secondId, secondName);
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.layout_empty_linearlayout;
    }

    @Override
    public void onContentInflated(View fullView) {
        arrowIcon = (ImageView) fullView.findViewById(R.id.iv_arrow);
        tabLayout = (TabLayout) fullView.findViewById(R.id.tabLayout);
        recyclerView = (RecyclerView) fullView.findViewById(R.id.list);
        // The decoration adds a 2dp gutter on each side of the boundary between the two grid
        // columns; see TabSpaceDecoration.
        recyclerView.addItemDecoration(new TabSpaceDecoration());
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        statusView = (DYStatusView) fullView.findViewById(R.id.statusView);
        statusView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_white_loading));
        // Retry on the error view loads the current tab's rooms again.
        statusView.setErrorListener(new DYStatusView.ErrorListener() {
            @Override
            public void onRetry() {
                // Uses tabIndex, so retry reloads the tab last loaded through loadTab, or index 0
                // (the default) when the tab bar was hidden.
                loadTab(tabIndex);
            }
        });
        refreshLayout = (SwipeRefreshLayout) fullView.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(getContext().getResources().getColor(R.color.cmm_orange_ff7700));
        // set listeners
        tabLayout.addOnTabSelectedListener(this);
        refreshLayout.setOnRefreshListener(this);
        arrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup needs the tab names, so the arrow does nothing until showTabs has run
                // with a non-empty list.
                if (tabs == null || tabs.isEmpty()) return;
                getPresenter().showPopup(getContext(), tabLayout, tabIndex, tabs);
            }
        });
    }

    // Data
    public List<IdNamePair> tabs;
    /**
     * currentTab is the tab the presenter pages through; tabIndex is its position in tabs and is
     * used by retry and to highlight the popup entry.
     */
    public IdNamePair currentTab;
    public int tabIndex;

    @Override
    public void showTabs(List<IdNamePair> tabs) {
        this.tabs = tabs;
        // With only the prepended all tab, the tab bar and arrow are hidden and no TabLayout tabs
        // are created, so getSelectedTabPosition stays -1 and getCurrentTabId returns an empty
        // string.
        if (tabs.size() <= 1) {
            tabLayout.setVisibility(View.GONE);
            arrowIcon.setVisibility(View.GONE);
            currentTab = tabs.get(0);
            getPresenter().loadRooms(true, currentTab);
            hideLoading();
        } else {
            // Adding the first tab to an empty TabLayout selects it, which calls onTabSelected
            // with position 0 and starts the first room load for this branch.
            for (IdNamePair tab : tabs) {
                TabLayout.Tab tag = tabLayout.newTab();
                View customView = LayoutInflater.from(getContext()).inflate(R.layout.layout_tab_item, null);
                TextView title = (TextView) customView.findViewById(R.id.tab_text);
                title.setText(tab.name);
                tag.setCustomView(customView);
                tabLayout.addTab(tag);
            }
        }
    }

    @Override
    public void hideLoading() {
        if (statusView != null) {
            statusView.showLoading();
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_live_cate_caseb;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getArguments();
        secondId = bundle.getString(ARG_SECOND_ID);
        secondName = bundle.getString(ARG_SECOND_NAME);
    }

    @NonNull
    @Override
    public CategoryRoomPresenter requirePresenter() {
        // The presenter is created once and kept in categoryRoomPresenter, so later calls return
        // the same instance with its offset and popup state.
        if (categoryRoomPresenter == null)
            categoryRoomPresenter = new CategoryRoomPresenter();
        return categoryRoomPresenter;
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int index = tab.getPosition();
        // loadTab runs first so currentTab is already the new tab when the click is reported; the
        // reported position is 1-based.
        loadTab(index);
        getPresenter().reportCategoryClick(currentTab, secondId, tab.getPosition() + 1);
    }

    /**
     * Shared by tab selection and error retry: it records the index, switches currentTab and
     * requests the tab's first page from offset zero.
     */
    private void loadTab(int index) {
        tabIndex = index;
        currentTab = tabs.get(index);
        getPresenter().loadRooms(true, currentTab);
        hideLoading();
    }


    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only items of type 1 carry a room; items of other types, such as the ads, are ignored
        // here.
        MultiTypeItem data = (MultiTypeItem) adapter.getItem(position);
        if (data == null) return;
        if (data.itemType == 1) {
            LiveRoomBean.RoomInfo roomInfo = (LiveRoomBean.RoomInfo) data.data;
            RoomJumpHelper.jumpToRoom(getContext(), roomInfo);
            int c = tabLayout.getSelectedTabPosition();
            // The click is reported only when the tab bar has a valid selection, so with the tab
            // bar hidden the room still opens but nothing is reported; position + 1 gives a
            // 1-based index over the adapter's items.
            if (tabs != null && c >= 0 && c < tabs.size()) {
                IdNamePair tab = tabs.get(c);
                getPresenter().reportRoomClick(position + 1,
                        roomInfo.roomID, roomInfo.cid2, tab.id);
            }
        }
    }

    private void addDivider() {
        // An 8dp divider-coloured view added as the adapter's header above the first row;
        // TabSpaceDecoration subtracts this header when it picks a column.
        View v = new View(getContext());
        v.setBackgroundResource(R.color.divider_color);
        v.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(8F)) );
        adapter.addHeaderView(v);
    }

    @Override
    public String getCurrentTabId() {
        // Read by the presenter when it reports room exposures; returns an empty string when there
        // are no tabs or no valid selection.
        if (tabs != null && !tabs.isEmpty() && tabLayout != null) {
            int c = tabLayout.getSelectedTabPosition();
            if (c < 0 || c >= tabs.size()) return "";
            return tabs.get(c).id;
        } else {
            return "";
        }
    }

    public CategoryRoomPresenter categoryRoomPresenter;

    /**
     * Builds the fragment with the category id and name stored in its arguments, which onCreate
     * reads back.
     */
    public static CategoryFragment newInstance(String id, String name) {

        Bundle args = new Bundle();
        args.putString(ARG_SECOND_ID, id);
        args.putString(ARG_SECOND_NAME, name);

        CategoryFragment fragment = new CategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static class TabSpaceDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            final RecyclerView.Adapter adapter = parent.getAdapter();
            if (adapter != null && adapter instanceof LiveObtaNixFlowAdapter) {
                LiveObtaNixFlowAdapter roomAdapter = (LiveObtaNixFlowAdapter) adapter;
                // Works on the position among data items, with headers such as the divider
                // removed. Even positions get 2dp on the right and odd ones 2dp on the left, for
                // example position 4 is padded on the right and position 5 on the left.
                int position = parent.getLayoutManager().getPosition(view) - roomAdapter.getHeaderLayoutCount();
                int type = roomAdapter.getItemViewType(position);
                // Types 1 and 6 are the room and ad item types the presenter builds; other view
                // types get no offset.
                if (type == 1 || type == 6) {
                    if (position % 2 == 0) {
                        outRect.set(0, 0, DensityUtils.dp2px(2F), 0);
                    } else {
                        outRect.set(DensityUtils.dp2px(2F), 0, 0, 0);
                    }
                }
            }
        }
    }
}
