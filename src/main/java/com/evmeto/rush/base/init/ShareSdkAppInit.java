/*
 * Startup step keyed sharesdk_init that delegates to DYShareInitUtils.initShare with the
 * application.
 */
package com.evmeto.rush.base.init;

import android.app.Application;

import com.evmeto.init.common.app.AppInit;
import com.evmeto.init.common.app.IAppInit;
import com.evmeto.rush.base.util.DYShareInitUtils;

@AppInit(initKey = "sharesdk_init")
public class ShareSdkAppInit implements IAppInit {
    @Override
    public void init(Application application) {
        DYShareInitUtils.initShare(application);
    }
}
