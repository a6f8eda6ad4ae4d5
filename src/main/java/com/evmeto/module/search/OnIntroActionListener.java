/*
 * Callbacks that the search intro screen's host implements for hot-search item taps, search-text
 * taps and search-state changes.
 */
package com.evmeto.module.search;

import com.evmeto.module.search.model.bean.HotSearchBean;

/**
 * on the introduction action listener
 */

public interface OnIntroActionListener {
        void onHotSearchItemClick(HotSearchBean hotSearchBean,int position);
        void onSearchTextClick(String text,int pos);
        void onSearchStateChanged(boolean isAutoExpand);
}
