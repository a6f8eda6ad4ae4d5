/*
 * Search contract. HomeHeaderView calls openSearch and passes its displayed search word as the
 * keyword.
 */
package com.evmeto.module.base.provider;

import android.content.Context;

import com.evmeto.lib.dyrouter.api.IDYProvider;

public interface IModuleSearchProvider extends IDYProvider {

    String PATH = "/IModuleSearchProvider/Provider";

    void openSearch(Context context, String keyword);

    String getSearchHint();

    void clearSearchHistory();
}
