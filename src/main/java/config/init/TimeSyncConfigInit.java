/*
 * On onReady this step calls DotReporter's startTimer and does nothing else; it carries no data of
 * its own.
 */
package config.init;

import com.evmeto.init.common.config.ConfigInit;

import app.config2.MainPageConfigInit;
import jalbera.DotReporter;

/**
 * 此类型的配置项完成初始化后需要开始计时
 */
@ConfigInit(initConfigKey = "timesyncconfig")
public class TimeSyncConfigInit extends MainPageConfigInit {
    @Override
    public void onReady() {
        DotReporter.getInstance().startTimer();
    }
}
