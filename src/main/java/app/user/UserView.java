package app.user;

import com.evmeto.module.base.model.UserInfo;

import mvp.MvpView;

/**
 * 用户信息 视图抽象 - MVP 的 View 端
 */
public interface UserView extends MvpView {

    /** 展示用户信息 */
    void showUserInfo(UserInfo userInfo);

    /** 切换登录态 UI */
    void setLoggedIn(boolean loggedIn);
}
