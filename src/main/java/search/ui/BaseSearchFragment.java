/*
 * Base for the search result tabs: it keeps the keyword, the result bean set by the container, a
 * total count that starts at a sentinel, a has-more flag and the tab-switch listener, and turns
 * visibility into onLazyLoad calls. A visible fragment whose needsLoad is still set gets
 * onLazyLoad(true), either when its view is created or when the visibility hint arrives.
 * SearchAuthorFragment's override clears needsLoad on that first call, so later calls pass false.
 */
package search.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.ui.BaseFragment;

import com.evmeto.module.search.model.bean.SearchResultBean;

public abstract class BaseSearchFragment extends BaseFragment {
    public boolean needsLoad = true;
    public SearchResultBean searchResult;
    public boolean isVisibleToUser;
    /**
     * Sentinel for a count not yet received: isTotalUnknown compares total against it, and a
     * subclass resets total to it before a new search.
     */
    public static int UNKNOWN_TOTAL = -2;
    public int total = UNKNOWN_TOTAL;
    public boolean hasMore = true;
    public SearchLiveFragment.TabSelectListener tabListener;

    public String keyword;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (isVisibleToUser && needsLoad) {
            onLazyLoad(true);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        
        if (isVisibleToUser) {
            this.isVisibleToUser = true;
        }

        // isVisibleToUser is only set true here and is reset only after a false call. Once
        // needsLoad is cleared, the next hint, true or false, calls onLazyLoad(false) and clears
        // the field.
        if (needsLoad && this.isVisibleToUser) {
            onLazyLoad(true);
        } else if (this.isVisibleToUser){
            onLazyLoad(false);
            this.isVisibleToUser = false;
        }
    }


    public void onLazyLoad(boolean isFirst) {

    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSearchResult(SearchResultBean searchResult) {
        this.searchResult = searchResult;
    }

    public SearchResultBean getSearchResult() {
        return searchResult;
    }

    public String getLogTag() {
        return keyword;
    }

    public boolean isTotalUnknown() {
        return total == UNKNOWN_TOTAL;
    }

    public void setTabListener(SearchLiveFragment.TabSelectListener tabListener) {
        this.tabListener = tabListener;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean isHasMore() {
        return hasMore;
    }
}
