/*
 * Registered as sharesdk_init; it delegates to SdkInitializer.initSdks with the Application.
 */
package appinit;

import android.app.Application;

import com.evmeto.init.common.app.AppInit;

import app.startup3.ApplicationInitializer;
import app.startup2.SdkInitializer;

/**
 * 分享SDK初始化器
 * 负责初始化应用的社交分享功能
 */
@AppInit(initKey = "sharesdk_init")
public class ShareSdkInitializer implements ApplicationInitializer {
    /**
     * 初始化分享SDK
     * @param application 应用实例
     */
    @Override
    public void initialize(Application application) {
        SdkInitializer.initSdks(application);
    }
}
