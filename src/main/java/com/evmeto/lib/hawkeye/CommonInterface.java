/*
 * Settings supplied by the host app: debug flag, application, upload and config URLs, and an array
 * of request URLs.
 */
package com.evmeto.lib.hawkeye;

import android.app.Application;

public interface CommonInterface {
    boolean isDebug();

    Application getApplication();

    String commonUploadUrl();

    String probeUploadUrl();

    String getAPMUrl();

    String[] requestUrlBlackList();
}
