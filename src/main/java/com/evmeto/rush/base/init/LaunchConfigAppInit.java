/*
 * Startup step keyed launchConfig_init that only calls startTimeSync on the shared
 * ConfigInitManager; the application argument is not used.
 */
package com.evmeto.rush.base.init;

import android.app.Application;

import com.evmeto.init.common.app.AppInit;
import com.evmeto.init.common.app.IAppInit;
import com.evmeto.rush.base.configinit.ConfigInitManager;

@AppInit(initKey = "launchConfig_init")
public class LaunchConfigAppInit implements IAppInit {
    @Override
    public void init(Application application) {
        ConfigInitManager.getInstance().startTimeSync();
    }
}
