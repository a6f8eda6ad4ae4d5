/*
 * Registered as channel_init; it sets ChannelUtils.defaultChannelId to a fixed value during
 * startup.
 */
package appinit;

import android.app.Application;

import com.evmeto.init.common.app.AppInit;

import app.startup3.ApplicationInitializer;
import app.util.ChannelUtils;

/**
 * 渠道初始化器
 * 负责初始化应用的渠道信息
 */
@AppInit(initKey = "channel_init")
public class ChannelInitializer implements ApplicationInitializer {
    /**
     * 初始化渠道信息
     * @param application 应用实例
     */
    @Override
    public void initialize(Application application) {
        ChannelUtils.defaultChannelId = "562";
    }
}
