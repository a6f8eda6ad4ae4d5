/*
 * Base for the search-result tabs, holding the keyword, the shared result, the tab-switch helper,
 * the hasMore flag and the result total. It turns visibility changes into calls to the
 * loadIfNeeded hook, which does nothing here and is overridden by tabs that fetch their own data.
 */
package com.evmeto.module.search.view.fragment.search;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evmeto.module.base.SoraFragment;
import com.evmeto.module.search.model.bean.SearchResultBean;

public abstract class MixSearchBaseFragment extends SoraFragment {

    protected MixSearchFragment.MixSearchTabSwitchHelper tabSwitchHelper;

    private String keyword;
    private SearchResultBean searchResult;
    /**
     * Starts true so the first time the tab becomes visible it loads; subclasses clear it once
     * they load.
     */
    protected boolean needsLoad = true;
    /**
     * Set when the tab is shown and cleared after a visible tab is reported hidden with no load
     * pending.
     */
    private boolean hasBeenVisible;

    /**
     * Value that total starts at and that isTotalUnset compares against.
     */
    public static int UNSET_TOTAL = -2;
    public boolean hasMore = true;
    public int total = UNSET_TOTAL;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // If the tab was already shown and a load is still pending, the load starts when the view
        // is created again.
        if (hasBeenVisible && needsLoad) {
            loadIfNeeded(true);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            hasBeenVisible = true;
        }
        //需要加载且已可见时加载，否则通知不可见并重置可见标记
        if (needsLoad && hasBeenVisible) {
            loadIfNeeded(true);

        } else if (hasBeenVisible) {
            loadIfNeeded(false);
            hasBeenVisible = false;
        }
    }

    protected void loadIfNeeded(boolean isVisible) {
    }

    public SearchResultBean getSearchResult() {
        return searchResult;
    }

    public void setSearchResult(SearchResultBean searchResult) {
        this.searchResult = searchResult;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setTabSwitchHelper(MixSearchFragment.MixSearchTabSwitchHelper tabSwitchHelper) {
        this.tabSwitchHelper = tabSwitchHelper;
    }

    public boolean getHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean isTotalUnset() {
        return total == UNSET_TOTAL;
    }

}
