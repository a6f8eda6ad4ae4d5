/*
 * Registered as dyIdentify_init; it passes the Application to the OaidHelper singleton's initOaid
 * during startup.
 */
package appinit;

import android.app.Application;

import com.evmeto.init.common.app.AppInit;

import app.log2.OaidHelper;
import app.startup3.ApplicationInitializer;

/**
 * 设备标识初始化器
 * 负责初始化设备唯一标识的生成和管理
 */
@AppInit(initKey = "dyIdentify_init")
public class DyIdentifyInitializer implements ApplicationInitializer {
    /**
     * 初始化设备标识
     * @param application 应用实例
     */
    @Override
    public void initialize(Application application) {
        OaidHelper.getInstance().initOaid(application);
    }
}
