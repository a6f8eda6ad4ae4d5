/*
 * Registered as freeflowsdk_init; during startup it passes the Application to DeviceUtils.init.
 */
package appinit;

import android.app.Application;

import com.evmeto.init.common.app.AppInit;

import app.startup3.ApplicationInitializer;
import freeflow.core.DeviceUtils;

/**
 * 免流量初始化器
 * 负责初始化免流量相关功能
 */
@AppInit(initKey = "freeflowsdk_init")
public class FreeFlowInitializer implements ApplicationInitializer {
    /**
     * 初始化免流量功能
     * @param application 应用实例
     */
    @Override
    public void initialize(Application application) {
        DeviceUtils.init(application);
    }
}
