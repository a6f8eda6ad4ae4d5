/*
 * Startup step keyed push_init that looks up IModulePushProvider through DYRouter and calls its
 * initPush with the application. When no provider is registered, push setup is skipped without
 * error.
 */
package com.evmeto.rush.base.init;

import android.app.Application;

import com.evmeto.init.common.app.AppInit;
import com.evmeto.init.common.app.IAppInit;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModulePushProvider;

@AppInit(initKey = "push_init")
public class PushAppInit implements IAppInit {

    @Override
    public void init(Application application) {
        IModulePushProvider mPushProvider = DYRouter.getInstance().navigation(IModulePushProvider.class);
        if (mPushProvider != null) {
            mPushProvider.initPush(application);
        }
    }
}
