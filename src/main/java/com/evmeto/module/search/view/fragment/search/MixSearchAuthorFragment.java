/*
 * Lists authors matching the search keyword, page by page, using the ApiSearch searchLive request
 * and appending each page to one list shared with the adapter. Loading is lazy: the base
 * fragment's visibility hook calls loadIfNeeded, which starts a fresh search once per pending
 * load. Paging moves the offset field forward 20 before each next request and moves it back on
 * failure. DYStatusView shows the loading, empty and error states, and the total count is read
 * from the first response after each refresh.
 */
package com.evmeto.module.search.view.fragment.search;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.evmeto.module.search.control.adapter.SearchAuthorAdapter;
import com.evmeto.module.search.data.ApiSearch;
import com.evmeto.module.search.model.bean.SearchAuthorBean;
import com.evmeto.module.search.model.bean.SearchResultBean;
import com.evmeto.module.search.utils.SearchDotUtil;
import com.evmeto.module.search.utils.SearchJumper;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;

import java.util.ArrayList;
import java.util.List;

public class MixSearchAuthorFragment extends MixSearchBaseFragment {

    /**
     * page stays at FIRST_PAGE everywhere in this class; paging goes through offset instead.
     */
    private static final int FIRST_PAGE = 1;

    private RecyclerView recyclerView;
    private DYStatusView statusView;
    private SearchAuthorAdapter authorAdapter = null;
    private List<SearchAuthorBean> authorList;
    private int page = FIRST_PAGE;
    /**
     * Start index of the next request, in steps of 20.
     */
    protected int offset;

    /**
     * Set by resetSearch and passed to the record-count report.
     */
    private String authorKeyword;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_search_author, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    protected void initViews() {
        View rootView = this.rootView;
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.rootView.getContext()));

        statusView = (DYStatusView) rootView.findViewById(R.id.status_view);
        initAdapter();
        // Retry requests again at the current offset without clearing the list.
        statusView.setErrorListener(new DYStatusView.ErrorEventListener() {
            @Override
            public void onRetry() {
                requestAuthors();
            }
        });

    }

    @Override
    protected void loadIfNeeded(boolean isVisible) {
        // needsLoad is cleared before loading, so later visibility changes don't start the search
        // again until refresh sets it.
        if (isVisible && needsLoad) {
            needsLoad = false;
            resetSearch(getKeyword());
        }
    }

    private void resetSearch(String keyword) {
        showLoading();
        authorKeyword = keyword;
        // Starts again from an empty list at offset 0; total is left as it is, so it is read again
        // only if refresh has reset it.
        authorList.clear();
        offset = 0;
        requestAuthors();
    }

    protected void initAdapter() {
        authorList = new ArrayList<>();
        authorAdapter = new SearchAuthorAdapter(authorList);

        authorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!DYNetUtils.isNetworkAvailable()) {
                    ToastUtils.show(R.string.search_network_disconnect);
                    return;
                }
                // position indexes authorList directly because that list is the adapter's backing
                // list.
                SearchJumper.openAuthor(getActivity(), authorList.get(position));
                setHasMore(false);
                PointManager.getInstance().postDot("click_result_hanchor|page_search");
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        authorAdapter.e(true);
        recyclerView.setAdapter(authorAdapter);
        authorAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadNextPage();
            }
        }, recyclerView);
    }

    /**
     * Without a user provider the method returns without making a request. The 20 in the call
     * matches the offset step used by loadNextPage and handleLoadFailure.
     */
    private void requestAuthors() {
        IModuleUserProvider user = (IModuleUserProvider) DYRouter.getInstance().navigation(IModuleUserProvider.class);
        if (user == null) return;
        String token = user.getToken();
        ApiSearch host = ServiceGenerator.create(ApiSearch.class);
        host.searchLive(token,
                4, page, DYHostAPI.apiV3Host, getKeyword(), offset, 20, 0).subscribe(new APISubscriber() {
            @Override
            public void onNext(Object o) {
                handleResult((SearchResultBean) o);
            }

            public void handleResult(SearchResultBean bean) {

                // Loading is dismissed on both the success and the error paths, before the result
                // is handled.
                hideLoading();
                if (bean == null) {
                    handleLoadFailure();
                    return;
                }
                bindAuthors(bean);
            }

            @Override
            protected void handleError(int i, String s, Throwable throwable) {
                hideLoading();
                handleLoadFailure();
            }
        });

    }

    /**
     * The error view is shown only when no author is listed yet. Otherwise the rows already loaded
     * stay, the offset steps back one page and the failure goes to the adapter.
     */
    private void handleLoadFailure() {
        if (authorList.size() == 0) {
            showError();
        } else {
            offset -= 20;
            authorAdapter.o();
        }
    }

    private void bindAuthors(SearchResultBean bean) {
        List<SearchAuthorBean> authors = bean.searchAuthorList;
        //保存服务器返回的result长度
        if (isTotalUnset()) {
            total = NumberUtils.parseInt(bean.total);
            SearchDotUtil.reportRecordNumEvent(3, authorKeyword, total);
        }

        // An empty page ends paging through the adapter, and shows the empty view only when no
        // author was listed before.
        if (bean.searchAuthorList == null || bean.searchAuthorList.size() == 0) {
            authorAdapter.m();
            if (authorList.size() == 0) {
                showEmpty();
            }
            return;
        } else {
            authorAdapter.n();
        }
        // Appends the page into the shared list and then notifies the adapter.
        DYListUtils.addAllMissing(authors, authorList);
        authorAdapter.notifyDataSetChanged();
    }

    protected void showLoading() {
        statusView.showLoadingView();
    }

    protected void showEmpty() {
        statusView.showEmptyView();
    }

    protected void showError() {
        statusView.showErrorView();
    }

    protected void hideLoading() {
        statusView.dismissLoadingView();
    }


    public void setAuthorKeyword(String query) {
        this.authorKeyword = query;
    }

    /**
     * Only marks the tab for reloading and resets paging state; the request happens later, when
     * loadIfNeeded sees the tab visible.
     */
    public void refresh() {
        needsLoad = true;
        if (authorList != null) {
            authorList.clear();
            authorAdapter.notifyDataSetChanged();
        }
        total = UNSET_TOTAL;
        setHasMore(true);
        offset = 0;
    }

    /**
     * Moves the offset forward before requesting, so 40 becomes 60; a failure moves it back to 40.
     */
    public void loadNextPage() {
        offset += 20;
        requestAuthors();
    }

    @Override
    protected String getTabTitle() {
        return "搜索主播Tab";
    }


}
