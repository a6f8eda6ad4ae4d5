/*
 * Network upload manager that reports type 5 and refuses uploads, because canUpload returns false.
 */
package com.evmeto.lib.hawkeye.whitelist.network;

import com.evmeto.lib.hawkeye.whitelist.WhiteListUploadManager;

public class WhiteListNetworkUploadManager extends WhiteListUploadManager {


    @Override
    public int type() {
        return 5;
    }

    @Override
    public boolean canUpload() {
        return false;
    }

}
