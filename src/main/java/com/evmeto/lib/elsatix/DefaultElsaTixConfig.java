/*
 * Supplies fixed fallback settings: an empty app key, upload interval "10", file prefix "log_",
 * log level 2, and a pre-upload hook that does nothing.
 */
package com.evmeto.lib.elsatix;

import com.evmeto.lib.elsatix.upload.UploadLogBean;

public class DefaultElsaTixConfig implements IDYLogConfig {

    @Override
    public String getAppKey() {
        return "";
    }

    @Override
    public void onBeforeUpload(UploadLogBean uploadLogBean) {

    }

    @Override
    public String getUploadInterval() {
        return "10";
    }

    @Override
    public String getFilePrefix() {
        return "log_";
    }

    @Override
    public int getLogLevel() {
        return 2;
    }
}
