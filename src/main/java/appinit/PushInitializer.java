/*
 * Registered as push_init. It looks up the push module through DYRouter and initialises it with
 * the Application; if the module is absent it skips the step.
 */
package appinit;

import android.app.Application;

import com.evmeto.init.common.app.AppInit;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModulePushProvider;

import app.startup3.ApplicationInitializer;

/**
 * 推送初始化器
 * 负责初始化推送服务相关功能
 */
@AppInit(initKey = "push_init")
public class PushInitializer implements ApplicationInitializer {
    /**
     * 初始化推送服务
     * @param application 应用实例
     */
    @Override
    public void initialize(Application application) {
        IModulePushProvider pushProvider = DYRouter.getInstance().navigation(IModulePushProvider.class);
        if (null != pushProvider) {
            pushProvider.init(application);
        }
    }
}
