/*
 * Builds a tracking key by joining the share-click action code and a page tag with a pipe.
 */
package com.evmeto.module.webview;

import com.evmeto.dot.sdk.base.BaseDotConstant;

public interface DotConstants extends BaseDotConstant {
    /**
     * page share button dot
     */
    String pageShareDot = ActionCode.clickShare + "|page_pnew";

    interface ActionCode {
        String clickShare = "click_share";
    }
}
