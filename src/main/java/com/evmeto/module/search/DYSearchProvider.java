/*
 * Exposes the search module through the routed IModuleSearchProvider interface. Hints and history
 * clearing are delegated to the shared HotSearchCache singleton, and opening search starts
 * SearchActivity with the hint passed along as an extra.
 */
package com.evmeto.module.search;

import android.content.Context;
import android.content.Intent;

import com.evmeto.lib.dyrouter.annotation.Route;
import com.evmeto.module.base.provider.IModuleSearchProvider;
import com.evmeto.module.search.view.activity.SearchActivity;

import app.search.HotSearchCache;

@Route
public class DYSearchProvider implements IModuleSearchProvider {
    @Override
    public String getSearchHint() {
        return HotSearchCache.getInstance().nextItem();
    }

    /**
     * Only calls refresh on the hot-search cache; nothing else is removed here.
     */
    @Override
    public void clearSearchHistory() {
        HotSearchCache.getInstance().refresh();
    }

    @Override
    public void openSearch(Context context, String hint) {
        Intent intent = new Intent(context, SearchActivity.class);
        // The hint travels under the extra key "keyword", so SearchActivity must read it by that
        // exact name.
        intent.putExtra("keyword", hint);
        context.startActivity(intent);
    }
}
