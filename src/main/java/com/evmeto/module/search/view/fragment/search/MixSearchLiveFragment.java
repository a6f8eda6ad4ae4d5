/*
 * Runs the live-room tab of a search: it loads a paged two-column list of rooms for keyword2 in
 * one of three sort orders, chosen by the three filter tabs. The parent calls setKeyword2 and
 * refresh, which reset the paging state and set needsLoad. The actual request waits for
 * loadIfNeeded to see the page become visible. resetAndLoad, load-more and retry all go through
 * requestRooms, which sends pageOffset and the current sortType. Its callback drops results for a
 * sort that is no longer selected, and handleResult appends rooms or shows the empty state. The
 * subscription is cancelled on reset and in onDestroyView.
 */
package com.evmeto.module.search.view.fragment.search;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmeto.dot.sdk.PointManager;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.utils.DYListUtils;
import com.evmeto.lib.utils.DYNetUtils;
import app.util.NumberUtils;
import app.util.ToastUtils;
import com.evmeto.module.base.DYStatusView;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.search.R;
import com.evmeto.module.search.SearchRoomDecoration;
import com.evmeto.module.search.control.adapter.SearchAdapter;
import com.evmeto.module.search.data.ApiSearch;
import com.evmeto.module.search.model.bean.SearchResultBean;
import com.evmeto.module.search.model.bean.SearchRoomBean;
import com.evmeto.module.search.utils.SearchDotUtil;
import com.evmeto.module.search.utils.SearchJumper;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class MixSearchLiveFragment extends MixSearchBaseFragment {
    /**
     * These values are sent as the sort argument of searchLive and compared against sortType to
     * filter out stale responses.
     */
    private static final int SORT_RELEVANCE = 1;
    private static final int SORT_POPULAR = 2;
    private static final int SORT_ATTENTION = 3;

    TextView relevanceTab;
    TextView popularTab;
    TextView attentionTab;
    RecyclerView recyclerView;

    private SearchAdapter resultAdapter = null;
    private List<SearchRoomBean> roomList = null;
    DYStatusView statusView;
    /**
     * Holds the latest request so that resetAndLoad and onDestroyView can cancel it.
     */
    private Subscription searchSubscription;
    /**
     * The keyword used for requests and reporting. The parent sets it alongside the base keyword.
     */
    private String keyword2;
    private int sortType = SORT_RELEVANCE;

    /**
     * The offset of the next page. It grows by pageSize on each load-more and rolls back on error;
     * for example 0, then 20, then back to 0 if that page fails.
     */
    protected int pageOffset;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_live_search_live, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
    }

    /**
     * initAdapter must run before any load, because resetAndLoad and handleResult use roomList and
     * resultAdapter.
     */
    protected void findViews() {
        View rootView = this.rootView;
        attentionTab = (TextView) rootView.findViewById(R.id.tvMostAttention);
        popularTab = (TextView) rootView.findViewById(R.id.tvMostPopular);
        relevanceTab = (TextView) rootView.findViewById(R.id.tvRelevance);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.gridview_result);
        statusView = (DYStatusView) rootView.findViewById(R.id.status_view);

        relevanceTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSort(SORT_RELEVANCE);
            }
        });
        popularTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSort(SORT_POPULAR);
            }
        });
        attentionTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSort(SORT_ATTENTION);
            }
        });
        initAdapter();
        // On a fresh fragment sortType already equals SORT_RELEVANCE, so this call breaks out
        // without restyling or loading. The first load comes from loadIfNeeded.
        selectSort(SORT_RELEVANCE);
        statusView.setErrorListener(new DYStatusView.ErrorEventListener() {
            @Override
            public void onRetry() {
                requestRooms(sortType);
            }
        });
    }

    @Override
    protected void loadIfNeeded(boolean isVisibleToUser) {
        if (!isVisibleToUser || !needsLoad)
            return;
        needsLoad = false;
        resetAndLoad();
    }

    /**
     * Shows the loading view, restarts paging at offset 0, and empties the list. It then cancels
     * any pending request before starting a new one for the current sort.
     */
    private void resetAndLoad() {
        hideResults();
        pageOffset = 0;
        if (roomList != null) {
            roomList.clear();
            resultAdapter.notifyDataSetChanged();
        }
        if (searchSubscription != null)
            searchSubscription.unsubscribe();
        requestRooms(sortType);
    }

    private void initAdapter() {
        roomList = new ArrayList<>();
        resultAdapter = new SearchAdapter(roomList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(resultAdapter);
        SearchRoomDecoration itemDecoration = new SearchRoomDecoration();
        recyclerView.addItemDecoration(itemDecoration);
        setAdapterListeners();
    }

    private void setAdapterListeners() {
        // Advances the offset before requesting, so the handleError rollback restores the previous
        // page's offset.
        resultAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                pageOffset += MixSearchFragment.pageSize;
                requestRooms(sortType);
            }
        }, recyclerView);
        // Opening a room also calls setHasMore(false) and posts a click event. Offline clicks only
        // show a toast.
        resultAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                if (!DYNetUtils.isNetworkAvailable()) {
                    ToastUtils.showToastRes(R.string.search_network_disconnect);
                    return;
                }
                if (resultAdapter != null && i > -1
                        && resultAdapter.getItem(i) != null) {
                    SearchJumper.openRoom(getActivity(), resultAdapter.getItem(i));
                    setHasMore(false);
                    PointManager.getInstance().postDot("click_result_room|page_search");
                }
            }
        });
    }

    /**
     * total is parsed and reported only once per refresh, because refresh resets it to
     * UNSET_TOTAL.
     */
    private void handleResult(SearchResultBean searchResultBean) {
        if (isTotalUnset()) {
            total = NumberUtils.parseInt(searchResultBean.total);
            SearchDotUtil.reportRecordNumEvent(2, keyword2, total);
        }

        // An empty page with rooms already shown goes through resultAdapter.m() and keeps the
        // list. An empty first page shows the empty view. If there are no recommendations either,
        // a new adapter over the same roomList is installed, and its listeners must be registered
        // again.
        if (searchResultBean.searchRoomList == null
                || searchResultBean.searchRoomList.size() == 0) {
            if (roomList.size() > 0) {
                resultAdapter.m();
            } else {
                showEmpty(getString(R.string.search_no_data_tips));
                if (searchResultBean.searchRecoList == null || searchResultBean.searchRecoList.size() == 0) {
                    resultAdapter = new SearchAdapter(roomList);
                    recyclerView.setAdapter(resultAdapter);
                    setAdapterListeners();
                }
            }
            return;
        }
        resultAdapter.n();
        // Merges the new page into roomList, then recomputes the left flags over the whole list so
        // the appended rooms continue the alternation.
        DYListUtils.addAllMissing(searchResultBean.searchRoomList, roomList);
        markLeftRoom(roomList);
        resultAdapter.notifyDataSetChanged();
    }

    /**
     * Marks even indexes as the left column: index 0 and 2 are left, 1 and 3 are right.
     */
    private void markLeftRoom(List<SearchRoomBean> mList) {
        if (mList == null)
            return;
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).isLeftRoom = i % 2 == 0;
        }
    }

    /**
     * sort is captured at call time so the callback can tell whether the user has switched sort
     * since. Returns without a request when no user provider is registered.
     */
    private void requestRooms(final int sort) {
        IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        if (userProvider == null) {
            return;
        }
        String uid = userProvider.getUid();
        int user_type = 0;
        searchSubscription = ServiceGenerator.create(ApiSearch.class)
                .searchLive(uid, 2,
                        sort, DYHostAPI.apiV3Host, keyword2,
                        pageOffset, MixSearchFragment.pageSize, user_type)
                .subscribe(new APISubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleSearchResult((SearchResultBean) o);
                    }

                    @Override
                    protected void handleError(int i, String s, Throwable throwable) {
                        if (pageOffset > 0) {
                            pageOffset -= MixSearchFragment.pageSize;
                        }
                        showLoadError();
                    }

                    public void handleSearchResult(SearchResultBean searchResultBean) {
                        // The list is made visible again after hideResults even when the response
                        // is then discarded.
                        if (recyclerView.getVisibility() == View.GONE) {
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                        // 只处理当前排序方式的结果
                        if (sort == sortType) {
                            if (searchResultBean != null) {
                                handleResult(searchResultBean);
                            } else {
                                showLoadError();
                            }
                        }
                    }
                });
    }

    /**
     * Shows the full error view only when the adapter holds no items. With rooms already loaded,
     * only resultAdapter.o() runs.
     */
    private void showLoadError() {
        resultAdapter.o();
        if (resultAdapter.getItemCount() == 0) {
            showError();
        }
    }

    /**
     * Selecting the active sort does nothing. Otherwise the selected tab gets the fc_09 selected
     * style and the others get fc_03 normal. sortType must change before resetAndLoad, because
     * requestRooms sends it and the callback compares against it.
     */
    private void selectSort(int index) {
        switch (index) {
            case SORT_RELEVANCE:
                if (sortType == SORT_RELEVANCE) {
                    break;
                }
                relevanceTab.setTextColor(getResources().getColor(R.color.fc_09));
                relevanceTab.setBackground(getResources().getDrawable(R.drawable.bg_search_filter_selected));
                popularTab.setTextColor(getResources().getColor(R.color.fc_03));
                popularTab.setBackground(getResources().getDrawable(R.drawable.bg_search_filter_normal));
                attentionTab.setTextColor(getResources().getColor(R.color.fc_03));
                attentionTab.setBackground(getResources().getDrawable(R.drawable.bg_search_filter_normal));
                sortType = SORT_RELEVANCE;
                resetAndLoad();
                break;
            case SORT_POPULAR:
                if (sortType == SORT_POPULAR) {
                    break;
                }
                relevanceTab.setTextColor(getResources().getColor(R.color.fc_03));
                relevanceTab.setBackground(getResources().getDrawable(R.drawable.bg_search_filter_normal));
                popularTab.setTextColor(getResources().getColor(R.color.fc_09));
                popularTab.setBackground(getResources().getDrawable(R.drawable.bg_search_filter_selected));
                attentionTab.setTextColor(getResources().getColor(R.color.fc_03));
                attentionTab.setBackground(getResources().getDrawable(R.drawable.bg_search_filter_normal));
                sortType = SORT_POPULAR;
                resetAndLoad();
                break;
            case SORT_ATTENTION:
                if (sortType == SORT_ATTENTION)
                    break;

                relevanceTab.setTextColor(getResources().getColor(R.color.fc_03));
                relevanceTab.setBackground(getResources().getDrawable(R.drawable.bg_search_filter_normal));
                popularTab.setTextColor(getResources().getColor(R.color.fc_03));
                popularTab.setBackground(getResources().getDrawable(R.drawable.bg_search_filter_normal));
                attentionTab.setTextColor(getResources().getColor(R.color.fc_09));
                attentionTab.setBackground(getResources().getDrawable(R.drawable.bg_search_filter_selected));
                sortType = SORT_ATTENTION;
                resetAndLoad();
                break;
        }
    }

    /**
     * Replaces the list with the loading view while a fresh load runs.
     */
    protected void hideResults() {
        recyclerView.setVisibility(View.GONE);
        statusView.showLoadingView();
    }

    /**
     * Shows the status view's empty view in place of the list.
     */
    protected void showEmpty(String text) {
        recyclerView.setVisibility(View.GONE);
        statusView.showEmptyView();
    }

    protected void showError() {
        recyclerView.setVisibility(View.GONE);
        statusView.showErrorView();
    }

    public void setKeyword2(String keyword2) {
        this.keyword2 = keyword2;
    }

    /**
     * Resets the list, paging, sort, total and more-flag, but does not request: loading waits for
     * loadIfNeeded. It can run before the view exists, hence the null list check and the return
     * before restyling the tabs when detached.
     */
    public void refresh() {
        needsLoad = true;
        if (roomList != null) {
            roomList.clear();
            resultAdapter.notifyDataSetChanged();
        }
        pageOffset = 0;
        sortType = SORT_RELEVANCE;
        total = UNSET_TOTAL;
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

    @Override
    public void onDestroyView() {
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    protected String getPageTitle() {
        return "搜索直播Tab";
    }

}
