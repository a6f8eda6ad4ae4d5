/*
 * Creates a PlayerConfig and sets its live definition from the device's memory state. Low-memory
 * devices get 2 and all others get -1.
 */
package appinit;

import android.app.Application;

import com.evmeto.init.common.app.AppInit;
import com.evmeto.lib.utils.DYDeviceUtils;

import app.startup3.ApplicationInitializer;
import room.config.PlayerConfig;

/**
 * 播放器配置初始化器
 * 负责配置视频播放器的参数和选项
 */
@AppInit(initKey = "playerConfig_init")
public class PlayerConfigInitializer implements ApplicationInitializer {
    /**
     * 初始化播放器配置
     * @param application 应用实例
     */
    @Override
    public void initialize(Application application) {
        PlayerConfig playerConfig = new PlayerConfig();
        if (DYDeviceUtils.isLowMemory()) {
            playerConfig.setLiveDefinition(2);
        } else {
            playerConfig.setLiveDefinition(-1);
        }
    }
}
