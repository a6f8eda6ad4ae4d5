/*
 * Registered as appInfo_init; on startup it asks UserInfoHolder to refresh the cached user
 * information.
 */
package appinit;

import android.app.Application;

import com.evmeto.init.common.app.AppInit;

import app.startup3.ApplicationInitializer;
import userinfo.UserInfoHolder;

/**
 * 应用信息初始化器
 * 负责获取并设置应用运行所需的基本信息
 */
@AppInit(initKey = "appInfo_init")
public class AppInfoInitializer implements ApplicationInitializer {
    /**
     * 初始化应用信息
     * @param application 应用实例
     */
    @Override
    public void initialize(Application application) {
        UserInfoHolder.refreshUserInfo();
    }
}
