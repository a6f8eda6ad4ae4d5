/*
 * List-screen contract with plain, recent and parameterised openers plus category selection.
 * HomeHeaderView's history icon calls openRecentList.
 */
package com.evmeto.module.base.provider;

import android.content.Context;

import com.evmeto.lib.dyrouter.api.IDYProvider;

public interface IModuleListProvider extends IDYProvider {

    String PATH = "/IModuleListProvider/Provider";

    void openList(Context context);

    void openRecentList(Context context);

    String getListTitle();

    /**
     * This method takes title, keyword and category as adjacent Strings, so the argument order
     * matters at every call site.
     */
    void openListWithParams(Context context, String title, String keyword, String category, boolean refresh);

    void openListPage(Context context, String title, String category, boolean isTab);

    void selectCategory(String category);
}
