/*
 * Registered as appInfo_init; when the framework runs it, it only calls AppInfo.init and does not
 * use the Application it receives.
 */
package com.evmeto.rush.base.init;

import android.app.Application;

import com.evmeto.init.common.app.AppInit;
import com.evmeto.init.common.app.IAppInit;
import com.evmeto.rush.base.model.AppInfo;

@AppInit(initKey = "appInfo_init")
public class AppInifoAppInit implements IAppInit {

    @Override
    public void init(Application application) {
        AppInfo.init();
    }

}
