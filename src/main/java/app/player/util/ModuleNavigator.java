/*
 * Forwards player-side requests to other modules through interface providers, resolved by DYRouter
 * navigation on every call with no caching. Settings reads and writes go to
 * IModuleSettingsProvider, and app state and config go to IModuleAppProvider. Free-flow actions go
 * to IModuleFreeFlowProvider, and web and login pages go to the web and user providers. Methods
 * that check the provider for null do nothing, or return null or false, when it cannot be
 * resolved; the others call the navigation result directly.
 */
package app.player.util;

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
import com.evmeto.module.liveplayer.R;


public class ModuleNavigator {
    public static void setSettingsFlag(boolean flag) {
        DYRouter.getInstance().navigation(IModuleSettingsProvider.class).setSettingsFlag(flag);
    }

    public static ChannelRecommend getChannelRecommend() {
        // Returns null when no app provider is resolved, so callers must handle a null
        // recommendation.
        IModuleAppProvider provider = DYRouter.getInstance().navigation(IModuleAppProvider.class);
        if (provider != null) {
            return provider.getRecommendChannel();
        }
        return null;
    }

    public static boolean isAppEnabled() {
        IModuleAppProvider provider = DYRouter.getInstance().navigation(IModuleAppProvider.class);
        return provider.isPrivacyAgreed();
    }

    public static boolean isAppReady() {
        IModuleAppProvider provider = DYRouter.getInstance().navigation(IModuleAppProvider.class);
        // True only when an app provider exists and reports debug mode; a missing provider yields
        // false.
        return provider != null && provider.isDebugMode();
    }

    public static boolean isSettingEnabled() {
        IModuleSettingsProvider provider = DYRouter.getInstance().navigation(IModuleSettingsProvider.class);
        return provider.isSettingEnabled();
    }

    public static boolean isSettingOn() {
        IModuleSettingsProvider provider = DYRouter.getInstance().navigation(IModuleSettingsProvider.class);
        return provider.isSettingOn();
    }

    public static boolean isSettingActive() {
        IModuleSettingsProvider provider = DYRouter.getInstance().navigation(IModuleSettingsProvider.class);
        return provider.isSettingActive();
    }

    public static boolean isSettingSet() {
        IModuleSettingsProvider provider = DYRouter.getInstance().navigation(IModuleSettingsProvider.class);
        return provider.isSettingSet();
    }

    public static void refreshFreeFlow() {
        // Refreshing means asking the free-flow provider to enable free flow; without a provider
        // the call does nothing.
        IModuleFreeFlowProvider provider = DYRouter.getInstance().navigation(IModuleFreeFlowProvider.class);
        if (provider != null) {
            provider.enableFreeFlow();
        }
    }

    public static void refreshAppData() {
        IModuleAppProvider provider = DYRouter.getInstance().navigation(IModuleAppProvider.class);
        if (provider != null) {
            provider.refreshConfig();
        }
    }

    public static void setSettingValue(boolean yuliuDecodeClose) {
        DYRouter.getInstance().navigation(IModuleSettingsProvider.class).setSettingValue(yuliuDecodeClose);
    }

    public static void openPrizePage(Activity activity) {
        // The page opens only for a logged-in user, as reported by the ModuleNavigator in
        // app.util2, a separate class with the same simple name. Otherwise nothing happens.
        if (app.util2.ModuleNavigator.isLogin()) {
            IModuleWebProvider provider = DYRouter.getInstance().navigation(IModuleWebProvider.class);
            if (provider != null) {
                // The URL comes from the web provider's buildWebUrl with "92" and true, and the
                // page title comes from the user_my_prize string.
                provider.openWeb(activity, provider.buildWebUrl("92", true), activity.getString(R.string.user_my_prize));
            }
        }
    }

    public static void initFreeFlow(Context context) {
        IModuleFreeFlowProvider provider = DYRouter.getInstance().navigation(IModuleFreeFlowProvider.class);
        if (provider != null) {
            // Although the method is named initFreeFlow, it opens the free-flow page through the
            // provider.
            provider.openFreeFlowPage(context);
        }
    }

    public static void loginOffside(Activity activity, OffsideLoginBean data) {
        IModuleUserProvider provider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        if (provider != null) {
            provider.showOffsideLogin(activity, data);
        }
    }
}
