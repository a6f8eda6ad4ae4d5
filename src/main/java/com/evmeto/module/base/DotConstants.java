/*
 * Tracking keys for the navigation search and history clicks, each built from its action code plus
 * the "|com_module" suffix, such as "click_navi_search|com_module", alongside a home page dot
 * code.
 */
package com.evmeto.module.base;

import com.evmeto.dot.sdk.base.BaseDotConstant;

public interface DotConstants extends BaseDotConstant {

    interface ActionCode {
        String NAVI_SEARCH = "click_navi_search";
        String NAVI_HISTORY = "click_navi_history";
    }

    String NAVI_SEARCH_CLICK_KEY = ActionCode.NAVI_SEARCH + "|com_module";
    String NAVI_HISTORY_CLICK_KEY = ActionCode.NAVI_HISTORY + "|com_module";

    String HOME_PAGE_DOT_CODE = "100700901002.1.1";
}
