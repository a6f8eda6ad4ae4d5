/*
 * Drives the user screen: checkLoginState asks the user provider whether someone is logged in and
 * switches the view to the matching UI; for a logged-in user it fetches member info with the
 * stored session token, saves the result through UserManager and then shows the provider's user
 * info. View calls are guarded because the response can arrive after the view detaches.
 */
package app.user;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.user.bean.UserBean;

import app.config.ApiConfig;
import app.config.ServiceFactory;
import mvp.BasePresenter;
import subscriber.SimpleSubscriber;
import user.session.AccountApi;
import user.session.UserManager;

/**
 * 用户信息 业务逻辑层 - MVP 的 Presenter 端
 */
public class UserPresenter extends BasePresenter<UserView> {

    /**
     * Resolved once when the presenter is created and used for both the login check and the user
     * info shown.
     */
    public IModuleUserProvider userProvider =
            DYRouter.getInstance().navigation(IModuleUserProvider.class);

    /**
     * 检查登录状态并加载数据
     */
    public void checkLoginState() {
        // Only a user the provider reports as logged in gets the logged-in UI and a profile refresh;
        // anyone else is switched to logged out with no request.
        if (!isViewAttached()) return;

        if (userProvider.isLogin()) {
            getView().setLoggedIn(true);
            refreshUserInfo();
        } else {
            getView().setLoggedIn(false);
        }
    }

    private void refreshUserInfo() {
        // The request is authenticated with the token of the currently saved user.
        ServiceFactory.createService(AccountApi.class)
                .getMemberInfo(ApiConfig.API_V3_URL, UserManager.getInstance()
                        .getUserInfo().token)
                .subscribe(new SimpleSubscriber<UserBean>() {
                    @Override
                    public void onNext(UserBean user) {
                        if (user != null) {
                            UserManager.getInstance().saveUser(user);
                            if (isViewAttached()) {
                                // Shows what the provider reports after the save, not the raw
                                // response bean.
                                getView().showUserInfo(userProvider.getUserInfo());
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String msg, Throwable th) {
                    }
                });
    }
}
