/*
 * Reads captcha settings from the start configuration supplied by the app-module provider, and
 * opens two agreement pages through the web-module provider when one is registered.
 */
package account.web;

import android.app.Activity;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.model.StartConfigBean;
import com.evmeto.module.base.provider.IModuleAppProvider;
import com.evmeto.module.base.provider.IModuleWebProvider;

import app.util2.PrivacyUrls;

/**
 * H5相关
 */
public class AccountWebHelper {

    /**
     * 国外验证码
     */
    public static boolean isForeignCaptcha(boolean defaultValue) {
        StartConfigBean config = DYRouter.getInstance().navigation(IModuleAppProvider.class).getStartConfig();
        StartConfigBean.CaptchaType type;
        // The supplied default survives only when there is no start config or no captcha type
        // block; once the block is present, the answer is whether foreignCaptchaType equals "2",
        // so a null or "1" yields false even if the default was true.
        if (config != null && (type = config.captchaType) != null) {
            defaultValue = "2".equals(type.foreignCaptchaType);
        }
        return defaultValue;
    }

    /**
     * 国内验证码
     */
    public static boolean isMainlandCaptcha(boolean defaultValue) {
        StartConfigBean config = DYRouter.getInstance().navigation(IModuleAppProvider.class).getStartConfig();
        StartConfigBean.CaptchaType type;
        if (config != null && (type = config.captchaType) != null) {
            // Same rule, applied to mainlandCaptchaType.
            defaultValue = "2".equals(type.mainlandCaptchaType);
        }
        return defaultValue;
    }

    public static void openFirstAgreement(Activity activity) {
        IModuleWebProvider provider = DYRouter.getInstance().navigation(IModuleWebProvider.class);
        // With no registered web provider the call silently does nothing.
        if (provider != null) {
            provider.openWebPage(activity, PrivacyUrls.getPrivacyUrl(), true);
        }
    }

    public static void openSecondAgreement(Activity activity) {
        IModuleWebProvider provider = DYRouter.getInstance().navigation(IModuleWebProvider.class);
        if (provider != null) {
            provider.openWebPage(activity, PrivacyUrls.getRegisterUrl(), true);
        }
    }

}
