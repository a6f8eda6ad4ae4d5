package com.evmeto.module.base.util;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleUserProvider;

/** Shortcuts to the router's providers. */
public class ModuleProviderUtil {

    /** The logged-in user's token (the provider gives it as getUid), "" when nobody is logged in. */
    public static String getUserToken() {
        IModuleUserProvider provider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        return provider == null || provider.getUid() == null ? "" : provider.getUid();
    }
}
