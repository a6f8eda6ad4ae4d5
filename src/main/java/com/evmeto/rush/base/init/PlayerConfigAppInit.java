/*
 * Startup step keyed playerConfig_init that creates a PlayerConfig and sets its live definition
 * according to the device tier reported by DYDeviceUtils.
 */
package com.evmeto.rush.base.init;

import android.app.Application;

import com.evmeto.init.common.app.AppInit;
import com.evmeto.init.common.app.IAppInit;
import com.evmeto.lib.utils.DYDeviceUtils;
import com.evmeto.module.liveplayer.common.config.PlayerConfig;

@AppInit(initKey = "playerConfig_init")
public class PlayerConfigAppInit implements IAppInit {
    @Override
    public void init(Application application) {
        PlayerConfig playerConfig = new PlayerConfig();
        // High-end devices get definition 2; all others get -1.
        if (DYDeviceUtils.isHighEndDevice()) {
            playerConfig.setLiveDefinition(2);
        } else {
            playerConfig.setLiveDefinition(-1);
        }
    }
}
