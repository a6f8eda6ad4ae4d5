/*
 * A main-page config step whose onReady makes one request. On a non-empty reply it parses and
 * applies the config, then forwards the switch value. Request errors are dropped.
 */
package config.init;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evmeto.init.common.config.ConfigInit;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.model.StartConfigBean;
import com.evmeto.module.base.model.SwitchBean;
import com.evmeto.module.base.provider.IModuleLiveProvider;

import service.ErrorDispatcher;
import app.config.ApiConfig;
import app.config2.MainPageConfigInit;
import app.launcher.ConfigApi;
import app.logger.AppLog;
import appconfig.StartConfigManager;
import subscriber.SimpleSubscriber;

/**
 * Fetches the start config from MCONF_URL and hands it to StartConfigManager. The switch bean's
 * userLevelSwitch goes to the live provider.
 */
@ConfigInit(initConfigKey = "newstartconfig")
public class StartConfigInit extends MainPageConfigInit {

    @Override
    public void onReady() {
        ErrorDispatcher.create(ConfigApi.class)
                .getStartConfig(ApiConfig.MCONF_URL)
                .subscribe(new SimpleSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        // Parse failures and any exception thrown while applying the config are
                        // caught and logged with a fixed message, so one bad reply does not break
                        // startup.
                        try {
                            if (!TextUtils.isEmpty(s)) {
                                StartConfigBean bean = JSON.parseObject(s, StartConfigBean.class);
                                // The parsed bean goes to StartConfigManager before the null check
                                // below, so applyStartConfig receives whatever parseObject
                                // returned.
                                StartConfigManager.getInstance().applyStartConfig(bean);
                                if (bean != null && bean.switchBean != null) {
                                    applyUserLevelSwitch(bean.switchBean);
                                }
                            }

                        } catch (Exception e) {
                            AppLog.logErrorDefault("json 解析异常");
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg, Throwable th) {

                    }
                });
    }

    /**
     * Passes userLevelSwitch through setLiveRoomId as it stands; nothing happens when the live
     * module is not registered.
     */
    private void applyUserLevelSwitch(SwitchBean bean) {
        IModuleLiveProvider iModuleLiveProvider
                = DYRouter.getInstance()
                .navigation(IModuleLiveProvider.class);
        if (null != iModuleLiveProvider)
            iModuleLiveProvider.setLiveRoomId(bean.userLevelSwitch);
    }
}
