/*
 * Implements the user-module provider that other modules reach through the router, mostly by
 * reading and writing the user kept by the UserManager singleton. Most query methods read one
 * field of UserManager's UserInfo, and many later methods only forward to earlier ones. Login and
 * binding entry points start activities, either directly or through the LoginLauncher built in
 * navigateToPage. Token checks create a fresh TokenRefresher on each call and map its three
 * outcomes onto the caller's callback. openBindPhone revokes third-party authorization, rebinds
 * push, requests a server logout, then clears local state and dispatches a LogoutEvent.
 */
package com.evmeto.module.user;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evmeto.lib.dyrouter.annotation.Route;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.model.OffsideLoginBean;
import com.evmeto.module.base.model.UserInfo;
import com.evmeto.module.base.provider.IModulePushProvider;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.base.provider.callback.TokenCheckCallback;
import com.evmeto.module.user.account.AccountDetailActivity;
import com.evmeto.module.user.bean.AvatarBean;
import com.evmeto.module.user.bean.UserBean;
import com.evmeto.module.user.info.activity.MobileBindActivity;
import com.evmeto.module.user.login.LoginActivity;
import com.evmeto.module.user.login.controller.ThirdLoginProcessor;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import app.context.AppConfig;
import bus.EventDispatcher;
import callbacks.ActionListener;
import app.config.ApiConfig;
import app.config.ServiceFactory;
import user.dialog.BindMobileConfirmDialog;
import user.offside.LoginLauncher;
import user.offside.OffsideVerifyDialog;
import user.session.AccountApi;
import user.session.TokenRefresher;
import user.session.UserCache;
import user.session.UserManager;

import event.LogoutEvent;

import java.util.Map;

import androidx.fragment.app.FragmentManager;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import subscriber.ApiSubscriber;
import subscriber.SimpleSubscriber;

/**
 * 描述    ：用户数据
 */
@Route
public class DYUserProvider implements IModuleUserProvider {

    /**
     * Returns the same value as getToken, the token held by UserManager, not a separate id field.
     */
    @Override
    public String getUid() {
        return UserManager.getInstance().getToken();
    }

    @Override
    public String getToken() {
        return UserManager.getInstance().getToken();
    }

    @Override
    public void openAccountSetting(Activity activity) {
        activity.startActivity(new Intent(activity, AccountDetailActivity.class));
    }

    @Override
    public UserInfo getUserInfo() {
        return UserManager.getInstance().getUserInfo();
    }

    /**
     * Reads the bizType field of the stored UserInfo, with no null check, so getUserInfo must
     * return an object here.
     */
    @Override
    public String getNickname() {
        return UserManager.getInstance().getUserInfo().bizType;
    }

    /**
     * Reports the isLogin flag of the stored UserInfo; isLogin and isLoggedIn both forward to this
     * method.
     */
    @Override
    public boolean isVip() {
        return UserManager.getInstance().getUserInfo().isLogin;
    }

    /**
     * Empty body, so the given nickname is not stored anywhere.
     */
    @Override
    public void setNickname(String nickname) {

    }

    @Override
    public void saveUserIcon(String url) {
        // Kept as all three sizes of the stored user's avatar, as a fetched profile keeps it.
        UserManager userManager = UserManager.getInstance();
        String userJson = userManager.store.getString(UserManager.USER_INFO_KEY);
        // Nothing is written when the url is empty or no user JSON has been stored yet, so setting
        // an icon cannot create a user record by itself.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(userJson)) return;
        // Rebuilds the full bean from the stored JSON, then replaces any earlier avatar with a new
        // AvatarBean; for example url "a.png" becomes small, middle and big alike.
        UserBean userBean = JSON.parseObject(userJson, UserBean.class);
        userBean.avatar = new AvatarBean();
        userBean.avatar.small = userBean.avatar.middle = userBean.avatar.big = url;
        userManager.saveUser(userBean);
    }

    @Override
    public boolean isBindPhone() {
        return UserManager.getInstance().getUserInfo().isBindMobile;
    }

    @Override
    public void updateUserJson(JSONObject json) {
        UserManager.getInstance().mergeUserInfo(json);
    }

    @Override
    public boolean isIdentityVerified() {
        // Only the status string "2" counts as verified; TextUtils.equals treats null as unequal,
        // so null, "0" or "1" all give false.
        String status = UserManager.getInstance().getUserInfo().identStatus;
        return TextUtils.equals(status, "2");
    }

    /**
     * 反绑定绑定登录授权
     */
    private void unbindThirdPartyShare(Activity activity) {
        // Reads the platform code saved under key_login_share_media; an empty value means there is
        // no third-party authorization to revoke.
        String shareMedia = new UserCache().getString("key_login_share_media");
        if (TextUtils.isEmpty(shareMedia)) {
            return;
        }
        // The stored code is compared with each ThirdParty's php code; QQ, WEIXIN and WEIBO (as
        // SINA) are the only matches, and any other code leaves platform null and returns.
        SHARE_MEDIA platform = null;
        if (ThirdLoginProcessor.ThirdParty.QQ.getPhpCode().equals(shareMedia)) {
            platform = SHARE_MEDIA.QQ;
        } else if (ThirdLoginProcessor.ThirdParty.WEIXIN.getPhpCode().equals(shareMedia)) {
            platform = SHARE_MEDIA.WEIXIN;
        } else if (ThirdLoginProcessor.ThirdParty.WEIBO.getPhpCode().equals(shareMedia)) {
            platform = SHARE_MEDIA.SINA;
        }
        if (platform == null) {
            return;
        }
        // deleteOauth reports through the listener, which only logs each outcome, so the caller
        // continues without waiting and a failed revocation is not surfaced.
        UMShareAPI.get(activity).deleteOauth(activity, platform,
                                             new UMAuthListener() {
                                                 @Override
                                                 public void onStart(SHARE_MEDIA share_media) {
                                                     Log.i("UMeng", "onStart");
                                                 }

                                                 @Override
                                                 public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                                                     Log.i("UMeng", "onComplete");
                                                 }

                                                 @Override
                                                 public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                                                     Log.i("UMeng", "onError");
                                                 }

                                                 @Override
                                                 public void onCancel(SHARE_MEDIA share_media, int i) {
                                                     Log.i("UMeng", "onCancel");
                                                 }
                                             }
        );
    }

    @Override
    public void fetchUserId(final Subscriber<String> resultSubscriber) {

        // Fetches member info with the current token; unlike the logout call in openBindPhone, no
        // subscribeOn or observeOn is applied here.
        AccountApi api = ServiceFactory.createService(AccountApi.class);
        api.getMemberInfo(ApiConfig.API_V3_URL, UserManager.getInstance().getUserInfo().token)
           .subscribe(new ApiSubscriber<UserBean>() {
                          @Override
                          public void onNext(UserBean bean) {
                              // A successful fetch replaces the stored user before the caller
                              // receives a fixed success message.
                              UserManager.getInstance().saveUser(bean);
                              resultSubscriber.onNext("用户信息更新成功");
                          }

                          @Override
                          public void onError(int errorCode, String rawData, String message) {
                              // Errors reach the caller as onError(null), so the error code, raw
                              // data and message are dropped.
                              resultSubscriber.onError(null);
                          }
                      }
           );
    }

    @Override
    public void logout() {
        // Only local state is cleared here; no server logout request and no LogoutEvent, unlike
        // openBindPhone.
        UserManager.getInstance().clear();
    }

    @Override
    public void setLoginState(boolean isLogin) {
        UserManager.getInstance().setLoginFlag(isLogin);
    }

    @Override
    public void openUserCenter(@NonNull Activity context) {
        // Opens login with empty source strings, request code 0 and no jump; login and
        // loginWithType both route through here.
        navigateToPage(context, "", "", 0, false);
    }

    @Override
    public void openBindPhone(Activity context) {
        // Runs a logout sequence: revoke third-party authorization, rebind the push alias, request
        // server logout, then clear local state.
        unbindThirdPartyShare(context);
        // The push provider is optional; when the router returns null, alias binding and push
        // registration are skipped. The alias is the userId under type "dy_uid".
        IModulePushProvider service = DYRouter.getInstance().navigation(IModulePushProvider.class);
        if (service != null) {
            service.bindPushAlias(UserManager.getInstance().getUserInfo().userId, "dy_uid");
            service.registerPush();
        }

        AccountApi api = ServiceFactory.createService(AccountApi.class);
        // The long token is read while the request is built, which happens before the local clear
        // below runs. Both subscriber callbacks are empty, so the server result is ignored.
        api.logout(ApiConfig.PASSPORT_URL, UserManager.getInstance().getUserInfo().longToken,
                   ApiConfig.APP_ID
        )
           .subscribeOn(Schedulers.io())
           .observeOn(AndroidSchedulers.mainThread())
           .subscribe(new SimpleSubscriber<String>() {
               @Override
               public void onError(int code, String msg, Throwable throwable) {
               }

               @Override
               public void onNext(String bean) {
               }
           });

        // Local clearing and the LogoutEvent happen at once, without waiting for the server
        // response.
        UserManager.getInstance().clear();
        EventDispatcher.getInstance().dispatch(new LogoutEvent());
    }

    @Override
    public void openUserPage(Activity context, String fromActivityName, String fac) {
        // The keys fromActivityName and fac carry the caller's values to LoginActivity unchanged.
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("fromActivityName", fromActivityName);
        intent.putExtra("fac", fac);
        context.startActivity(intent);
    }

    @Override
    public void loginWithAccount(Activity context, String fromPage, String from) {
        // Passes needJump true with request code 0, while loginWithAccountForResult passes the
        // caller's code with needJump false.
        navigateToPage(context, fromPage, from, 0, true);
    }

    @Override
    public void loginWithAccountForResult(Activity context, String fromPage, String from, int requestCode) {
        navigateToPage(context, fromPage, from, requestCode, false);
    }

    /**
     * The login entry points meet here; the LoginLauncher builder collects the values and launch()
     * starts the login screen.
     */
    public void navigateToPage(Activity context, String fromPage, String from, int requestCode, boolean isNeedJump) {
        // the remaining launcher parameters are left unset
        String[] extras = new String[5];
        // A new String[5] holds only nulls, so each of the five extras receives null.
        LoginLauncher.newBuilder(context)
                     .fromPage(fromPage)
                     .from(from)
                     .needJump(isNeedJump)
                     .firstExtra(extras[0])
                     .secondExtra(extras[1])
                     .thirdExtra(extras[2])
                     .fourthExtra(extras[3])
                     .fifthExtra(extras[4])
                     .requestCode(requestCode)
                     .launch();
    }

    @Override
    public void showLoginDialog(FragmentManager fm, String title, String des, View.OnClickListener listener) {
        // Any exception from showing the dialog is swallowed; the stack trace is printed only when
        // AppConfig.debug is set. The dialog gets 0 as its fourth argument.
        try {
            BindMobileConfirmDialog dialog = new BindMobileConfirmDialog();
            dialog.show(fm, title, des, 0, listener);
        } catch (Exception e) {
            if (AppConfig.debug) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean checkToken(int type, String serverTime, final TokenCheckCallback result) {
        // Maps the refresher's outcomes onto the callback: success to onTokenValid, a required
        // relogin to onTokenExpired, failure to onTokenInvalid with its text. A null callback is
        // allowed, and the returned flag comes straight from checkTokenExpiry.
        return new TokenRefresher().checkTokenExpiry(type, serverTime, toRefreshCallback(result));
    }

    /**
     * Refreshes the stored user's long token with TOKEN_TYPE_LONG, reporting through the same
     * outcome mapping as the other checkToken.
     */
    @Override
    public void checkToken(TokenCheckCallback result) {
        new TokenRefresher().refreshToken(TokenRefresher.TOKEN_TYPE_LONG,
                                          UserManager.getInstance().getUserInfo().longToken, toRefreshCallback(result));
    }

    /**
     * Wraps a callback that may be null; when result is null, every outcome is dropped.
     */
    private TokenRefresher.RefreshCallback toRefreshCallback(final TokenCheckCallback result) {
        return new TokenRefresher.RefreshCallback() {
            @Override
            public void onSuccess() {
                if (result != null) {
                    result.onTokenValid();
                }
            }

            @Override
            public void onRelogin() {
                if (result != null) {
                    result.onTokenExpired();
                }
            }

            @Override
            public void onFailure(String msg) {
                if (result != null) {
                    result.onTokenInvalid(msg);
                }
            }
        };
    }

    @Override
    public void addLoginCallback(final ActionListener loginCallback) {
        // Refreshes with the literal type 1 and the long token; outcomes map onto the listener as
        // success to onStart, relogin to onStop and failure to onMessage with its text.
        new TokenRefresher().refreshToken(1,
                                          UserManager.getInstance().getUserInfo().longToken, new TokenRefresher.RefreshCallback() {
                    @Override
                    public void onSuccess() {
                        if (loginCallback != null) {
                            loginCallback.onStart();
                        }
                    }

                    @Override
                    public void onRelogin() {
                        if (loginCallback != null) {
                            loginCallback.onStop();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        if (loginCallback != null) {
                            loginCallback.onMessage(msg);
                        }
                    }
                }
        );
    }

    /**
     * Starts mobile binding rather than the login screen; startBindPhone does the same.
     */
    @Override
    public void loginForResult(Activity activity, int requestCode) {
        startMobileBind(activity, requestCode);
    }

    @Override
    public void showOffsideLogin(Activity activity, OffsideLoginBean bean) {
        new OffsideVerifyDialog(activity, bean).show();
    }

    @Override
    public boolean isLogin() {
        return isVip();
    }

    @Override
    public boolean isLoggedIn() {
        return isVip();
    }

    @Override
    public void login(Activity activity) {
        openUserCenter(activity);
    }

    @Override
    public void loginWithType(Activity activity, int type) {
        openUserCenter(activity);
    }

    @Override
    public void loginOffside(Activity activity, OffsideLoginBean bean) {
        showOffsideLogin(activity, bean);
    }

    @Override
    public UserInfo getUserBean() {
        return getUserInfo();
    }

    @Override
    public boolean isAccountBound() {
        // isAccountBound and isPhoneBound both report mobile binding, while isNameBound reports
        // identity verification.
        return isBindPhone();
    }

    @Override
    public boolean isNameBound() {
        return isIdentityVerified();
    }

    @Override
    public boolean isPhoneBound() {
        return isBindPhone();
    }

    @Override
    public void setCertStatus(String status) {
        // Passes the status to UserManager.updateIdentStatus; isIdentityVerified then compares
        // identStatus with "2".
        UserManager.getInstance().updateIdentStatus(status);
    }

    @Override
    public void startBindPhone(Activity activity, int requestCode) {
        startMobileBind(activity, requestCode);
    }

    @Override
    public void startBindAccount(Activity activity, int requestCode) {
        // The certification activity is named by a class-name string, so a renamed or moved class
        // is only noticed when this runs.
        activity.startActivityForResult(new Intent().setClassName(activity,
                "com.evmeto.module.user.cert.activity.StartZmCertActivity"), requestCode);
    }

    /**
     * Empty body, so app-info initialization does nothing in this module.
     */
    @Override
    public void onAppInfoInit() {
    }

    private static void startMobileBind(Activity activity, int requestCode) {
        // Passes 0 as MobileBindActivity's second argument along with the caller's request code.
        MobileBindActivity.startForResult(activity, 0, requestCode);
    }
}
