/*
 * Startup step keyed hawkeye_init that passes the application to the shared Hawkeye instance's
 * init; HawkeyeStartAppInit is the step that calls its start.
 */
package com.evmeto.rush.base.init;

import android.app.Application;

import com.evmeto.init.common.app.AppInit;
import com.evmeto.init.common.app.IAppInit;
import com.evmeto.lib.hawkeye.Hawkeye;

@AppInit(initKey = "hawkeye_init")
public class HawkeyeAppInit implements IAppInit{
    @Override
    public void init(Application application) {
        /**
         * hawkeye初始化参数
         */
        Hawkeye.getInstance().init(application);
    }
}
