/*
 * View contract a presenter drives to show login state and the user's profile data.
 */
package com.evmeto.module.user.mine;

import com.evmeto.module.base.model.UserInfo;
import com.evmeto.module.base.mvp.MvpView;

public interface IMyView extends MvpView {
    void showLoginState(boolean isLogin);

    void showUserInfo(UserInfo result);
}
