/*
 * Base fragment for a paged, two-column room list that pulls pages through a presenter and reports
 * room clicks and impressions. initViews wires the grid, adapter, pull-to-refresh and load-more.
 * lazyLoad or a refresh calls loadFirstPage, which resets paging state and asks the presenter for
 * offset 0, and onLoadMoreRequested asks for the next page at pageOffset. The presenter answers
 * through onDataLoaded or the show* methods, which switch between the status view and the refresh
 * layout. Item types 1, 2 and 5 count as rooms, and positions among them drive the analytics calls
 * and the column spacing of LiveItemDecoration.
 */
package com.evmeto.rush.roomlist.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmeto.dot.sdk.PointManager;
import com.evmeto.dot.sdk.util.DYDotExtUtils;
import com.evmeto.lib.utils.DYDensityUtils;
import com.evmeto.lib.utils.DYNetUtils;
import app.util.ToastUtils;
import com.evmeto.list.common.RoomJumpHelper;
import com.evmeto.module.base.DYStatusView;
import com.evmeto.module.base.mvp.MvpFragment;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.helper.RoomShowDotUtils;
import com.evmeto.rush.roomlist.model.LiveCombineBean;
import com.evmeto.rush.roomlist.model.LiveRoomBean;
import com.evmeto.rush.roomlist.model.MulLiveItem;
import com.evmeto.rush.roomlist.presenter.BaseRoomListPresenter;
import com.evmeto.rush.roomlist.view.BaseRoomListView;
import com.evmeto.sdk.dot2.DYPointManager;
import com.evmeto.sdk.dot2.DotExt;
import com.orhanobut.logger.MasterLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * T is the payload type inside each MulLiveItem; subclasses supply the adapter, click handling,
 * extra request parameters and final RecyclerView setup.
 */
public abstract class BaseRoomListFragment<T> extends MvpFragment<BaseRoomListView<T>, BaseRoomListPresenter<T>> implements BaseQuickAdapter.RequestLoadMoreListener, DYStatusView.ErrorEventListener, BaseRoomListView<T> {

    public static final String TAB_TITLE = "tabTitle";

    public static final String FROM_TAG = "fromTag";
    public static final String PAGE_CODE = "pageCode";

    /**
     * Selectors for reportTypedEvent: TYPE_ONE and TYPE_TWO each map to an event id, and
     * TYPE_THREE or any other value makes it post nothing.
     */
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;

    /**
     * 加载更多时的起始偏移
     */
    protected int pageOffset;
    /**
     * 是否有更多数据，如果有更多就触发加载更多
     */
    private boolean hasMore = true;
    /**
     * reportClickRoom and reportShowRoom post only when this equals "page_live"; this class never
     * assigns it, so reporting stays off unless a subclass sets it.
     */
    protected String pageCode;
    /**
     * 当前页面栏目名称
     */
    protected String tabTitle;

    /**
     * Handed to RoomShowDotUtils on every scroll to track reported positions; it is replaced with
     * a fresh list on each first-page load.
     */
    private List<Integer> showedPositions;  // 已展示位置集合

    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout refreshLayout;
    protected DYStatusView statusView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before creation; the title is later sent as the name field of
        // click and show reports.
        tabTitle = getArguments().getString(TAB_TITLE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.module_roomlist_fragment_base_room_list, container, false);
        // When a subclass returns a layout id, that layout is returned instead of the default one,
        // so it must itself contain the status view, room_list_rv and refresh_layout that
        // initViews looks up.
        View extraHeadView = (getExtraLayoutId() != -1)?inflater.inflate(getExtraLayoutId(),container,false):view;
        return extraHeadView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    protected void initViews(View view) {

        showedPositions = new ArrayList<>();

        statusView = (DYStatusView) view.findViewById(R.id.dy_status_view);
        statusView.setErrorListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.room_list_rv);
        // Two columns; rows that span both come from the span lookup below, and
        // onRecyclerViewReady can still replace this manager.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);

        getAdapter().setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                List<MulLiveItem<T>> items = getAdapter().getData();
                // Each item carries its own span size, for example 2 for a row across both
                // columns; positions outside the data list fall back to one column.
                if (position >= 0 && position < items.size()) {
                    return items.get(position).spanSize;
                }
                return 1;
            }
        });

        recyclerView.setAdapter(getAdapter());
        recyclerView.addItemDecoration(new LiveItemDecoration());

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(getContext().getResources().getColor(R.color.cmm_orange_ff7700));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling to refresh restarts from the first page.
                loadFirstPage();
            }
        });

        // Routes load-more requests for this RecyclerView to onLoadMoreRequested.
        getAdapter().setOnLoadMoreListener(this, recyclerView);

        getAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MulLiveItem<T> item = (MulLiveItem<T>) adapter.getItem(position);

                if (item == null) return;

                // Only room-typed items holding a RoomInfo open a room here; room-typed
                // LiveCombineBean items are only reported, and every click is then passed on to
                // onItemClicked.
                if (item.data instanceof LiveRoomBean.RoomInfo) {
                    if (isRoomItemType(item.getItemType())) {
                        RoomJumpHelper.openRoom(getContext(), ((LiveRoomBean.RoomInfo) item.data));
                        // The reported position is 1-based among room items only: a click at
                        // adapter position 4 with one non-room item before it gives 3 from
                        // countItemsBefore, reported as 4.
                        int originalPos = countItemsBefore(recyclerView, position);
                        reportClickRoom(originalPos + 1, ((LiveRoomBean.RoomInfo) item.data).roomID, ((LiveRoomBean.RoomInfo) item.data).cid2, tabTitle);
                    }
                } else if (item.data instanceof LiveCombineBean) {
                    if (isRoomItemType(item.getItemType())) {
                        int originalPos = countItemsBefore(recyclerView, position);
                        reportClickRoom(originalPos + 1, ((LiveCombineBean) item.data).mRoomInfo.roomID, ((LiveCombineBean) item.data).mRoomInfo.cid2, tabTitle);
                    }
                }
                BaseRoomListFragment.this.onItemClicked(adapter, view, position);
            }
        });

        getAdapter().setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                BaseRoomListFragment.this.onItemLongClicked(adapter, view, position);
                // Returning true consumes the long click.
                return true;
            }
        });
        // With no item animator, data swaps apply without change animations.
        recyclerView.setItemAnimator(null);

        // Runs after the default grid, adapter and listeners are set, so settings made in the
        // override win.
        onRecyclerViewReady(recyclerView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every scroll event re-checks which rooms are visible for show reporting.
                trackShowedRooms(recyclerView);
            }
        });

    }

    /**
     * Posts the click event with position, room id, cid2 as tid and the tab title as JSON ext
     * data.
     */
    protected void reportClickRoom(int pos, String rid, String cid, String key) {
        if (!"page_live".equals(pageCode)) {
            return;
        }
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("pos", String.valueOf(pos));
        hashMap.put("rid", rid);
        hashMap.put("tid", cid);
        hashMap.put("name", key);

        PointManager.getInstance().postDotWithExt("click_live_room|page_live", DYDotExtUtils.toJson(hashMap));
    }

    /**
     * Maps type to an event id and posts position, room id and tid through DYPointManager; types
     * other than TYPE_ONE and TYPE_TWO return without posting.
     */
    protected final void reportTypedEvent(int type,int pos, String rid, String tid, String tabName) {
        String eid = null;
        if(type == TYPE_TWO) {
            eid = "100700G02.1.1";
        }
        else if(type == TYPE_ONE) {
            eid = "100700101002.1.1";
        }
        if(eid == null) {
            return;
        }
        DotExt dotExt = DotExt.obtain();
        dotExt.p = String.valueOf(pos);
        dotExt.r = rid;
        dotExt.tid = tid;
        DYPointManager.getInstance().postDot(eid, dotExt);
    }

    /**
     * The tab name travels in the tid field of the refresh event.
     */
    protected final void reportRefreshClick(String tabName){
        DotExt dotExt = DotExt.obtain();
        dotExt.tid = tabName;
        DYPointManager.getInstance().postDot("100700G.2.1", dotExt);
    }

    /**
     * Same payload and pageCode gate as reportClickRoom under the show event name; the position
     * arrives 0-based from countItemsBefore, not shifted by one as clicks are.
     */
    private void reportShowRoom(int pos, String rid, String cid, String key) {
        if (!"page_live".equals(pageCode)) {
            return;
        }
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("pos", String.valueOf(pos));
        hashMap.put("rid", rid);
        hashMap.put("tid", cid);
        hashMap.put("name", key);

        PointManager.getInstance().postDotWithExt("show_live_room|page_live", DYDotExtUtils.toJson(hashMap));
    }

    /**
     * Counts positions before position whose view type is 1, 2 or 5, the same set isRoomItemType
     * accepts, reading types from the RecyclerView's adapter; the loop is linear in position on
     * every call.
     */
    private int countItemsBefore(RecyclerView recyclerView, int position) {
        int n = 0;
        for (int i = 0; i < position; i++) {
            int itemType = recyclerView.getAdapter().getItemViewType(i);
            if (itemType == 1 || itemType == 5 || itemType == 2) {
                n++;
            }
        }
        return n;
    }

    private void trackShowedRooms(final RecyclerView recyclerView) {  // 展示房间打点
        // Passes the shared showedPositions list, the value 2 and no upper limit to
        // RoomShowDotUtils, which calls back for shown positions; getDotPosition maps each to a
        // 0-based index among room items.
        RoomShowDotUtils.reportShowedItemsLimited(showedPositions, recyclerView, 2, Integer.MAX_VALUE, new RoomShowDotUtils.OnItemShowedListener() {
            @Override
            public int getDotPosition(int packPosition) {
                return countItemsBefore(recyclerView, packPosition);
            }

            @Override
            public void onItemShowed(int pos, int dotPosition) {
                // Any exception while looking up or reporting an item is swallowed so it does not
                // propagate out of the scroll callback.
                try {
                    MulLiveItem<T> item = getAdapter().getItem(pos);
                    if (item == null) {
                        return;
                    }
                    if (item.data instanceof LiveRoomBean.RoomInfo) {
                        if (isRoomItemType(item.getItemType())) {
                            reportShowRoom(dotPosition, ((LiveRoomBean.RoomInfo) item.data).roomID, ((LiveRoomBean.RoomInfo) item.data).cid2, tabTitle);
                        }
                    } else if (item.data instanceof LiveCombineBean) {
                        if (isRoomItemType(item.getItemType())) {
                            reportShowRoom(dotPosition, ((LiveCombineBean) item.data).mRoomInfo.roomID, ((LiveCombineBean) item.data).mRoomInfo.cid2, tabTitle);
                        }
                    }
                } catch (Exception e) {
                    //ignore
                }
            }
        });
    }

    /**
     * List-based count used by the item decoration: returns -1 for a null or empty list, otherwise
     * the number of items before currentPosition with itemType 1, 2 or 5; e.g. types [1, 3, 2] at
     * position 2 give 1. currentPosition must not exceed the list size.
     */
    protected int countRoomItemsBefore(List<MulLiveItem<T>> items, int currentPosition) {
        int pos = -1;
        if (items == null || items.isEmpty()) {
            return pos;
        }
        pos = 0;
        for (int i = 0; i < currentPosition; i++) {
            if (items.get(i).itemType == 2) {
                pos += 1;
            } else if (items.get(i).itemType == 1) {
                pos += 1;
            } else if (items.get(i).itemType == 5) {
                pos += 1;
            }
        }
        return pos;
    }

    /**
     * Item types treated as rooms for opening, reporting and counting.
     */
    private boolean isRoomItemType(int itemType) {
        return itemType == 2 ||
                itemType == 1 ||
                itemType == 5;
    }

    /**
     * 重写此方法，可为RecyclerView设置不同的LayoutManager。
     * 默认为2列的GridLayoutManager
     */
    protected abstract void onRecyclerViewReady(RecyclerView recyclerView);

    /**
     * Must return the same instance on each call, since listeners, the span lookup and hasItems
     * all go through it separately.
     */
    protected abstract BaseMultiItemQuickAdapter<MulLiveItem<T>, BaseViewHolder> getAdapter();

    protected abstract void onItemClicked(BaseQuickAdapter adapter, final View view, int position);

    protected abstract void onItemLongClicked(BaseQuickAdapter adapter, View view, int position);

    /**
     * Forwarded unchanged on every loadRooms call.
     */
    protected abstract String[] getExtraParams();

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // The first visible load fetches page one.
        loadFirstPage();
    }

    @Override
    public void showLoading() {
        if (statusView != null) {
            statusView.showLoadingView();
        }
    }

    @Override
    public void showContent() {
        if (statusView != null) {
            statusView.showContentView();
        }
    }

    @Override
    public void showEmpty() {
        if (statusView != null) {
            statusView.showEmptyView();
        }
        if (refreshLayout != null) {
            // Hiding the refresh layout leaves only the status view visible.
            refreshLayout.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showError() {
        // With data already on screen the list stays visible: only the refresh spinner stops and a
        // pending load-more is marked failed.
        if (hasItems()) {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }

            if (getAdapter().isLoading())
                getAdapter().loadMoreFail();
            return;
        }

        if (statusView != null) {
            statusView.showErrorView();
        }
        if (refreshLayout != null) {
            refreshLayout.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
        }

    }

    @Override
    public void showNetworkError() {
        if (statusView != null) {
            statusView.showNoNetworkView();
        }
        if (refreshLayout != null) {
            refreshLayout.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showRetry() {
        if (statusView != null) {
            statusView.showRetryView();
        }
    }

    @Override
    public void notSupported() {
        // Default for a view callback that this base only logs.
        MasterLog.infoWithTag("roomlist", "只在附近页面实现");
    }

    @Override
    public void onDataLoaded(int pageType, List<MulLiveItem<T>> data) {

        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            refreshLayout.setVisibility(View.VISIBLE);
        }

        if (getAdapter() == null) return;

        // Ends the load-more state before the new data is applied.
        getAdapter().loadMoreComplete();

        if (data != null && !data.isEmpty()) {
            // pageType 0 is a first-page load that replaces the list; any other value appends.
            if (pageType == 0) {
                getAdapter().setNewData(data);
            } else {
                getAdapter().addData(data);
            }
        } else {
            // A null or empty page stops further paging until loadFirstPage sets hasMore again.
            hasMore = false;
            getAdapter().loadMoreEnd();
        }
        // Advances by the page size of 20 on every response, empty ones included: after the first
        // page it is 20, after one more page 40.
        pageOffset += 20;
    }

    protected void loadFirstPage() {
        // When offline, it shows a toast, shows the error state only if the list is empty and
        // stops a pull-to-refresh spinner; paging state is left unchanged.
        if (!DYNetUtils.isNetAvailable()) {
            ToastUtils.showToastRes(R.string.module_base_error_net_disconnected);

            if (!hasItems()) {
                showError();
            }
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            return;
        }

        hasMore = true;
        pageOffset = 0;
        showedPositions = new ArrayList<>();
        // The first flag is true only when the list is empty; page type 0, offset 0, 20 items.
        getPresenter().loadRooms(!hasItems(), 0, 0, 20, getExtraParams());
    }

    private boolean hasItems() {
        return getAdapter() != null && !getAdapter().getData().isEmpty();
    }

    protected boolean isLoadMoreEnabled() {
        return hasMore;
    }

    @Override
    public void onRetry() {
        // Hides the refresh layout and shows the empty view before reloading.
        showEmpty();
        loadFirstPage();
    }

    @Override
    public void onLoadMoreRequested() {
        if (!DYNetUtils.isNetAvailable()) {
            ToastUtils.showToastRes(R.string.module_base_error_net_disconnected);
            getAdapter().loadMoreFail();
            return;
        }
        // After a page came back empty, requests close out load-more instead of calling the
        // presenter.
        if (!isLoadMoreEnabled()) {
            getAdapter().loadMoreComplete();
            getAdapter().loadMoreEnd();
            return;
        }
        // Page type 1 appends, starting at the offset advanced by onDataLoaded.
        getPresenter().loadRooms(false, 1, pageOffset, 20, getExtraParams());
    }

    /**
     * Adds a 2dp inner gap between the two columns for types 1 and 2 only; every other type, 5
     * included, gets no offset.
     */
    public class LiveItemDecoration extends RecyclerView.ItemDecoration {
        protected int spacing = DYDensityUtils.dpToPx(8.0F); // 8dp

        /**
         * 网格列表偶数位置
         */
        protected boolean isEvenPosition(int position) {
            return position % 2 == 0;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getLayoutManager().getPosition(view);
            int itemViewType = parent.getAdapter().getItemViewType(position);
            if (itemViewType == 1 || itemViewType == 2) {
                // Parity comes from the item's index among room items, not its adapter position,
                // so non-room rows in between do not flip sides: an even index gets a right gap,
                // an odd one a left gap.
                if (isEvenPosition(countRoomItemsBefore(getAdapter().getData(), position))) {//偶数
                    if (position == 0) {//第一个
                        outRect.set(0, 0, DYDensityUtils.dpToPx(2.0F), 0);
                    } else {
                        outRect.set(0, 0, DYDensityUtils.dpToPx(2.0F), 0);
                    }
                } else {//奇数
                    if (position == 1) {//第二个
                        outRect.set(DYDensityUtils.dpToPx(2.0F), 0, 0, 0);
                    } else {
                        outRect.set(DYDensityUtils.dpToPx(2.0F), 0, 0, 0);
                    }
                }
            }
        }
    }

    /**
     * 替换默认布局的布局 id，返回 -1 时使用默认布局
     */
    public int getExtraLayoutId() {
        // -1 keeps the default layout.
        return -1;
    }

}
