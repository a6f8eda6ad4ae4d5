/*
 * Starts the ad SDK and connects it to the app's user, live and web modules. initialize first
 * registers a RouteCallback with RouteRegistry and then calls AdManager.init with a UserSession.
 * Both are anonymous objects that capture the Application and use it as the context for
 * navigation. Methods that need a module look up its provider through DYRouter on every call. When
 * the provider is absent they do nothing or return a default, such as "" for the token or "0" for
 * the uid. Several UserSession methods have empty bodies or return fixed values.
 */
package appinit;

import android.app.Activity;
import android.app.Application;

import com.evmeto.R;
import com.evmeto.init.common.app.AppInit;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleLiveProvider;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.base.provider.IModuleWebProvider;
import com.evmeto.module.webview.H5WebActivity;

import app.ad.manager.AdManager;
import app.startup3.ApplicationInitializer;
import app.ui.ActivityStackManager;
import app.util.ResourceUtils;
import callbacks2.UserSession;
import routing.RouteRegistry;
import routecallback.RouteCallback;

/**
 * 广告SDK初始化器
 * 负责初始化广告SDK并配置相关回调
 */
@AppInit(initKey = "adSdk_init")
public class AdSdkInitializer implements ApplicationInitializer {
    /**
     * 初始化广告SDK
     * @param application 应用实例
     */
    @Override
    public void initialize(Application application) {
        // The route callback is registered before AdManager.init, so it is already in place when
        // the ad SDK starts and may route.
        RouteRegistry.register(createWebCallback(application));
        AdManager.init("android_ts", application, createAdCallback(application));
    }
    
    /**
     * 创建广告回调
     * @param application 应用实例
     * @return 用户会话接口实现
     */
    private UserSession createAdCallback(Application application) {
        // Every method reads state live at call time, so login changes after startup are reflected
        // without recreating this object.
        return new UserSession() {
            @Override
            public void saveCredentials(String url, String title, String additionalInfo) {
                // Opens the url as a web page with the given title; additionalInfo is not used.
                IModuleWebProvider webProvider = DYRouter.getInstance().navigation(IModuleWebProvider.class);
                if (webProvider != null) {
                    webProvider.openWebWithTitle(application, title, url, true);
                }
            }

            @Override
            public String getToken() {
                String sb;
                // Returns "" when the user module is missing or the user is logged out, and the
                // module's token otherwise.
                IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
                if (userProvider == null || !userProvider.isLoggedIn()) {
                    sb = "";
                } else {
                    sb = userProvider.getToken();
                }
                return sb;
            }

            @Override
            public String getNickname() {
                // The value comes from the app_name string resource, not from the logged-in user.
                return ResourceUtils.getString(R.string.app_name);
            }

            @Override
            public void setSession(String roomId) {
                // Open live screens are closed before the room opens, and the source argument is
                // passed as "".
                ActivityStackManager.getInstance().finishLiveActivities();
                IModuleLiveProvider liveProvider = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
                if (liveProvider != null) {
                    liveProvider.enterLiveRoomWithSource(application, roomId, "");
                }
            }

            @Override
            public boolean isVip() {
                // Returns true only for a logged-in user. Otherwise it starts the login flow from
                // the top activity, if one exists, and still returns false for this call.
                IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
                if (userProvider != null) {
                    if (userProvider.isLoggedIn()) {
                        return true;
                    }
                    Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
                    if (topActivity != null) {
                        userProvider.login(topActivity);
                    }
                }
                return false;
            }

            @Override
            public boolean hasPermission(String permission) {
                return false;
            }

            @Override
            public void logout() {
            }

            @Override
            public String getUid() {
                String uid;
                IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
                if (userProvider == null || !userProvider.isLoggedIn()) {
                    // Uses "0" as the uid when there is no user module or no login, and the
                    // provider's userId otherwise.
                    uid = "0";
                } else {
                    uid = userProvider.getUserInfo().userId;
                }
                return uid;
            }

            @Override
            public void setAvatar(String categoryId) {
                // Closes open live screens, then opens the live category with the given id.
                ActivityStackManager.getInstance().finishLiveActivities();
                IModuleLiveProvider liveProvider = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
                if (liveProvider != null) {
                    liveProvider.openLiveCategory(application, categoryId);
                }
            }

            @Override
            public void saveAccount(String url, String title, String additionalInfo, String extra) {
                // Does the same as saveCredentials: only url and title are used, and
                // additionalInfo and extra are ignored.
                IModuleWebProvider webProvider = DYRouter.getInstance().navigation(IModuleWebProvider.class);
                if (webProvider != null) {
                    webProvider.openWebWithTitle(application, title, url, true);
                }
            }

            @Override
            public boolean isLogin() {
                return false;
            }

            @Override
            public void setNickname(String nickname) {
            }

            @Override
            public void setAvatarUrl(String url, String thumbnailUrl) {
            }

            @Override
            public void updateProfile(String nickname, String avatarUrl, String signature) {
            }

            @Override
            public int getLoginType() {
                return 2000;
            }

            @Override
            public void setPrivacyAccepted(String type, boolean accepted) {
            }

            @Override
            public void setToken(String token) {
                // Closes open live screens, then passes the given string as the room id to
                // openLiveRecord.
                ActivityStackManager.getInstance().finishLiveActivities();
                IModuleLiveProvider liveProvider = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
                if (liveProvider != null) {
                    liveProvider.openLiveRecord(application, token);
                }
            }

            @Override
            public void setUserInfo(String nickname, String avatarUrl) {
            }

            @Override
            public void clear() {
            }

            @Override
            public void setAccountType(String accountType) {
            }

            @Override
            public void setEmail(String email) {
            }

            @Override
            public void setPhone(String phoneNumber) {
            }

            @Override
            public void saveLoginInfo(String token, String uid, String nickname, String avatarUrl, String accountType, String additionalInfo) {
            }
        };
    }
    
    /**
     * 创建Web路由回调
     * @param application 应用实例
     * @return 路由回调接口实现
     */
    private RouteCallback createWebCallback(Application application) {
        // Routes that arrive through RouteRegistry go to the live and web modules, again looked up
        // per call.
        return new RouteCallback() {
            @Override
            public void enterLiveRoom(String roomId, String source) {
                IModuleLiveProvider liveProvider = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
                if (liveProvider != null) {
                    // Unlike UserSession.setSession, this passes the caller's source through and
                    // does not close open live screens first.
                    liveProvider.enterLiveRoomWithSource(application, roomId, source);
                }
            }

            @Override
            public void openLiveCategory(String categoryId, String source) {
                IModuleLiveProvider liveProvider = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
                if (liveProvider != null) {
                    // The source argument is dropped because openLiveCategory takes only the
                    // category id.
                    liveProvider.openLiveCategory(application, categoryId);
                }
            }

            @Override
            public void openH5Page(String url) {
                // Starts H5WebActivity directly with an empty title, so this route does not depend
                // on the web provider being registered.
                H5WebActivity.startWebPageWithAutoTitle(application, "", url, true);
            }

            @Override
            public void openLiveRecord(String roomId) {
                IModuleLiveProvider liveProvider = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
                if (liveProvider != null) {
                    liveProvider.openLiveRecord(application, roomId);
                }
            }

            @Override
            public void openWebPage(String url) {
                IModuleWebProvider webProvider = DYRouter.getInstance().navigation(IModuleWebProvider.class);
                if (webProvider != null) {
                    // The web provider first rewrites the url, and the rewritten url is then
                    // opened with a null title.
                    String shareUrl = webProvider.buildWebUrl(url, true);
                    String title = null;
                    webProvider.openWebWithTitle(application, title, shareUrl, true);
                }
            }
        };
    }
}
