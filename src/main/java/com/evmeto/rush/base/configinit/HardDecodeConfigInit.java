/*
 * Asks the video API host whether this device is on the hardware-decode whitelist and stores the
 * answer through two routed providers. The request is sent only when the device product series or
 * name is known. From the JSON reply it forwards any h265 value to the live provider. Unless
 * hardware decoding was already set in settings, it turns decoding on or off from the black_switch
 * and in_black fields. Network errors are ignored and leave all settings unchanged.
 */
package com.evmeto.rush.base.configinit;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evmeto.init.api.config.BaseNoVerConfigInit;
import com.evmeto.init.common.config.ConfigInit;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.utils.DYDeviceUtils;
import com.evmeto.lib.utils.DYStrUtils;
import com.evmeto.module.base.provider.IModuleLiveProvider;
import com.evmeto.module.base.provider.IModuleSettingsProvider;
import com.evmeto.rush.splash.launcher.MLauncherApi;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.callback.APISubscriber;
import com.evmeto.sdk.net.utils.scheduler.LauncherServiceGenerator;

/**
 * Description: Hard Decode Config Init （H.265）
 */
@ConfigInit(initConfigKey = "flow_isInHardDecodeWhiteList")
public class HardDecodeConfigInit extends BaseNoVerConfigInit {

    @Override
    public void onConfigReady() {
        checkHardDecodeWhiteList();
    }

    /**
     * 检测支持硬解白名单，并存储硬解信息
     */
    private void checkHardDecodeWhiteList() {
        String deviceProductSeries = DYDeviceUtils.getDeviceProductSeries();
        String deviceProductName = DYDeviceUtils.getDeviceProductName();
        String apiLevel = DYDeviceUtils.getApiLevel() + "";
        String osVersionCode = String.valueOf(DYDeviceUtils.getOsVersionCode());
        // When both series and name are empty, no request is made and no setting changes.
        if (!TextUtils.isEmpty(deviceProductSeries) || !TextUtils.isEmpty(deviceProductName)) {
            LauncherServiceGenerator.createService(MLauncherApi.class)
                    .isInHardDecodeWhiteList(DYHostAPI.videoApiHost,
                            DYStrUtils.formatParam(deviceProductSeries),
                            DYStrUtils.formatParam(deviceProductName),
                            DYStrUtils.formatParam(apiLevel),
                            DYStrUtils.formatParam(osVersionCode))
                    .subscribe(new APISubscriber<String>() {
                        @Override
                        public void onNext(String data) {
                            // An empty reply changes nothing, not even the h265 value.
                            if (TextUtils.isEmpty(data)) {
                                return;
                            }
                            IModuleSettingsProvider settingsProvider = DYRouter.getInstance().navigation(IModuleSettingsProvider.class);
                            IModuleLiveProvider settingProvider = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
                            JSONObject jsonObject = JSON.parseObject(data);
                            // When parsing yields no object, the else branch resets the h265
                            // config to "0".
                            if (jsonObject != null) {
                                // The h265 value is forwarded only when the key is present; an
                                // absent key keeps the previous config.
                                if (jsonObject.containsKey("h265")) {
                                    String setting = jsonObject.getString("h265");
                                    if (settingProvider != null) {
                                        settingProvider.setH265Config(setting);
                                    }
                                }
                                String blackSwitch = jsonObject.getString("black_switch");
                                // in_black defaults to "0" (not blacklisted) when the key is
                                // absent, but a present key with a null value gives null, which
                                // counts as blacklisted below.
                                String inBlack = "0";
                                if (jsonObject.containsKey("in_black")) {
                                    inBlack = jsonObject.getString("in_black");
                                }
                                // When isHardDecodeSet reports true, this reply leaves the setting
                                // alone. Examples: black_switch "1" with in_black "1" disables;
                                // black_switch "1" without in_black enables; black_switch "0" or
                                // missing enables whatever in_black says.
                                if (settingsProvider != null && !settingsProvider.isHardDecodeSet()) {
                                    //黑名单功能开
                                    if (TextUtils.equals(blackSwitch, "1")) {
                                        //不在黑名单中
                                        if (TextUtils.equals(inBlack, "0")) {
                                            settingsProvider.setHardDecodeEnabled(true);
                                        }
                                        //在黑名单
                                        else {
                                            settingsProvider.setHardDecodeEnabled(false);
                                        }
                                    }
                                    //黑名单功能关
                                    else {
                                        settingsProvider.setHardDecodeEnabled(true);
                                    }
                                }
                            } else {
                                if (settingProvider != null) {
                                    settingProvider.setH265Config("0");
                                }
                            }
                        }

                        @Override
                        protected void handleError(int code, String msg, Throwable throwable) {
                        }
                    });
        }
    }

}
