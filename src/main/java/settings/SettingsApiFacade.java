/*
 * Static helpers for the settings screen. Two open web pages through the router's web provider,
 * and four build SettingsApi requests with the API host and the current user's uid as token. The
 * request helpers only return an Observable, so nothing is sent until the caller subscribes.
 */
package settings;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.base.provider.IModuleWebProvider;
import com.evmeto.rush.setting.beans.RecAdSwitchBean;
import com.evmeto.rush.setting.beans.SettingsSwitchBean;

import app.config.ApiConfig;
import app.config.ServiceFactory;
import app.util2.PrivacyUrls;

import rx.Observable;

public class SettingsApiFacade {

    // 页面相关
    public static void openWebPage(Activity activity) {
        // When the router returns no web provider, no page opens and no error is raised.
        IModuleWebProvider webProvider = DYRouter.getInstance().navigation(IModuleWebProvider.class);
        if (webProvider != null) {
            webProvider.openWebPage(activity, PrivacyUrls.getPrivacyUrl(), true);
        }
    }

    public static void openSecondWebPage(Activity activity) {
        IModuleWebProvider webProvider = DYRouter.getInstance().navigation(IModuleWebProvider.class);
        if (webProvider != null) {
            webProvider.openWebPage(activity, PrivacyUrls.getRegisterUrl(), true);
        }
    }

    @Nullable
    public static Observable<RecAdSwitchBean> getRecAdConfig() {
        // The user provider is not null-checked, so if the router returns none, this throws
        // NullPointerException instead of returning null.
        IModuleUserProvider userInfoProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        return ServiceFactory.createService(SettingsApi.class).getRecAdConfig(ApiConfig.API_URL, userInfoProvider.getUid());
    }

    @Nullable
    public static Observable<String> setRecommendSwitch(boolean checked) {
        IModuleUserProvider userInfoProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        // The switch is sent as "1" when checked and "0" otherwise.
        return ServiceFactory.createService(SettingsApi.class).setRecommendSwitch(ApiConfig.API_URL, userInfoProvider.getUid(), checked ? "1" : "0");
    }

    @Nullable
    public static Observable<String> setAdConfig(boolean checked) {
        IModuleUserProvider userInfoProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        // The mapping is inverted here: checked sends "0" and unchecked sends "1" as adxConfig.
        return ServiceFactory.createService(SettingsApi.class).addAdConfig(ApiConfig.API_URL, userInfoProvider.getUid(), checked ? "0" : "1");
    }

    @Nullable
    public static Observable<SettingsSwitchBean> fetchSettingsSwitch() {
        IModuleUserProvider userInfoProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        // The same uid-as-token value, sent in the form body for this endpoint.
        return ServiceFactory.createService(SettingsApi.class).getSettingsSwitch(ApiConfig.API_URL, userInfoProvider.getUid());
    }

}
