/*
 * Action-code upload manager that reports type 6 and refuses uploads, because canUpload returns
 * false.
 */
package com.evmeto.lib.hawkeye.whitelist.actioncode;

import com.evmeto.lib.hawkeye.whitelist.WhiteListUploadManager;

public class WhiteListActionCodeUploadManager extends WhiteListUploadManager {

    @Override
    public int type() {
        return 6;
    }

    @Override
    public boolean canUpload() {
        return false;
    }

}
