/*
 * In onReady, sends the device's manufacturer, model, SDK version and OS release, each encoded, to
 * a hardware-decode whitelist endpoint. The JSON reply is then applied. Its "h265" value goes to
 * the live provider. Its "black_switch" and "in_black" values choose the hardware decoding
 * setting, unless the user has set a decoding preference. Request errors are dropped, leaving
 * settings unchanged.
 */
package config.init;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evmeto.init.common.config.ConfigInit;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.utils.DYDeviceUtils;
import com.evmeto.module.base.provider.IModuleLiveProvider;
import com.evmeto.module.base.provider.IModuleSettingsProvider;

import app.config.ApiConfig;
import app.device.DeviceInfo;
import app.config2.MainPageConfigInit;
import app.launcher.ConfigApi;
import app.util.StringUtils;
import service.ErrorDispatcher;
import subscriber.SimpleSubscriber;

@ConfigInit(initConfigKey = "flow_isInHardDecodeWhiteList")
public class HardDecodeConfigInit extends MainPageConfigInit {

    @Override
    public void onReady() {
        syncHardDecodeWhitelist();
    }

    private void syncHardDecodeWhitelist() {
        String manufacturer = DeviceInfo.getManufacturer();
        String model = DeviceInfo.getModel();
        String sdkVersion = "" + DYDeviceUtils.getSdkVersion();
        String os_version = String.valueOf(DeviceInfo.getRelease());
        // The request is skipped only when both values are empty; either one alone is enough to
        // ask.
        if (TextUtils.isEmpty(manufacturer) && TextUtils.isEmpty(model)) {
            return;
        }
        ErrorDispatcher.create(ConfigApi.class).isInHardDecodeWhiteList(
                ApiConfig.API_URL, StringUtils.encode(manufacturer),
                StringUtils.encode(model),
                StringUtils.encode(sdkVersion),
                StringUtils.encode(os_version))
                .subscribe(new SimpleSubscriber<String>() {
                    @Override
                    public void onNext(String result) {
                        // An empty reply changes nothing, not even the H.265 flag.
                        if (!TextUtils.isEmpty(result)) {
                            IModuleSettingsProvider iModuleSettingsProvider
                                    = DYRouter.getInstance().navigation(IModuleSettingsProvider.class);
                            IModuleLiveProvider iModuleLiveProvider
                                    = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
                            JSONObject object = JSON.parseObject(result);
                            if (object != null) {
                                // Without an "h265" key, the H.265 setting is left as it is.
                                // reportLiveStat stores the H.265 support flag.
                                if (object.containsKey("h265")) {
                                    String h265Enable = object.getString("h265");
                                    if (iModuleLiveProvider != null) {
                                        iModuleLiveProvider.reportLiveStat(h265Enable);
                                    }
                                }
                                String openHardDecode = object.getString("black_switch");
                                // A missing "in_black" counts as "0", meaning not listed.
                                String inHardDecode = object.containsKey("in_black")
                                        ? object.getString("in_black") : "0";

                                // Only applied when the settings module exists and
                                // isDecodePreference is false. black_switch "1" with in_black "0"
                                // sets hard decoding on; "1" with any other in_black sets it off;
                                // any other black_switch, including a missing one, sets it on.
                                if (iModuleSettingsProvider != null
                                        && !iModuleSettingsProvider.isDecodePreference()) {
                                    if (TextUtils.equals(openHardDecode, "1")) {
                                        if (TextUtils.equals(inHardDecode, "0")) {
                                            iModuleSettingsProvider.setHardDecode(true);
                                        } else {
                                            iModuleSettingsProvider.setHardDecode(false);
                                        }
                                    } else {
                                        iModuleSettingsProvider.setHardDecode(true);
                                    }
                                }
                            } else if (iModuleLiveProvider != null) {
                                iModuleLiveProvider.reportLiveStat("0");
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg, Throwable th) {
                    }
                });
    }
}
