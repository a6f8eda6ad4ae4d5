/*
 * Returns the logged-in user's id from the router's user provider, or "0" when no provider is
 * registered or nobody is logged in.
 */
package com.evmeto.liveplayer.utils;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleUserProvider;

public class PlayerProviderUtil {
    public static String getCurrentUserId() {
        String result = "0";
        IModuleUserProvider iModuleUserProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        if (iModuleUserProvider != null && iModuleUserProvider.isLogin()) {
            result = iModuleUserProvider.getUserInfo().userId;
        }
        return result;
    }
}
