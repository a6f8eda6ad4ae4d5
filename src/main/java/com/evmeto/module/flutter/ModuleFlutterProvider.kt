/*
 * Exposes Flutter on/off checks and a Flutter host fragment factory through a @Route-annotated
 * provider. Each check needs one config switch to equal exactly 1 and the device SDK to pass
 * isLargerThanLowestFlutterVersion.
 */
package com.evmeto.module.flutter

import android.os.Bundle
import app.ui.BaseFragment
import com.evmeto.lib.dyrouter.annotation.Route
import com.evmeto.module.base.provider.IModuleFlutterProvider
import flutter.config.FlutterConfigManager
import flutter.host.AldeToFragment

@Route
public class ModuleFlutterProvider : IModuleFlutterProvider {

    /**
     * Reads isCate2PageUseFlutter, so a value of 0, 2 or anything other than 1 gives false.
     */
    override fun isFlutterReady(): Boolean {
        return FlutterConfigManager.getConfig().isCate2PageUseFlutter == 1 && FlutterConfigManager.getConfig().isLargerThanLowestFlutterVersion()
    }

    override fun isFlutterEnabled(): Boolean {
        return FlutterConfigManager.getConfig().isLiveRecUseFlutter == 1 && FlutterConfigManager.getConfig().isLargerThanLowestFlutterVersion()
    }

    /**
     * Reads isNormalPlayRoomUseFlutter under the same two conditions.
     */
    override fun isFlutterRunning(): Boolean {
        return FlutterConfigManager.getConfig().isNormalPlayRoomUseFlutter == 1 && FlutterConfigManager.getConfig().isLargerThanLowestFlutterVersion();
    }

    override fun openFlutterPage(componentId: String, isLandlord: Boolean, params: Bundle?): BaseFragment {
        return AldeToFragment.newInstance(componentId, isLandlord, params)
    }
}
