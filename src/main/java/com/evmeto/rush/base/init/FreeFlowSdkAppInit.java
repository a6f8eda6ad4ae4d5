/*
 * Startup step keyed freeflowsdk_init that only hands the application to FreeFlowHandler.init2.
 */
package com.evmeto.rush.base.init;

import android.app.Application;

import com.evmeto.init.common.app.AppInit;
import com.evmeto.init.common.app.IAppInit;
import com.evmeto.sdk.freeflow.FreeFlowHandler;

@AppInit(initKey = "freeflowsdk_init")
public class FreeFlowSdkAppInit implements IAppInit {

    @Override
    public void init(Application application) {
        FreeFlowHandler.init2(application);
    }
}
