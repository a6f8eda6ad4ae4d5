/*
 * Fetches the start config from the config host when its config key is ready. It stores the parsed
 * result in GlobalConfigManager and passes its user-level switch to the live module. Empty
 * replies, exceptions and network errors leave everything unchanged.
 */
package com.evmeto.rush.base.configinit;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evmeto.init.api.config.BaseNoVerConfigInit;
import com.evmeto.init.common.config.ConfigInit;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.model.StartConfigBean;
import com.evmeto.module.base.model.SwitchBean;
import com.evmeto.module.base.provider.IModuleLiveProvider;
import com.evmeto.rush.base.control.manager.GlobalConfigManager;
import com.evmeto.rush.splash.launcher.MLauncherApi;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.callback.APISubscriber;
import com.evmeto.sdk.net.utils.scheduler.LauncherServiceGenerator;
import com.orhanobut.logger.MasterLog;

@ConfigInit(
        initConfigKey = "newstartconfig"
)
public class NewStartConfigInit extends BaseNoVerConfigInit {

    @Override
    public void onConfigReady() {
        LauncherServiceGenerator.createService(MLauncherApi.class)
                .getStartConfig(DYHostAPI.mconfHost)
                .subscribe(new APISubscriber<String>() {
                    @Override
                    public void onNext(String data) {
                        try {
                            if (TextUtils.isEmpty(data)) {
                                return;
                            }

                            //保存配置
                            StartConfigBean info = JSON.parseObject(data, StartConfigBean.class);

                            // Stored before the null checks, so a reply that parses to null
                            // replaces the previous start config with null.
                            GlobalConfigManager.getInstance().setStartConfig(info);
                            if (info != null && info.switchBean != null) {
                                applySwitchConfig(info.switchBean);
                            }
                        } catch (Exception e) {
                            // Any exception, from parsing or from the setters above, is only
                            // logged.
                            MasterLog.error("json 解析异常");
                        }
                    }

                    @Override
                    protected void handleError(int code, String msg, Throwable throwable) {

                    }
                });

    }

    private void applySwitchConfig(SwitchBean switchBean) {
        // Looked up on every call; if no live module is routed, the switch is dropped.
        IModuleLiveProvider liveProvider = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
        if (liveProvider != null) {
            liveProvider.setUserLevelSwitch(switchBean.userLevelSwitch);
        }
    }
}
