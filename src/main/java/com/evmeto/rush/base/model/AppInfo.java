/*
 * Keeps one encoded app info string in a private singleton. init() builds it and then notifies the
 * user module provider through the router; getInfo() returns the cached string, building it on
 * first use if init failed or never ran.
 */
package com.evmeto.rush.base.model;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.rush.base.util.AppInfoUtil;

/**
 * app附加信息的处理工具
 */
public class AppInfo {

    private static AppInfo instance = new AppInfo();

    private String info;

    private AppInfo() {

    }

    /**
     * 初始化app附加信息
     */
    public static void init() {
        try {
            instance.info = AppInfoUtil.encodeAppInfo();
            DYRouter.getInstance().navigation(IModuleUserProvider.class).onAppInfoInit();
        } catch (Exception e) {
        }
    }

    /**
     * 获取编码后的app附加信息
     *
     * @return app附加信息
     */
    public static String getInfo() {
        if (instance.info != null) {
            return instance.info;
        }

        instance.info = AppInfoUtil.encodeAppInfo();
        return instance.info;
    }
}
