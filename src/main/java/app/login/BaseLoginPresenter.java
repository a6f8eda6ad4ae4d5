/*
 * Supplies the shared response handling for login requests: subclasses implement the four result
 * hooks, and the three Rx subscribers call them. A successful token response is stored through
 * UserManager and reported with onLoginSuccess. It then starts a member-info request whose
 * UserInfoSubscriber saves the user, reports it and asks the push provider to resynchronize. A
 * token failure goes to onLoginErrorWithData, while a failed member-info fetch clears the stored
 * session before onLoginError. The subscribers are inner classes, so each is created from a
 * presenter instance whose hooks it calls.
 */
package app.login;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModulePushProvider;
import com.evmeto.module.user.bean.NewLoginResult;
import com.evmeto.module.user.bean.SsoTokenBeans;
import com.evmeto.module.user.bean.UserBean;

import app.config.ApiConfig;
import app.config.ServiceFactory;
import subscriber.ApiSubscriber;
import subscriber.SimpleSubscriber;
import user.session.AccountApi;
import user.session.UserManager;

public abstract class BaseLoginPresenter {

    /**
     * 成功登录
     */
    public abstract void onLoginSuccess();

    /**
     * 登录错误
     *
     * @param code
     * @param msg
     */
    public abstract void onLoginError(int code, String msg);

    /**
     * 登录错误，附带错误数据
     *
     * @param code
     * @param msg
     * @param data
     */
    public abstract void onLoginErrorWithData(int code, String msg, String data);

    /**
     * 登录后用户信息
     *
     * @param userBean
     */
    public abstract void onUserInfo(UserBean userBean);

    /**
     * Callbacks a login screen receives; LoginPresenter.LoginView extends it with challenge and
     * countdown events.
     */
    public interface LoginListener {

        void onLoginStart();

        void onLoginSucceeded();

        void onLoginFailed(int code, String msg);

        void onRequestError(int code, String msg);

        void onUserInfo(UserBean userInfo);

        void onBindCancelled();

    }

    /**
     * Saves the token before calling onLoginSuccess, so the member-info call that follows can read
     * it back from UserManager.
     */
    public class ClientTokenSubscriber extends ApiSubscriber<SsoTokenBeans> {

        @Override
        public void onNext(SsoTokenBeans ssoTokenBeans) {
            // A null body ends the flow silently: neither the success hook nor an error hook runs.
            if (ssoTokenBeans == null) {
                return;
            }
            UserManager.getInstance().saveToken(ssoTokenBeans.clientToken);
            onLoginSuccess();

            // The member-info result goes to UserInfoSubscriber, so onUserInfo can only arrive
            // after onLoginSuccess.
            ServiceFactory.createService(AccountApi.class)
                    .getMemberInfo(ApiConfig.API_V3_URL,
                            UserManager.getInstance().getUserInfo().token)
                    .subscribe(new UserInfoSubscriber());
        }

        @Override
        public void onFailure(int code, String msg, String res) {
            // The raw response body is passed on unchanged, unlike in LoginResultSubscriber.
            onLoginErrorWithData(code, msg, res);
        }
    }

    public class UserInfoSubscriber extends SimpleSubscriber<UserBean> {

        @Override
        public void onFailure(int code, String msg, Throwable throwable) {
            // Clearing here discards the token saved by the token subscriber, so a failed profile
            // fetch leaves no token behind with no user.
            UserManager.getInstance().clear();
            onLoginError(code, msg);
        }

        @Override
        public void onNext(UserBean userBean) {
            UserManager.getInstance().saveUser(userBean);
            onUserInfo(userBean);

            // The push provider is looked up through the router and may be absent, hence the null
            // check.
            IModulePushProvider mModulePushProvider = DYRouter.getInstance().navigation(IModulePushProvider.class);
            if (mModulePushProvider != null) {
                mModulePushProvider.syncPushState();
            }
        }
    }


    /**
     * Success path identical to ClientTokenSubscriber; only the failure body differs, being
     * converted with NewLoginResult.coverOldJson before onLoginErrorWithData sees it.
     */
    public class LoginResultSubscriber extends ApiSubscriber<SsoTokenBeans> {

        @Override
        public void onNext(SsoTokenBeans ssoTokenBeans) {
            if (ssoTokenBeans == null) {
                return;
            }
            UserManager.getInstance().saveToken(ssoTokenBeans.clientToken);
            onLoginSuccess();

            ServiceFactory.createService(AccountApi.class)
                    .getMemberInfo(ApiConfig.API_V3_URL,
                            UserManager.getInstance().getUserInfo().token)
                    .subscribe(new UserInfoSubscriber());
        }

        @Override
        public void onFailure(int code, String msg, String res) {
            onLoginErrorWithData(code, msg, NewLoginResult.coverOldJson(res));
        }
    }

}
