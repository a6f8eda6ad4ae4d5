/*
 * Shows a paged, two-column grid of live-room items with pull-to-refresh, load-more and a status
 * view for loading, error and empty states, while subclasses supply the adapter, channel tags,
 * list setup and click handling. initViews wires the grid, span sizes, spacing, click and scroll
 * listeners, and all paging goes through the presenter's loadPage with a page size of 20.
 * refreshData resets offset, hasMore and spanIndexes and asks for the first page;
 * onLoadMoreRequested asks for the page at the current offset. The presenter answers through
 * showRoomPage, which replaces or appends data and advances offset, or through showError,
 * showEmpty and the other view callbacks. Clicks and scroll exposure of room items (view types 1,
 * 2 and 5) are reported with a 1-based position counted over room items only.
 */
package roomlist4;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmeto.lib.utils.DYNetUtils;
import com.evmeto.module.base.DYStatusView;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.model.LiveCombineBean;
import com.evmeto.rush.roomlist.model.LiveRoomBean;
import com.evmeto.sdk.dot2.DotExt;

import app.util.DensityUtils;
import app.util.ToastUtils;
import app.logger.AppLog;
import app.jump.RoomJumpHelper;
import app.roomlist.ui.RoomListView;
import category.model.MultiTypeItem;
import dot.DotManager;
import home.recommend.PagedListPresenter;
import json.JsonUtils;
import mvp.BaseMvpFragment;
import ui.roomlist.ExposureHelper;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses must return the same adapter instance from getAdapter on every call, because
 * listeners, span lookup and paging state are all attached to the instance returned during
 * initViews.
 */
public abstract class BaseRoomListFragment<T> extends BaseMvpFragment<RoomListView<T>, PagedListPresenter<T>>
        implements RoomListView<T>, DYStatusView.ErrorListener, BaseQuickAdapter.RequestLoadMoreListener {

    public SwipeRefreshLayout refreshLayout;
    public DYStatusView statusView;

    public RecyclerView recyclerView;
    /**
     * Set false by showRoomPage when a page comes back empty and reset to true by refreshData.
     */
    public boolean hasMore = true;
    /**
     * Offset sent with the next load-more request; reset to 0 on refresh and advanced by 20 after
     * every page result.
     */
    public int offset;

    /**
     * Passed to ExposureHelper on every scroll and replaced with a new list on each refresh.
     */
    public List<Integer> spanIndexes;

    public String tabTitle;

    public static final String PAGE_CODE = "pageCode";
    public static final String TAB_TITLE = "tabTitle";
    public static final String FROM_TAG = "fromTag";

    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;

    /**
     * Click and show reports are posted only when this equals "page_live".
     */
    public String pageName;

    public abstract BaseMultiItemQuickAdapter<MultiTypeItem<T>, BaseViewHolder> getAdapter();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }


    /**
     * Returning a layout id other than -1 replaces the default layout; that layout must still
     * contain dy_status_view, room_list_rv and refresh_layout, because initViews looks them up and
     * calls methods on them.
     */
    public int getCustomLayoutId() {
        return -1;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.module_roomlist_fragment_base_room_list, container, false);
        // The default layout is inflated first and then discarded when a custom id is given.
        if (getCustomLayoutId() != -1) {
            rootView = inflater.inflate(getCustomLayoutId(), container, false);
        }
        return rootView;
    }

    public void initViews(View rootView) {
        spanIndexes = new ArrayList<>();

        statusView = rootView.findViewById(R.id.dy_status_view);
        statusView.setErrorListener(this);

        recyclerView = rootView.findViewById(R.id.room_list_rv);
        // Two columns, so an item whose spanSize is 2 fills a whole row and one with spanSize 1
        // takes half.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        getAdapter().setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                        List<MultiTypeItem<T>> temp = getAdapter().getData();
                        // Positions outside the data, such as a load-more footer, fall back to
                        // span 1.
                        if (position >= 0 && position < temp.size()) {
                            return temp.get(position).spanSize;
                        } else {
                            return 1;
                        }
                    }
                }
        );
        recyclerView.setAdapter(getAdapter());

        // Spacing depends on the count of room items before a position, not on the raw adapter
        // position.
        recyclerView.addItemDecoration(new SpaceItemDecoration());


        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(getContext().getResources().getColor(R.color.cmm_orange_ff7700));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        getAdapter().setOnLoadMoreListener(this, recyclerView);

        getAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Room items are reported with a 1-based position among room items only; for
                // example, with view types [3, 1, 2] a click at position 2 counts one room before
                // it and reports pos 2.
                MultiTypeItem<T> item = (MultiTypeItem<T>) adapter.getItem(position);
                if (item == null) {
                    return;
                }
                if (item.data instanceof LiveRoomBean.RoomInfo) {
                    if (isRoomType(item.getItemType())) {
                        // Only RoomInfo items open a room here; LiveCombineBean items are only
                        // reported, and any navigation is left to the subclass's onItemClick.
                        RoomJumpHelper.jumpToRoom(getContext(), (LiveRoomBean.RoomInfo) item.data);
                        int count = countRoomItems(BaseRoomListFragment.this, recyclerView, position);
                        reportClickRoom(count + 1, ((LiveRoomBean.RoomInfo) item.data).roomID, ((LiveRoomBean.RoomInfo) item.data).cid2, tabTitle);
                    }
                } else if (item.data instanceof LiveCombineBean) {
                    if (isRoomType(item.getItemType())) {
                        int count = countRoomItems(BaseRoomListFragment.this, recyclerView, position);
                        reportClickRoom(count + 1, ((LiveCombineBean) item.data).mRoomInfo.roomID, ((LiveCombineBean) item.data).mRoomInfo.cid2, tabTitle);
                    }

                }
                // Runs for every non-null item, including non-room types and items already handled
                // above.
                BaseRoomListFragment.this.onItemClick(adapter, view, position);
            }
        });
        getAdapter().setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int pos) {
                BaseRoomListFragment.this.onItemLongClick(adapter, view, pos);
                // Returning true marks every long press as consumed.
                return true;
            }
        });

        recyclerView.setItemAnimator(null);
        initList(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // Exposure is checked on every scroll callback, including small moves.
                reportExposure(view);
            }
        });

    }

    private void reportExposure(RecyclerView recyclerView) {
        // The listener maps an adapter index to a room-only count and reports the item at that
        // index with the step value the helper provides.
        ExposureHelper.trackExposureNoCheck(spanIndexes, recyclerView, 2, Integer.MAX_VALUE, new ExposureHelper.ExposureListener() {
            @Override
            public int getExposureCount(int index) {
                return countRoomItems(BaseRoomListFragment.this, recyclerView, index);
            }

            @Override
            public void setExposureCount(int index, int step) {
                // Any exception while building a show report is swallowed, so a bad item cannot
                // break scrolling.
                try {
                    MultiTypeItem<T> item = getAdapter().getItem(index);
                    if (item == null) {
                        return;
                    }
                    if (item.data instanceof LiveRoomBean.RoomInfo) {
                        if (isRoomType(item.getItemType())) {
                            reportShowLiveRoom(BaseRoomListFragment.this, step, ((LiveRoomBean.RoomInfo) item.data).roomID, ((LiveRoomBean.RoomInfo) item.data).cid2, tabTitle);
                        }
                    } else if (item.data instanceof LiveCombineBean) {
                        if (isRoomType(item.getItemType())) {
                            reportShowLiveRoom(BaseRoomListFragment.this, step, ((LiveCombineBean) item.data).mRoomInfo.roomID, ((LiveCombineBean) item.data).mRoomInfo.cid2, tabTitle);
                        }
                    }

                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Posts a click report as JSON with pos turned into a string; it does nothing unless pageName
     * is "page_live".
     */
    public void reportClickRoom(int pos, String rid, String tid, String name) {
        if (!"page_live".equals(pageName)) {
            return;
        }
        Map<String, Object> map = new HashMap();
        map.put("pos", String.valueOf(pos));
        map.put("rid", rid);
        map.put("tid", tid);
        map.put("name", name);
        // Event name and JSON payload are passed as they are to the reporting manager from package
        // evbevex.
        evbevex.DotManager.getInstance().postReportWithData("click_live_room|page_live", JsonUtils.toJson(map));
    }

    /**
     * Same payload as reportClickRoom but for the show event; also gated on pageName.
     */
    private void reportShowLive(int pos, String rid, String tid, String name) {
        if (!"page_live".equals(pageName)) {
            return;
        }
        Map<String, Object> map = new HashMap();
        map.put("pos", String.valueOf(pos));
        map.put("rid", rid);
        map.put("tid", tid);
        map.put("name", name);
        evbevex.DotManager.getInstance().postReportWithData("show_live_room|page_live", JsonUtils.toJson(map));
    }

    /**
     * View types 1, 2 and 5 count as rooms; the counting methods below test the same three types.
     */
    private boolean isRoomType(int type) {
        return type == 2 || type == 1 || type == 5;
    }

    public abstract String[] getChannelTags();

    public abstract void initList(RecyclerView list);


    /**
     * Counts room-type items in adapter positions 0 to position - 1 by asking the adapter for each
     * view type, so the cost grows with position.
     */
    private int countItemsBefore(RecyclerView recyclerView, int position) {
        int count = 0;
        for (int i = 0; i < position; i++) {
            int type = recyclerView.getAdapter().getItemViewType(i);
            if (type == 1
                    || type == 5
                    || type == 2) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // The first visible load goes through refreshData, so the network check and paging reset
        // apply.
        refreshData();
    }

    /**
     * Overridable gate for load-more; by default it just reflects hasMore.
     */
    public boolean isLoadMoreEnabled() {
        return hasMore;
    }

    @Override
    public void onLoadMoreRequested() {
        // Without network, load-more is marked failed so the footer shows a failure state instead
        // of loading forever.
        if (!DYNetUtils.isConnected()) {
            ToastUtils.showShortResToast(R.string.module_base_error_net_disconnected);
            getAdapter().loadMoreFail();
            return;
        }
        if (isLoadMoreEnabled()) {
            // Requests the page at the current offset with page size 20.
            getPresenter().loadPage(false, 1, offset, 20, getChannelTags());
        } else {
            // With no more pages the footer is finished and then marked as ended.
            getAdapter().loadMoreComplete();
            getAdapter().loadMoreEnd();
        }
    }

    @Override
    public void onRetry() {
        // The status view shows loading and the list is hidden until a page arrives.
        showLoading();
        refreshData();
    }

    @Override
    public void showLoading() {
        if (statusView != null) {
            statusView.showLoading();
        }
        if (refreshLayout != null) {
            refreshLayout.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void scrollToTop() {
        // Only writes a log line; the base class does not scroll.
        AppLog.logInfoWithTag("zxz", "只在附近页面实现");
    }

    @Override
    public void hideRefresh() {
        if (statusView != null) {
            statusView.hideLoading();
        }

    }

    @Override
    public void showError() {
        // With data already shown, an error keeps the list visible and only stops the spinner and
        // the load-more footer; with no data, the error state replaces the list.
        if (hasData()) {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            if (getAdapter().isLoading()) {
                getAdapter().loadMoreFail();
            }
        } else {
            if (statusView != null) {
                statusView.showError();
            }
            if (refreshLayout != null) {
                refreshLayout.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void showEmpty() {
        if (statusView != null) {
            statusView.showEmpty();
        }
        if (refreshLayout != null) {
            refreshLayout.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showNoMore() {
        // Uses the same empty state as showEmpty but leaves the refresh layout visible.
        if (statusView != null) {
            statusView.showEmpty();
        }

    }

    @Override
    public void finishRefresh() {
        if (statusView != null) {
            statusView.hideLoading();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires fragment arguments to be set; getArguments() returning null would throw here.
        tabTitle = getArguments().getString(TAB_TITLE);
    }

    public void refreshData() {
        // Offline, the toast always shows, the error state only when nothing is loaded yet, and
        // the pull spinner is stopped so it does not hang.
        if (!DYNetUtils.isConnected()) {
            ToastUtils.showShortResToast(R.string.module_base_error_net_disconnected);
            if (!hasData()) {
                showError();
            }
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            return;
        }
        // Reset paging before the request so a later onLoadMoreRequested continues from the first page.
        hasMore = true;
        offset = 0;
        // A new list replaces the old exposure state so the refreshed page is tracked from
        // scratch.
        spanIndexes = new ArrayList<Integer>();
        // The first argument is true only when the adapter has no data yet; the request starts at
        // offset 0.
        getPresenter().loadPage(!hasData(), 0, 0, 20, getChannelTags());
    }

    private boolean hasData() {
        // A null adapter counts as having no data.
        return getAdapter() != null && !getAdapter().getData().isEmpty();
    }

    public final void reportTabClick(String tid) {
        //100700G.2.1
        DotExt dotExt = DotExt.obtain();
        dotExt.tid = tid;
        DotManager.getInstance().trackEvent("100700G.2.1", dotExt);
    }


    public abstract void onItemLongClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemClick(BaseQuickAdapter adapter, View view, int position);

    public final void reportDot(int itemType, int position, String roomId, String cate, String downLoad) {
        // Only item types 2 and 1 map to an event id; any other type returns without reporting.
        String dot = null;
        switch (itemType) {
            case 2:
                dot = "100700G02.1.1";
                break;
            case 1:
                dot = "100700101002.1.1";
                break;
            default:
                break;
        }
        if (dot == null) return;
        DotExt dotExt = DotExt.obtain();
        dotExt.p = String.valueOf(position);
        dotExt.r = roomId;
        dotExt.tid = cate;
        DotManager.getInstance().trackEvent(dot, dotExt);
    }

    /**
     * Counts types 2, 1 and 5 in data before position; it returns -1 when data is null or empty,
     * and position must not exceed data.size().
     */
    public int countRoomsBefore(List<MultiTypeItem<T>> data, int position) {
        if (data == null || data.isEmpty()) {
            return -1;
        }
        int count = 0;
        for (int i = 0; i < position; i++) {
            if (data.get(i).itemType == 2
                    || data.get(i).itemType == 1
                    || data.get(i).itemType == 5) {
                count++;
            }

        }
        return count;
    }

    @Override
    public void showRoomPage(int offset, List<MultiTypeItem<T>> data) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            refreshLayout.setVisibility(View.VISIBLE);
        }
        // The refresh layout is made visible before this check, so a null adapter still leaves the
        // list shown.
        if (getAdapter() == null) {
            return;
        }
        // Ends the load-more spinner before the page is applied.
        getAdapter().loadMoreComplete();
        // An empty or null page ends paging: hasMore becomes false and onLoadMoreRequested stops asking
        // for pages.
        if (data == null || data.isEmpty()) {
            hasMore = false;
            getAdapter().loadMoreEnd();
        } else {
            // A result for offset 0 replaces all data; any other offset appends.
            if (offset == 0) {
                getAdapter().setNewData(data);
            } else {
                getAdapter().addData(data);
            }
        }
        // Advances by 20 on every result, including an empty one, so after refresh the first
        // load-more asks for offset 20.
        this.offset += 20;
    }


    /**
     * Adds a 2dp inner gap between the two columns, choosing the side from how many room items
     * come before the view.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        public int spacing = DensityUtils.dp2px(8.0F);

        public boolean isEvenColumn(int position) {
            return position % 2 == 0;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // Only types 1 and 2 get offsets; type 5 and others are left without spacing even
            // though type 5 still counts toward the column parity.
            int position = parent.getLayoutManager().getPosition(view);
            int type = parent.getAdapter().getItemViewType(position);
            if (type != 1
                    && type != 2) {
                return;
            }


            // Even count means left column: with data types [3, 1, 1], position 1 has count 0 and
            // gets a right gap, while position 2 has count 1 and gets a left gap; a -1 count gives
            // -1 % 2 == -1 in Java and is treated as the right column.
            int count = countRoomsBefore(getAdapter().getData(), position);
            if (isEvenColumn(count)) {
                //左侧
                if (position == 0) {
                    outRect.set(0, 0, DensityUtils.dp2px(2.0F), 0);
                } else {
                    outRect.set(0, 0, DensityUtils.dp2px(2.0F), 0);
                }

            } else {
                //右侧
                if (position == 1) {
                    outRect.set(DensityUtils.dp2px(2.0F), 0, 0, 0);
                } else {
                    outRect.set(DensityUtils.dp2px(2.0F), 0, 0, 0);
                }

            }

        }
    }//end class


    /**
     * Static wrappers expose the private helpers to callers that hold only a fragment reference.
     */
    public static boolean isRoomItem(BaseRoomListFragment baseRoomListFragment, int type) {
        return baseRoomListFragment.isRoomType(type);
    }

    public static int countRoomItems(BaseRoomListFragment baseRoomListFragment, RecyclerView recyclerView, int position) {
        return baseRoomListFragment.countItemsBefore(recyclerView, position);
    }

    public static void exposeItems(BaseRoomListFragment baseRoomListFragment, RecyclerView recyclerView) {
        baseRoomListFragment.reportExposure(recyclerView);
    }

    public static void reportShowLiveRoom(BaseRoomListFragment baseRoomListFragment, int pos, String rid, String tid, String name) {
        baseRoomListFragment.reportShowLive(pos, rid, tid, name);
    }
}
