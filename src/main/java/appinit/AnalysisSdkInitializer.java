/*
 * Starts the analytics SDK with the debug flag, the channel from ChannelUtils.getUmChannel() and
 * the key constant from app.util2.AppConfig, a different class from the imported AppConfig.
 */
package appinit;

import android.app.Application;

import com.evmeto.init.common.app.AppInit;

import app.analytics.AnalyticsUtil;
import app.context.AppConfig;
import app.startup3.ApplicationInitializer;
import app.util.ChannelUtils;

/**
 * 分析SDK初始化器
 * 负责初始化统计分析SDK
 */
@AppInit(initKey = "analysissdk_init")
public class AnalysisSdkInitializer implements ApplicationInitializer {
    /**
     * 初始化分析SDK
     * @param application 应用实例
     */
    @Override
    public void initialize(Application application) {
        AnalyticsUtil.initSdk(AppConfig.debug, application,
                ChannelUtils.getUmChannel(), app.util2.AppConfig.UMENG_KEY);
    }
}
