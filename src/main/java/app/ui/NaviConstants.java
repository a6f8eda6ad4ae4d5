/*
 * Click ids and keys for the navigation bar's history and search actions; each key is its click id
 * plus "|com_module", e.g. "click_navi_history|com_module".
 */
package app.ui;

import app.dot2.PageConfig;

public interface NaviConstants extends PageConfig{
    interface NaviClickIds {
        String HISTORY_CLICK_ID = "click_navi_history";
        String SEARCH_CLICK_ID = "click_navi_search";
    }

    String HISTORY_CLICK_KEY = NaviClickIds.HISTORY_CLICK_ID + "|com_module";
    String SEARCH_CLICK_KEY = NaviClickIds.SEARCH_CLICK_ID + "|com_module";

    String NAVI_PAGE_CODE = "100700901002.1.1";
}
