/*
 * Wraps calls from the live player into other app modules, looking each provider up on demand from
 * DYRouter by its interface. Nothing is cached, so every method asks the router again. Some
 * wrappers fall back to null, false or doing nothing when no provider is found. isAppEnabled and
 * the settings wrappers call the provider directly, so those modules must be registered.
 */
package com.evmeto.module.liveplayer.util;

import android.app.Activity;
import android.content.Context;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.model.ChannelRecommend;
import com.evmeto.module.base.model.OffsideLoginBean;
import com.evmeto.module.base.provider.IModuleAppProvider;
import com.evmeto.module.base.provider.IModuleFreeFlowProvider;
import com.evmeto.module.base.provider.IModuleSettingsProvider;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.base.provider.IModuleWebProvider;
import com.evmeto.module.base.util.ModuleProviderUtil;
import com.evmeto.module.liveplayer.R;

/**
 * 提供者工具类
 */
public class ProviderUtil {

    // ---------------------------------APP模块提供者---------------------------------
    public static boolean isAppEnabled() {
        IModuleAppProvider provider = DYRouter.getInstance().navigation(IModuleAppProvider.class);
        return provider.isAppEnabled();
    }

    // ---------------------------------Setting模块提供者---------------------------------
    public static boolean isSettingEnabled() {
        // PlayerUtils reads this value: true there allows mobile-data playback and suppresses the
        // data warning.
        IModuleSettingsProvider provider = DYRouter.getInstance().navigation(IModuleSettingsProvider.class);
        return provider.isSettingEnabled();
    }

    public static boolean isSettingOn() {
        IModuleSettingsProvider provider = DYRouter.getInstance().navigation(IModuleSettingsProvider.class);
        return provider.isSettingOn();
    }

    public static void setAppOption(boolean isAll) {
        IModuleSettingsProvider provider = DYRouter.getInstance().navigation(IModuleSettingsProvider.class);
        provider.setAppOption(isAll);
    }

    // ---------------------------------App模块新提供者---------------------------------
    public static ChannelRecommend getRecommendChannel() {
        IModuleAppProvider provider = DYRouter.getInstance().navigation(IModuleAppProvider.class);
        // A missing app provider yields null, so callers must handle a null channel.
        if (null != provider) {
            return provider.getRecommendChannel();
        } else {
            return null;
        }
    }

    public static void refreshApp() {
        IModuleAppProvider provider = DYRouter.getInstance().navigation(IModuleAppProvider.class);
        if (null != provider) {
            provider.refreshApp();
        }
    }

    public static boolean isAppLoggedIn() {
        IModuleAppProvider provider = DYRouter.getInstance().navigation(IModuleAppProvider.class);
        if (null != provider) {
            return provider.isAppLoggedIn();
        } else {
            // With no provider, the user is treated as logged out.
            return false;
        }
    }

    public static void openPrizePage(Activity context) {
        // Uses the base module's login check rather than isAppLoggedIn; when the user is logged
        // out, or no web provider exists, nothing opens.
        if (ModuleProviderUtil.isLoggedIn()) {
            IModuleWebProvider provider = DYRouter.getInstance().navigation(IModuleWebProvider.class);
            if (null != provider) {
                // The URL is built by the web provider from a fixed page key, and the page title
                // comes from the user_my_prize string.
                provider.openWebPage(context, provider.getWebUrl("92", true), context.getString(R.string.user_my_prize));
            }
        }
    }

    public static boolean isSettingFlag() {
        IModuleSettingsProvider provider = DYRouter.getInstance().navigation(IModuleSettingsProvider.class);
        return provider.isSettingFlag();
    }

    public static boolean isSettingAccess() {
        IModuleSettingsProvider provider = DYRouter.getInstance().navigation(IModuleSettingsProvider.class);
        return provider.isSettingAccess();
    }

    public static void setSettingFlag(boolean access) {
        IModuleSettingsProvider provider = DYRouter.getInstance().navigation(IModuleSettingsProvider.class);
        provider.setSettingFlag(access);
    }

    public static void startFreeFlow(Context context) {
        IModuleFreeFlowProvider provider = DYRouter.getInstance().navigation(IModuleFreeFlowProvider.class);
        // Free-flow start and stop do nothing when no free-flow module is registered.
        if (provider != null) {
            provider.startFreeFlow(context);
        }
    }

    public static void stopFreeFlow() {
        IModuleFreeFlowProvider provider = DYRouter.getInstance().navigation(IModuleFreeFlowProvider.class);
        if (provider != null) {
            provider.stopFreeFlow();
        }
    }

    public static void loginOffside(Activity activity, OffsideLoginBean offsideLoginBean) {
        IModuleUserProvider provider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        // The offside login is forwarded only when a user provider exists; otherwise the call is
        // dropped.
        if (provider != null) {
            provider.loginOffside(activity, offsideLoginBean);
        }
    }
}
