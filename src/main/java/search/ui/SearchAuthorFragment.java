/*
 * Shows the authors found for the keyword in a list that pages in batches of 20. The first lazy
 * load clears the rows, resets offset and calls loadAuthors, which sends the request. A response
 * goes to bindResults, which appends the batch or ends load-more; a failure or null response goes
 * to showEmptyState. offset is shared by these steps: loadMore raises it before a request, and a
 * failure after rows are shown lowers it again. initViews must run before any load, because
 * authors and adapter are created in setupAdapter.
 */
package search.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.utils.DYNetUtils;
import com.evmeto.module.base.DYStatusView;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.search.R;
import com.evmeto.module.search.model.bean.SearchAuthorBean;
import com.evmeto.module.search.model.bean.SearchResultBean;

import app.config.ApiConfig;
import app.config.ServiceFactory;
import app.util.ListUtils;
import app.util.NumberUtils;
import app.util.ToastUtils;

import evbevex.DotManager;
import live.route.ReportUtils;
import live.route.SearchJumper;
import search3.SearchApi;
import subscriber.SimpleSubscriber;
import com.evmeto.module.search.control.adapter.SearchAuthorAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchAuthorFragment extends BaseSearchFragment {

    
    /**
     * page starts at this value and nothing in this class changes it; only offset moves between
     * batches.
     */
    public static final int FIRST_PAGE = 1;

    public RecyclerView recyclerView;
    public DYStatusView statusView;
    
    public SearchAuthorAdapter adapter = null;
    public List<SearchAuthorBean> authors;
    
    /**
     * Item offset sent with the next request, in steps of 20.
     */
    public int offset;
    public int page= FIRST_PAGE;

    
    /**
     * Set by searchKeyword and setSearchKeyword and used for the count report; requests take the
     * keyword field through getLogTag instead.
     */
    public String currentKeyword;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base call runs the lazy-load check; its returned view is not used, and the inflated
        // layout becomes rootView.
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_search_author, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onLazyLoad(boolean isFirst) {
        // needsLoad is cleared so repeated visibility does not search again; refresh sets it back.
        if (isFirst && needsLoad) {
            needsLoad = false;
            searchKeyword(getLogTag());
        }
    }

    private void searchKeyword(String keyword) {
        showLoading();
        currentKeyword = keyword;
        authors.clear();
        offset =0;
        loadAuthors();

    }

    private void loadAuthors() {
        int start = 0;
        IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        // Without a user provider no request is sent.
        if(userProvider == null)
            return;
        // Requests type 4 for the keyword from getLogTag at the current offset with a batch size
        // of 20, the same step used by loadMore and showEmptyState.
        ServiceFactory.createService(SearchApi.class).searchLive(userProvider.getUid(), 4, page, ApiConfig.API_V3_URL, getLogTag(),offset, 20,start).subscribe(new SimpleSubscriber<SearchResultBean>() {
            @Override
            public void onNext(SearchResultBean result) {
                hideLoading();
                if (result != null) {
                    bindResults(result);
                } else {
                    showEmptyState();
                }
            }

            @Override
            public void onFailure(int errCode, String errDesc, Throwable t) {
                hideLoading();
                showEmptyState();
            }
        });
    }

    private void showEmptyState() {
        // A full-screen state is shown only when nothing has been loaded yet. Once rows are on
        // screen, the offset steps back one batch and only the adapter is told, so those rows
        // stay visible.
        if (authors.size() == 0) {
            showEmpty();
        } else {
            // Example: rows from offset 0 are shown and loadMore raises offset to 20. When that
            // request fails, offset returns to 0, so the next loadMore asks for 20 again.
            offset -= 20;
            adapter.loadMoreFail();
        }
    }


    private void bindResults(SearchResultBean result) {
        List<SearchAuthorBean> list = result.searchAuthorList;
        // total is read and reported only on the first response after a reset, so later pages do
        // not report again.
        if (isTotalUnknown()) {
            total = NumberUtils.toInt(result.total);
            ReportUtils.reportClassifyWithNum(3, currentKeyword, total);
        }
        List<SearchAuthorBean> authorList = result.searchAuthorList;
        // An empty batch ends load-more. With no rows at all, showError puts the status view into
        // its empty state.
        if (authorList == null || authorList.size() == 0) {
            adapter.loadMoreEnd();
            if (authors.size() == 0)
                showError();

        } else {
            adapter.loadMoreComplete();
            // Copies the batch into authors, the same list the adapter was built on, then redraws
            // the whole adapter.
            ListUtils.addAllUnique(list, authors);
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * authors is created here and given to the adapter, so the click handler can index authors by
     * the clicked position. Clicks do nothing but show a toast when offline. Load-more requests
     * from the adapter go to loadMore.
     */
    public void setupAdapter(){
        authors = new ArrayList<>();
        adapter = new SearchAuthorAdapter(authors);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(!DYNetUtils.isConnected()){
                    ToastUtils.showShortResToast(R.string.search_network_disconnect);
                    return;
                }
                SearchJumper.jumpToAuthor(getContext(),authors.get(position));
                setHasMore(false);
                DotManager.getInstance().postReport("click_result_hanchor|page_search");

            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.setEnableLoadMore(true);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);
    }

    public void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        statusView = (DYStatusView) rootView.findViewById(R.id.status_view);
        setupAdapter();
        // Retry reloads at the current offset without clearing rows.
        statusView.setErrorListener(new DYStatusView.ErrorListener() {
            @Override
            public void onRetry() {
                loadAuthors();
            }
        });
    }

    /**
     * Example: offset 0 becomes 20, then 40 on the next request.
     */
    public void loadMore() {
        offset+=20;
        loadAuthors();
    }

    /**
     * Only resets state and sends nothing. needsLoad becomes true, so the next onLazyLoad(true)
     * runs a fresh search, and total returns to the sentinel so that search reads and reports the
     * count again.
     */
    public void refresh() {
        needsLoad = true;
        if (authors != null) {
            authors.clear();
            adapter.notifyDataSetChanged();
        }
        total = UNKNOWN_TOTAL;
        setHasMore(true);
        offset=0;
    }

    public void showLoading() {
        statusView.showLoading();
    }

    public void hideLoading() {
        statusView.hideLoading();
    }

    /**
     * Sets only currentKeyword; the request keyword comes from setKeyword.
     */
    public void setSearchKeyword(String keyword) {
        this.currentKeyword = keyword;
    }

    /**
     * Shows the status view's empty state, while showEmpty below shows its error state.
     */
    public void showError() {
        statusView.showEmpty();
    }

    public void showEmpty() {
        statusView.showError();
    }

    @Override
    public String getClassSimpleName() {
        return "搜索主播Tab";
    }
}
