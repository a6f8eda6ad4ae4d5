/*
 * Registered as debuginfo_init and marked onlyForDebug in its AppInit annotation. It forwards the
 * Application to a private debug-info step.
 */
package appinit;

import android.app.Application;
import android.content.Context;

import com.evmeto.init.common.app.AppInit;

import app.startup3.ApplicationInitializer;

/**
 * 调试信息初始化器
 * 仅在调试包中执行
 */
@AppInit(initKey = "debuginfo_init", onlyForDebug = true)
public class DebugInfoInitializer implements ApplicationInitializer {
    /**
     * 初始化调试信息
     * @param application 应用实例
     */
    @Override
    public void initialize(Application application) {
        initDebugInfo(application);
    }
    
    /**
     * 初始化调试信息
     * @param context 应用上下文
     */
    private void initDebugInfo(Context context) {
    }
}
