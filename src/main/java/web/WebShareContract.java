/*
 * Share click event key and bare event name, added to inherited PageConfig constants.
 */
package web;

import app.dot2.PageConfig;

/**
 * <p>文件描述：分享Contract类<p>
 */
public interface WebShareContract extends PageConfig {
    String SHARE_TAG = "click_share|page_pnew";

    interface ShareEvents {
        String statShareClick = "click_share";
    }
}
