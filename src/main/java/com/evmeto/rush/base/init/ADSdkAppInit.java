/*
 * Registered with the init framework under adSdk_init; when run, it initialises two ad SDKs, each
 * with a callback that turns SDK requests into app navigation. Every navigation finds a module
 * provider through DYRouter and does nothing when that provider is absent. All screens are opened
 * on the Application captured at init. The second callback also answers identity queries, such as
 * user id, app key and channel, and turns some events into closing live activities before opening
 * a category or room.
 */
package com.evmeto.rush.base.init;

import android.app.Activity;
import android.app.Application;

import com.evmeto.init.common.app.AppInit;
import com.evmeto.init.common.app.IAppInit;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.utils.DYResUtils;
import com.evmeto.module.base.DYActivityManager;
import com.evmeto.module.base.provider.IModuleLiveProvider;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.base.provider.IModuleWebProvider;
import com.evmeto.module.webview.H5WebActivity;
import com.evmeto.rush.R;
import com.evmeto.sdk.rush.ad.AdSdk;
import com.evmeto.sdk.rush.ad.callback.AdInitCallback;

@AppInit(initKey = "adSdk_init")
public class ADSdkAppInit implements IAppInit {

    @Override
    public void init(final Application application) {
        // The rush ad SDK is initialized first, then the com.evmeto.sdk.ad SDK with the
        // "android_ts" key.
        AdSdk.init(createRushAdCallback(application));
        com.evmeto.sdk.ad.AdSdk.init("android_ts", application, createAdCallback(application));
    }

    /**
     * Builds the callback for the rush SDK. Each method maps one open request to a web page, a
     * room, a category or a second category.
     */
    private AdInitCallback createRushAdCallback(final Application application) {
        return new AdInitCallback() {
            @Override
            public void openH5(String roomUrl) {
                H5WebActivity.startWebPageWithAutoTitle(application, "", roomUrl, true);
            }

            @Override
            public void openRoom(String roomId, String cid2) {
                // The provider is looked up on each call, and a null result drops the request
                // silently.
                IModuleLiveProvider liveProvider = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
                if (liveProvider != null) {
                    liveProvider.startRoom(application, roomId);
                }
            }

            @Override
            public void openCategory(String cate2, String tag) {
                IModuleLiveProvider liveProvider = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
                if (liveProvider != null) {
                    // The category id and tag are passed to the live provider unchanged.
                    liveProvider.startCategory(application, cate2, tag);
                }
            }

            @Override
            public void openSecondCategory(String cid2) {
                IModuleLiveProvider liveProvider = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
                if (liveProvider != null) {
                    liveProvider.startSecondCategory(application, cid2);
                }
            }

            @Override
            public void openWebUrl(String url) {
                IModuleWebProvider provider = DYRouter.getInstance().navigation(IModuleWebProvider.class);
                if (provider != null) {
                    // The url is first passed through the provider's buildUrl with true, then
                    // opened with a null second argument.
                    provider.openWeb(application, null, provider.buildUrl(url, true), true);
                }

            }
        };
    }

    /**
     * Callback for the com.evmeto.sdk.ad SDK; methods with empty bodies ignore those events.
     */
    private com.evmeto.sdk.ad.callback.AdInitCallback createAdCallback(final Application application) {
        return new com.evmeto.sdk.ad.callback.AdInitCallback() {
            @Override
            public void onEvent(String action, String msg) {

            }

            @Override
            public void onEventWithExtra(String adId, String adName, String ext) {
                // onEventWithExtra and onAdClick both call openWeb with adId in the position where
                // openWebUrl passes the URL, and adName where that method passes null.
                IModuleWebProvider provider = DYRouter.getInstance().navigation(IModuleWebProvider.class);
                if (provider != null) {
                    provider.openWeb(application, adName, adId, true);
                }
            }

            @Override
            public void onAdReport(String adName, String adId, String ad_reserved, String action, String ad_type, String extra) {

            }

            @Override
            public void onAdClick(String adId, String adName, String extra, String ad_type) {
                IModuleWebProvider provider = DYRouter.getInstance().navigation(IModuleWebProvider.class);
                if (provider != null) {
                    provider.openWeb(application, adName, adId, true);
                }
            }

            @Override
            public String getUserId() {
                IModuleUserProvider moduleUserProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);

                // Returns an empty string, not null, when there is no user provider or nobody is
                // logged in.
                String uid = "";
                if (moduleUserProvider != null && moduleUserProvider.isLogin()) {
                    uid = moduleUserProvider.getUid();
                }

                return uid;
            }

            @Override
            public String getAppKey() {
                IModuleUserProvider moduleUserProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
                if (moduleUserProvider != null) {
                    // A logged-in user yields the user bean's userId. Otherwise, and when the
                    // provider is missing, the result is the string 0.
                    return moduleUserProvider.isLogin() ? moduleUserProvider.getUserBean().userId : "0";
                }

                return "0";
            }

            @Override
            public String getChannel() {
                // The channel reported to the SDK is the app_name string resource.
                return DYResUtils.getString2(R.string.app_name);
            }

            @Override
            public boolean isDebug() {
                // Returns true only for a logged-in user. Otherwise it asks the provider to start
                // login on the top activity, if there is one, and still returns false for this
                // call.
                IModuleUserProvider provider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
                if (provider != null) {
                    if (provider.isLogin()) {
                        return true;
                    }
                    Activity activity = DYActivityManager.getInstance().getTopActivity();
                    if (null != activity) {
                        provider.login(activity);
                    }
                }

                return false;
            }

            @Override
            public boolean isEnabled() {
                return false;
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onStartWithMsg(String des) {

            }

            @Override
            public void onLoadResult(String des) {
                // Finishes live activities first, then opens the category des with an empty tag.
                // When there is no live provider, only the finishing happens.
                DYActivityManager.getInstance().finishLiveActivities();
                IModuleLiveProvider liveProvider = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
                if (liveProvider != null) {
                    liveProvider.startCategory(application, des, "");
                }
            }

            @Override
            public void onLoadResultWithMsg(String des, String msg) {

            }

            @Override
            public void onLoadResultDetail(String des, String rid, String cid2) {

            }

            @Override
            public void onDestroy() {

            }

            @Override
            public void setUserId(String uid) {
                // Uses the same close-then-open pattern, here passing uid as the second-category
                // id.
                DYActivityManager.getInstance().finishLiveActivities();
                IModuleLiveProvider liveProvider = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
                if (liveProvider != null) {
                    liveProvider.startSecondCategory(application, uid);
                }
            }

            @Override
            public void setFlag(String adId, boolean flag) {

            }

            @Override
            public void setDeviceId(String deviceId) {

            }

            @Override
            public void setAppKey(String des) {

            }

            @Override
            public void setChannel(String des) {

            }

            @Override
            public boolean isBlocked(String adId) {
                return false;
            }

            @Override
            public int getCode() {
                // Returns the fixed value 2000 on every call.
                return 2000;
            }

            @Override
            public void onInitFailed(String roomUrl) {
                // Uses the same close-then-open pattern, passing roomUrl as the room id to
                // startRoom.
                DYActivityManager.getInstance().finishLiveActivities();
                IModuleLiveProvider liveProvider = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
                if (liveProvider != null) {
                    liveProvider.startRoom(application, roomUrl);
                }
            }
        };
    }
}
