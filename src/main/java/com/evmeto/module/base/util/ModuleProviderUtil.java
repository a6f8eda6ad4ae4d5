package com.evmeto.module.base.util;

import android.app.Activity;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleUserProvider;

/** Shortcuts to the router's providers. */
public class ModuleProviderUtil {

    /** The logged-in user's token (the provider gives it as getUid), "" when nobody is logged in. */
    public static String getUserToken() {
        IModuleUserProvider provider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        return provider == null || provider.getUid() == null ? "" : provider.getUid();
    }

    /** The token the money APIs send: the same session token as {@link #getUserToken()}. */
    public static String getToken() {
        return getUserToken();
    }

    public static boolean isLogin() {
        IModuleUserProvider provider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        return provider != null && provider.isLogin();
    }

    /** Opens the login screen. */
    public static void toLogin(Activity activity) {
        IModuleUserProvider provider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        if (provider != null) {
            provider.login(activity);
        }
    }
}
