/*
 * Registered as launchConfig_init; it asks the ConfigInitManager singleton to register its
 * callback at startup.
 */
package appinit;

import android.app.Application;

import com.evmeto.init.common.app.AppInit;

import app.startup3.ApplicationInitializer;
import config.init.ConfigInitManager;

/**
 * 启动配置初始化器
 * 负责初始化应用启动时的配置信息
 */
@AppInit(initKey = "launchConfig_init")
public class LaunchConfigInitializer implements ApplicationInitializer {
    /**
     * 初始化启动配置
     * @param application 应用实例
     */
    @Override
    public void initialize(Application application) {
        ConfigInitManager.getInstance().registerCallback();
    }
}
