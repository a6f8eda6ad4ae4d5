/*
 * Checks login through the user provider and, when the user is logged in, shows that state, then
 * fetches the current user's profile from the API, stores it in UserInfoManager and passes the
 * refreshed info to the attached view.
 */
package com.evmeto.module.user.mine;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.mvp.MvpBasePresenter;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.user.ApiUser;
import com.evmeto.module.user.UserInfoManager;
import com.evmeto.module.user.bean.UserBean;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;

public class MyPresenter extends MvpBasePresenter<IMyView> {

    /**
     * Resolved once, when the presenter is constructed, so the router must already have a user
     * provider registered by then.
     */
    private IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);

    public void checkLoginState() {
        if (isViewAttached()) {
            boolean isLogin = userProvider.isLogin();
            if (isLogin) {
                getView().showLoginState(true);
                loadUserInfo();
            } else {
                getView().showLoginState(false);
            }
        }
    }

    private void loadUserInfo() {
        ServiceGenerator.create(ApiUser.class)
                .getMyInfo(DYHostAPI.apiV3Host, UserInfoManager.getInstance().getUserInfo().token)
                .subscribe(new APISubscriber() {
                    @Override
                    public void onNext(Object response) {
                        handleUserBean((UserBean) response);
                    }

                    @Override
                    protected void handleError(int code, String msg, Throwable e) {
                    }

                    public void handleUserBean(UserBean bean) {
                        if (bean != null) {
                            // The bean is stored before the view is updated; a null bean leaves
                            // both the stored info and the view untouched.
                            UserInfoManager.getInstance().updateUserBean(bean);
                            // Checked again because the response arrives asynchronously and the
                            // view may have detached in the meantime.
                            if (isViewAttached()) {
                                getView().showUserInfo(userProvider.getUserInfo());
                            }
                        }

                    }
                });
    }

}
