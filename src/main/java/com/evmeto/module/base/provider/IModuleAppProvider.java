/*
 * Contract for app-wide services that other modules reach through the router: startup config,
 * version and upgrade checks, display modes, SDK setup, cache, preloading and privacy state.
 */
package com.evmeto.module.base.provider;

import android.app.Activity;
import android.content.Context;

import com.evmeto.lib.dyrouter.api.IDYProvider;
import com.evmeto.module.base.model.ChannelRecommend;
import com.evmeto.module.base.model.StartConfigBean;

public interface IModuleAppProvider extends IDYProvider {

    String PATH = "/IModuleAppProvider/Provider";

    StartConfigBean getStartConfig();

    void refreshConfig();

    String getAppVersion();

    boolean isUpgradeRequired();

    boolean isNightMode();

    void initSdk(Context context);

    void clearCache();

    void preloadData(Context context);

    boolean isReady();

    boolean isTeenagerMode();

    void openPrivacyPolicy(Activity activity);

    /**
     * This returns a boxed Float, so unlike getApmReportRate it can return null, and unboxing a
     * null into a float throws NullPointerException.
     */
    Float getFontScale();

    boolean isDebugMode();

    float getApmReportRate();



    ChannelRecommend getRecommendChannel();

    boolean isPrivacyAgreed();


}
