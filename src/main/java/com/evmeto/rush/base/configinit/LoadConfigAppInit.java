/*
 * App-init step that opens ConfigInitManager's main-activity gate; the main-activity config group
 * then runs once the token check has also finished.
 */
package com.evmeto.rush.base.configinit;

import android.app.Application;

import com.evmeto.init.common.app.AppInit;
import com.evmeto.init.common.app.IAppInit;

@AppInit(initKey = "loadappconfig_init")
public class LoadConfigAppInit implements IAppInit {

    @Override
    public void init(Application application) {
        ConfigInitManager.getInstance().onMainActivityReady();
    }

}
