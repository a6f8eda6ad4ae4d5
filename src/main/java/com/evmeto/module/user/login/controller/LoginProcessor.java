/*
 * Runs the shared login chain: an SSO token reply is stored in UserInfoManager, then the user's
 * profile is fetched with that token and stored as well. SSOSubscriber and UserInfoSubscriber
 * drive the four subclass hooks in order: onTokenReceived, then either onUserInfoReceived or
 * onUserInfoFailed, while onSsoFailed ends the chain early.
 */
package com.evmeto.module.user.login.controller;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModulePushProvider;
import com.evmeto.module.user.ApiUser;
import com.evmeto.module.user.UserInfoManager;
import com.evmeto.module.user.bean.SsoTokenBean;
import com.evmeto.module.user.bean.UserBean;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;

/**
 * Base login processor
 *
 */
public abstract class LoginProcessor {

    protected abstract void onTokenReceived();

    protected abstract void onSsoFailed(int code, String msg);

    protected abstract void onUserInfoReceived(UserBean userBean);

    protected abstract void onUserInfoFailed(int code, String msg);

    protected interface IBaseLoginProgress {
        public void onLoginStart();

        public void onTokenReceived();

        public void onLoginFailed(int code, String msg);

        public void onUserInfoFailed(int code, String msg);

        public void onLoginSuccess(UserBean userBean);
    }

    protected class SSOSubscriber extends APISubscriber {
        @Override
        public void onNext(Object result) {
            handleSsoToken((SsoTokenBean) result);
        }

        @Override
        protected void handleError(int code, String msg, Throwable th) {
            onSsoFailed(code, msg);
        }

        /**
         * Handle sso token
         */
        public void handleSsoToken(SsoTokenBean ssoTokenBean) {
            // The token is stored before the profile call because that request reads it back from
            // UserInfoManager.
            UserInfoManager.getInstance().updateSsoToken(ssoTokenBean);

            onTokenReceived();

            ServiceGenerator.create(ApiUser.class).
                    getMyInfo(DYHostAPI.apiV3Host,
                            UserInfoManager.getInstance().getUserInfo().token)
                    .subscribe(new LoginProcessor.UserInfoSubscriber());
        }
    }

    /**
     * Get user info subscriber
     */
    protected class UserInfoSubscriber extends APISubscriber {
        @Override
        public void onNext(Object result) {
            handleUserInfo((UserBean) result);
        }

        @Override
        protected void handleError(int code, String msg, Throwable th) {
            // A failed profile fetch clears the stored login, so a token is not left behind
            // without user info.
            UserInfoManager.getInstance().clear();

            onUserInfoFailed(code, msg);
        }

        /**
         * Handle user info after login
         */
        public void handleUserInfo(UserBean userBean) {
            // The subclass hook runs before the push module is told; if no push provider is
            // registered, the login still completes.
            UserInfoManager.getInstance().updateUserBean(userBean);

            onUserInfoReceived(userBean);

            IModulePushProvider provider = DYRouter.getInstance().navigation(IModulePushProvider.class);
            if (provider != null) {
                provider.onUserLogin();
            }
        }
    }
}
