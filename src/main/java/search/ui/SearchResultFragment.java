/*
 * Shows live-room search results for queryKeyword in a two-column grid with three sort tabs.
 * bindViews wires the tabs and adapter, and loading waits for onLazyLoad, which resets and fetches
 * the first page once the page is visible and needsLoad is set. Each request asks for 20 rooms at
 * the current offset. A successful page is merged into roomList, the list the adapter displays,
 * and a failed one rolls the offset back. sortType is both the selected tab and the sort sent with
 * requests, and responses made under an older sort are dropped. searchSubscription holds the
 * latest request so a reload or view destruction can cancel it.
 */
package search.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.utils.DYNetUtils;
import com.evmeto.module.base.DYStatusView;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.search.R;
import com.evmeto.module.search.model.bean.SearchResultBean;
import com.evmeto.module.search.model.bean.SearchRoomBean;

import app.config.ApiConfig;
import app.config.ServiceFactory;
import app.net.SimpleSubscriber;
import app.util.ListUtils;
import app.util.NumberUtils;
import app.util.ToastUtils;

import evbevex.DotManager;

import live.route.ReportUtils;
import live.route.SearchJumper;

import com.evmeto.module.search.control.adapter.SearchAdapter;

import search2.RoomItemDecoration;

import search3.SearchApi;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class SearchResultFragment extends BaseSearchFragment {
    /**
     * These three values are passed unchanged as the sort argument to searchLive.
     */
    public static final int SORT_POPULAR = 2;//最热
    public static final int SORT_RELEVANCE = 1;
    public static final int SORT_ATTENTION = 3;//关注度最高
    public SearchAdapter resultAdapter = null;
    /**
     * The same list instance is handed to the adapter, so clearing or merging into it followed by
     * notifyDataSetChanged updates the grid.
     */
    public List<SearchRoomBean> roomList = null;
    public String queryKeyword;//查询的关键字
    public TextView relevanceTab;//相关度
    public TextView popularTab;//热度最高
    public TextView attentionTab;//关注度最高
    public RecyclerView resultList; //直播结果列表
    public int sortType = SORT_RELEVANCE;//当前排序方式
    public DYStatusView statusView;
    /**
     * Starts at 0 on every reload, grows by 20 per load-more and drops by 20 after a failed
     * request.
     */
    public int offset; //这个列表分页加载使用的参数
    /**
     * Only the latest request is kept; an earlier subscription that is not cancelled keeps its
     * callbacks.
     */
    public Subscription searchSubscription;

    public SearchResultFragment() {
    }

    /**
     * Marks the current load-more as failed. The status view switches to its error state only when
     * the adapter holds no items, so a failed later page keeps the rooms already shown.
     */
    private void refreshEmptyState() {
        resultAdapter.loadMoreFail();
        if (resultAdapter.getItemCount() == 0) {
            showEmptyStatus();
        }
    }

    /**
     * Builds the adapter over a new roomList, sets a two-span grid, adds the room decoration, then
     * attaches the load-more and click listeners.
     */
    private void setupResultList() {
        roomList = new ArrayList<>();
        resultAdapter = new SearchAdapter(roomList);
        int spanCount = 2;
        resultList.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        resultList.setAdapter(resultAdapter);
        resultList.addItemDecoration(new RoomItemDecoration());
        attachAdapterListeners();
    }

    private void attachAdapterListeners() {
        //加载更多的操作
        resultAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                //结果列表每页加载的数量
                int loadLimit = 20;
                // The offset is advanced before the request so it asks for the next page: 0, then
                // 20, then 40.
                offset += loadLimit;
                requestSearch(sortType);
            }
        }, resultList);
        resultAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!DYNetUtils.isNetworkAvailable()) {
                    ToastUtils.showShortResToast(R.string.search_network_disconnect);
                    return;
                }
                // Guards against a missing adapter, a negative position, or an empty slot before
                // jumping to the room.
                if (resultAdapter != null && position > -1 && resultAdapter.getItem(position) != null) {
                    SearchJumper.jumpToRoom(getActivity(), resultAdapter.getItem(position));
                    setHasMore(false);
                    DotManager.getInstance().postReport("click_result_room|page_search");
                }
            }
        });

    }

    /**
     * Shows loading, resets to the first page, clears the shown rooms and cancels any pending
     * request. Cancelling matters because a late response from the same sort would pass the sort
     * check and append to the cleared list.
     */
    private void resetAndReload() {
        showLoadingState();
        offset = 0;
        if (roomList != null) {
            roomList.clear();
            resultAdapter.notifyDataSetChanged();
        }
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
        }
        requestSearch(sortType);
    }


    /**
     * Sets flags by index parity across the whole list (0 is left, 1 is right, 2 is left), so
     * every merge recomputes them for all rooms.
     */
    private void assignLeftRightFlags(List<SearchRoomBean> roomList) {
        if (roomList == null) {
            return;
        }
        for (int i = 0; i < roomList.size(); i++) {
            roomList.get(i).isLeftRoom = (i % 2 == 0);
        }
    }

    private void requestSearch(int sort) {
        IModuleUserProvider service = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        // Without a user provider, no request is sent and nothing updates the status view.
        if (service == null) return;
        String uid = service.getUid();
        int type = 2; //直播
        // Each request asks for 20 rooms from offset, using the current keyword and the sort
        // passed in.
        searchSubscription = ServiceFactory.createService(SearchApi.class).searchLive(uid, type, sort, ApiConfig.API_V3_URL, queryKeyword, offset, 20, 0).subscribe(new SimpleSubscriber<SearchResultBean>() {
            @Override
            public void onNext(SearchResultBean result) {
                statusView.hideLoading();
                // The grid hidden by showLoadingState is revealed on any response, including one
                // later dropped for a stale sort.
                if (resultList.getVisibility() == View.GONE) { //显示列表
                    resultList.setVisibility(View.VISIBLE);
                }

                // sort is the value captured when the request was made. If the user requested with
                // 1 and then switched to 2, that page is dropped instead of mixing into the new
                // list.
                if (sort == sortType) {
                    if (result != null) {
                        handleSearchResult(result);
                    } else {
                        refreshEmptyState();
                    }
                }
            }

            @Override
            public void onFailure(int code, String message, Throwable e) {
                // After a load-more has moved the offset from 20 to 40 and failed, it returns to
                // 20, so a retry asks for the same page; an offset of 0 stays 0.
                if (offset > 0) {
                    offset -= 20;
                }
                refreshEmptyState();
            }
        });
    }


    /**
     * Tapping the tab that is already selected returns with no restyle or reload. Otherwise the
     * chosen tab gets fc_09 and the selected background, the other two get fc_03 and the normal
     * one, and the list reloads from the first page. An unknown id does nothing.
     */
    private void switchSort(int sortId) {
        switch (sortId) {
            case SORT_RELEVANCE:
                if (sortType == SORT_RELEVANCE) {
                    return;
                }
                relevanceTab.setTextColor(getResources().getColor(R.color.fc_09));
                relevanceTab.setBackground(getResources().getDrawable(R.drawable.bg_search_filter_selected));
                popularTab.setTextColor(getResources().getColor(R.color.fc_03));
                popularTab.setBackground(getResources().getDrawable(R.drawable.bg_search_filter_normal));
                attentionTab.setTextColor(getResources().getColor(R.color.fc_03));
                attentionTab.setBackground(getResources().getDrawable(R.drawable.bg_search_filter_normal));
                sortType = SORT_RELEVANCE;
                resetAndReload();
                break;
            case SORT_POPULAR:
                if (sortType == SORT_POPULAR) {
                    return;
                }
                relevanceTab.setTextColor(getResources().getColor(R.color.fc_03));
                relevanceTab.setBackground(getResources().getDrawable(R.drawable.bg_search_filter_normal));
                popularTab.setTextColor(getResources().getColor(R.color.fc_09));
                popularTab.setBackground(getResources().getDrawable(R.drawable.bg_search_filter_selected));
                attentionTab.setTextColor(getResources().getColor(R.color.fc_03));
                attentionTab.setBackground(getResources().getDrawable(R.drawable.bg_search_filter_normal));
                sortType = SORT_POPULAR;
                resetAndReload();
                break;
            case SORT_ATTENTION:
                if (sortType == SORT_ATTENTION) {
                    return;
                }
                relevanceTab.setTextColor(getResources().getColor(R.color.fc_03));
                relevanceTab.setBackground(getResources().getDrawable(R.drawable.bg_search_filter_normal));
                popularTab.setTextColor(getResources().getColor(R.color.fc_03));
                popularTab.setBackground(getResources().getDrawable(R.drawable.bg_search_filter_normal));
                attentionTab.setTextColor(getResources().getColor(R.color.fc_09));
                attentionTab.setBackground(getResources().getDrawable(R.drawable.bg_search_filter_selected));
                sortType = SORT_ATTENTION;
                resetAndReload();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLazyLoad(boolean visible) {
        // needsLoad is cleared before reloading, so repeated visibility calls load once until
        // resetSearch sets it again.
        if (visible && needsLoad) {
            needsLoad = false;
            resetAndReload();
        }
    }

    @Override
    public String getClassSimpleName() {
        return "搜索直播Tab";
    }

    public void bindViews() {
        attentionTab = rootView.findViewById(R.id.tvMostAttention);
        popularTab = rootView.findViewById(R.id.tvMostPopular);
        relevanceTab = rootView.findViewById(R.id.tvRelevance);
        resultList = rootView.findViewById(R.id.gridview_result);
        statusView = rootView.findViewById(R.id.status_view);
        relevanceTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchSort(SORT_RELEVANCE);
            }
        });
        popularTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchSort(SORT_POPULAR);
            }
        });
        attentionTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchSort(SORT_ATTENTION);
            }
        });
        // The adapter and grid are set up before any sort switch, because resetAndReload clears
        // roomList and notifies the adapter.
        setupResultList();
        // On a new instance sortType is already SORT_RELEVANCE, so this call returns at once
        // without restyling or loading.
        switchSort(SORT_RELEVANCE);
        statusView.setErrorListener(new DYStatusView.ErrorListener() {
            @Override
            public void onRetry() {
                // Retries with the current offset and sort, without clearing the rooms already
                // loaded.
                requestSearch(sortType);
            }
        });
    }

    /**
     * Prepares for a new keyword by clearing rooms, resetting offset and sort, and marking total
     * unknown so the next result records and reports it. needsLoad makes the next visible
     * onLazyLoad fetch again. Tab restyling is skipped when detached, because getResources needs a
     * context.
     */
    public void resetSearch() {
        needsLoad = true;
        if (roomList != null) {
            roomList.clear();
            resultAdapter.notifyDataSetChanged();
        }
        offset = 0;
        sortType = SORT_RELEVANCE;
        total = UNKNOWN_TOTAL;
        setHasMore(true);
        if (getContext() == null) {
            return;
        }
        relevanceTab.setTextColor(getResources().getColor(R.color.fc_09));
        relevanceTab.setBackground(getResources().getDrawable(R.drawable.bg_search_filter_selected));
        popularTab.setTextColor(getResources().getColor(R.color.fc_03));
        popularTab.setBackground(getResources().getDrawable(R.drawable.bg_search_filter_normal));
        attentionTab.setTextColor(getResources().getColor(R.color.fc_03));
        attentionTab.setBackground(getResources().getDrawable(R.drawable.bg_search_filter_normal));
    }

    public void showLoadingState() {
        resultList.setVisibility(View.GONE);
        statusView.showLoading();
    }

    public void setQueryKeyword(String keyword) {
        this.queryKeyword = keyword;
    }

    /**
     * Hides the grid and shows the status view's empty state.
     */
    public void showNoDataView(String content) {
        resultList.setVisibility(View.GONE);
        statusView.showEmpty();
    }

    /**
     * Hides the grid and shows the status view's error state; refreshEmptyState calls it when no
     * rooms are loaded.
     */
    public void showEmptyStatus() {
        resultList.setVisibility(View.GONE);
        statusView.showError();
    }

    private void handleSearchResult(SearchResultBean result) {
        if (isTotalUnknown()) { //总数未知时记录结果总数并上报
            // Converted from the response's total field and reported with the keyword, only for
            // the first response after total was reset.
            total = NumberUtils.toInt(result.total);
            ReportUtils.reportClassifyWithNum(2, queryKeyword, total);
        }
        if (result.searchRoomList != null && result.searchRoomList.size() != 0) {
            // A non-empty page finishes the load-more, merges into the shared list, recomputes the
            // column flags over the whole list and refreshes the grid.
            resultAdapter.loadMoreComplete();
            ListUtils.addAllUnique(result.searchRoomList, roomList);
            assignLeftRightFlags(roomList);
            resultAdapter.notifyDataSetChanged();
        } else {
            // An empty page after rooms were loaded ends paging; an empty first page shows the
            // no-data view instead.
            if (roomList.size() > 0) {
                resultAdapter.loadMoreEnd();
            } else {
                showNoDataView(getString(R.string.search_no_data_tips));
                // When there are no recommendations either, a fresh adapter over the same roomList
                // replaces the old one and its listeners are attached again.
                if (result.searchRecoList == null || result.searchRecoList.size() == 0) {
                    resultAdapter = new SearchAdapter(roomList);
                    resultList.setAdapter(resultAdapter);
                    attachAdapterListeners();
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated into rootView, the field bindViews reads its child views from.
        rootView = inflater.inflate(R.layout.fragment_live_search_live, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
    }

    @Override
    public void onDestroyView() {
        // Cancelled before the view is torn down, because the response callbacks touch statusView
        // and resultList.
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
        }
        super.onDestroyView();
    }


}
