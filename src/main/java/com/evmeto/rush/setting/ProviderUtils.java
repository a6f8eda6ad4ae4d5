/*
 * Opens the privacy and registration protocol pages. Each method looks up the web module provider
 * through DYRouter and passes it the matching URL from CommonUtils.
 */
package com.evmeto.rush.setting;

import android.app.Activity;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleWebProvider;
import com.evmeto.module.base.util.CommonUtils;

public class ProviderUtils {

    /**
     * 打开隐私权限。
     */
    public static void openPrivacyPage(Activity activity) {
        IModuleWebProvider iModuleWebProvider = DYRouter.getInstance().navigation(IModuleWebProvider.class);
        // If the router returns no provider, nothing is opened and no error is raised.
        if (iModuleWebProvider != null) {
            iModuleWebProvider.openWebPage(activity, CommonUtils.getPrivacyProtocolUrl(), true);
        }
    }

    public static void openAgreementPage(Activity activity) {
        IModuleWebProvider iModuleWebProvider = DYRouter.getInstance().navigation(IModuleWebProvider.class);
        if (iModuleWebProvider != null) {
            iModuleWebProvider.openWebPage(activity, CommonUtils.getRegisterProtocolUrl(), true);
        }
    }


}
