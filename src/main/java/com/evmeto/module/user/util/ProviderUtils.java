/*
 * Reads captcha requirements from the app's start configuration and opens the service and privacy
 * agreement pages, using providers looked up through DYRouter on each call.
 */
package com.evmeto.module.user.util;

import android.app.Activity;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.model.StartConfigBean;
import com.evmeto.module.base.provider.IModuleAppProvider;
import com.evmeto.module.base.provider.IModuleWebProvider;
import com.evmeto.module.base.util.CommonUtils;

public class ProviderUtils {

    public static boolean isMainlandCaptchaRequired(boolean defaultValue) {
        IModuleAppProvider appProvider = DYRouter.getInstance().navigation(IModuleAppProvider.class);
        StartConfigBean configBean = appProvider.getStartConfig();
        // defaultValue is used only when the config or its captchaType is missing. Once they are
        // present, the result is true only for "2", so a null or different mainlandCaptchaType
        // gives false, not the default.
        if (configBean != null && configBean.captchaType != null) {
            return "2".equals(configBean.captchaType.mainlandCaptchaType);
        } else {
            return defaultValue;
        }
    }

    public static boolean isForeignCaptchaRequired(boolean defaultValue) {
        IModuleAppProvider appProvider = DYRouter.getInstance().navigation(IModuleAppProvider.class);
        StartConfigBean configBean = appProvider.getStartConfig();
        // Same rule as the mainland check, applied to foreignCaptchaType.
        if (configBean != null && configBean.captchaType != null) {
            return "2".equals(configBean.captchaType.foreignCaptchaType);
        } else {
            return defaultValue;
        }
    }

    /**
     * 服务协议
     */
    public static void openServiceAgreement(Activity activity) {
        IModuleWebProvider provider = DYRouter.getInstance().navigation(IModuleWebProvider.class);
        // When no web provider is registered, the agreement is silently not opened;
        // openPrivacyAgreement behaves the same way.
        if (provider != null) {
            provider.openWeb(activity, CommonUtils.getRegisterProtocolUrl(), true);
        }
    }

    /**
     * 隐私协议
     */
    public static void openPrivacyAgreement(Activity activity) {
        IModuleWebProvider provider = DYRouter.getInstance().navigation(IModuleWebProvider.class);
        if (provider != null) {
            provider.openWeb(activity, CommonUtils.getPrivacyProtocolUrl(), true);
        }
    }

}
