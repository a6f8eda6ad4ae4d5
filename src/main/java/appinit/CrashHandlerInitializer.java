/*
 * Registered as crashhandler_init; it hands the Application to the CrashHandler singleton's init
 * at startup.
 */
package appinit;

import android.app.Application;

import com.evmeto.init.common.app.AppInit;

import app.common.CrashHandler;
import app.startup3.ApplicationInitializer;

/**
 * 崩溃处理初始化器
 * 负责初始化应用的崩溃捕获和处理机制
 */
@AppInit(initKey = "crashhandler_init")
public class CrashHandlerInitializer implements ApplicationInitializer {
    /**
     * 初始化崩溃处理器
     * @param application 应用实例
     */
    @Override
    public void initialize(Application application) {
        CrashHandler.getInstance().init(application);
    }
}
