/*
 * Account contract shared with other modules. It covers login flows (some for a result, some from
 * an OffsideLoginBean), logout, token checks, uid and token access, profile and binding state, and
 * account screens. It declares pairs that look alike, such as isLoggedIn and isLogin, getUserInfo
 * and getUserBean, and showOffsideLogin and loginOffside. Only an implementation decides how the
 * two members of each pair relate.
 */
package com.evmeto.module.base.provider;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.evmeto.lib.dyrouter.api.IDYProvider;
import com.evmeto.module.base.model.OffsideLoginBean;
import com.evmeto.module.base.model.UserInfo;

import androidx.fragment.app.FragmentManager;

import callbacks.ActionListener;

import com.evmeto.module.base.provider.callback.TokenCheckCallback;

import rx.Subscriber;

public interface IModuleUserProvider extends IDYProvider {

    String PATH = "/IModuleUserProvider/Provider";

    void loginForResult(Activity activity, int requestCode);


    void showOffsideLogin(Activity activity, OffsideLoginBean bean);

    void loginWithAccount(Activity activity, String phone, String pwd);

    void loginWithAccountForResult(Activity activity, String phone, String pwd, int requestCode);

    void logout();

    void updateUserJson(JSONObject jsonObject);

    /**
     * The final on this parameter binds nothing for implementations. The uid arrives through the
     * Subscriber, not as a return value.
     */
    void fetchUserId(final Subscriber<String> subscriber);

    void addLoginCallback(ActionListener actionListener);

    void showLoginDialog(FragmentManager manager,String tag, String anchorNickName, View.OnClickListener listener);

    /**
     * Checks the stored token against the server time (seconds) and refreshes it when it is
     * about to expire; false when nothing needed doing, so the callback will not be called.
     */
    boolean checkToken(int tokenType, String serverTime, TokenCheckCallback callback);

    /**
     * Refreshes the stored token with the long token; the callback may be null.
     */
    void checkToken(TokenCheckCallback callback);

    String getUid();

    String getToken();

    void openUserPage(Activity activity, String rid, String from);

    void openUserCenter(@NonNull Activity context);

    boolean isVip();

    void openBindPhone(Activity activity);

    void openAccountSetting(Activity activity);

    UserInfo getUserInfo();

    String getNickname();

    void setNickname(String name);

    void saveUserIcon(String url);

    boolean isLoggedIn();

    /**
     * This is the only login-state setter here. The interface stores nothing, so the
     * implementation decides which of isLoggedIn or isLogin reflects it.
     */
    void setLoginState(boolean isLogin);


    boolean isBindPhone();

    boolean isLogin();

    /**
     * Opens the login screen.
     */
    void login(Activity activity);

    void loginWithType(Activity activity, int type);

    void loginOffside(Activity activity, OffsideLoginBean bean);

    UserInfo getUserBean();

    boolean isAccountBound();

    boolean isIdentityVerified();

    boolean isNameBound();

    boolean isPhoneBound();

    void setCertStatus(String status);

    void startBindPhone(Activity activity, int requestCode);

    void startBindAccount(Activity activity, int requestCode);

    void onAppInfoInit();
}
