/*
 * Registered as hawkeye_init; it hands the Application to the Hawkeye singleton's init, separately
 * from the start step under hawkeye_start.
 */
package appinit;

import android.app.Application;

import com.evmeto.init.common.app.AppInit;
import com.evmeto.lib.hawkeye.Hawkeye;

import app.startup3.ApplicationInitializer;

/**
 * Hawkeye监控初始化器
 * 负责初始化应用性能监控系统
 */
@AppInit(initKey = "hawkeye_init")
public class HawkeyeInitializer implements ApplicationInitializer {
    /**
     * 初始化Hawkeye监控系统
     * @param application 应用实例
     */
    @Override
    public void initialize(Application application) {
        Hawkeye.getInstance().init(application);
    }
}
