/*
 * Gives other modules access to app-level state and screens through IModuleAppProvider, and the
 * Route annotation registers it with the router. Each method is a thin delegate. Getters read the
 * StartConfigManager, AppStateHolder or AppSettings singletons or the app_config ConfigStore,
 * while the action methods start an activity or clear the splash cache. isDebugMode and
 * refreshConfig share the already_get_channel_reward flag, so isDebugMode returns false until
 * something such as refreshConfig stores true.
 */
package com.evmeto.rush;

import app.startup.AppStateHolder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evmeto.lib.dyrouter.annotation.Route;
import com.evmeto.module.base.model.ChannelRecommend;
import com.evmeto.module.base.model.StartConfigBean;
import com.evmeto.module.base.provider.IModuleAppProvider;
import com.evmeto.rush.home.MainActivity;
import com.evmeto.rush.setting.activity.SetupActivity;
import com.evmeto.rush.splash.launcher.DYLauncherActivity;

import appconfig.StartConfigManager;
import store.ConfigStore;
import app.splash.SplashCache;
import settings.AppSettings;

@Route
public class DYAppProvider implements IModuleAppProvider {

    @Override
    public StartConfigBean getStartConfig() {
        return StartConfigManager.getInstance().getStartConfig();
    }

    @Override
    public boolean isDebugMode() {
        return new ConfigStore("app_config").getBoolean("already_get_channel_reward", false);
    }

    @Override
    public String getAppVersion() {
        return DYLauncherActivity.class.getName();
    }

    @Override
    public boolean isNightMode() {
        return StartConfigManager.getInstance().isConfigLoaded();
    }

    @Override
    public boolean isPrivacyAgreed() {
        return AppStateHolder.getInstance().inBackground;
    }

    @Override
    public boolean isUpgradeRequired() {
        return StartConfigManager.getInstance().isHttpDnsEnabled();
    }

    @Override
    public boolean isReady() {
        return AppSettings.getInstance().isHardDecode();
    }

    @Override
    public void openPrivacyPolicy(Activity activity) {
        MainActivity.launchMoney(activity);
    }

    @Override
    public void clearCache() {
        SplashCache.getInstance().clearCache();
    }

    @Override
    public void initSdk(Context context) {
        SetupActivity.start(context);
    }

    @Override
    public void preloadData(Context context) {
        // A null context is ignored instead of throwing.
        if(context == null) {
            return;
        }
        Intent intent = new Intent(context, DYLauncherActivity.class);
        // setFlags replaces any flags already on the new intent. NEW_TASK is needed only when the
        // context is not an Activity.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public boolean isTeenagerMode() {
        return AppStateHolder.getInstance().ready;
    }

    @Override
    public ChannelRecommend getRecommendChannel() {
        return AppStateHolder.getInstance().channelRecommend;
    }

    @Override
    public void refreshConfig() {
        new ConfigStore("app_config").putBoolean("already_get_channel_reward", true);
    }

    @Override
    public Float getFontScale() {
        // Returns a boxed Float, which getApmReportRate unboxes into a primitive float.
        return AppSettings.getInstance().getPointRand();
    }

    @Override
    public float getApmReportRate() {
        // The APM sampling rate is the stored point rand that getFontScale returns.
        return getFontScale();
    }
}
