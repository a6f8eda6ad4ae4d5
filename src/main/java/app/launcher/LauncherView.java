package app.launcher;

import android.net.Uri;

import mvp.MvpView;

/**
 * Splash 页面 View 接口
 */
public interface LauncherView extends MvpView {

    /** 展示隐私同意弹窗 */
    void showPrivacyDialog();

    /** 跳转到引导页 */
    void showGuidePage();

    /** 跳转到自定义设置页 */
    void showCustomSetup();

    /** 跳转到唤醒页 */
    void showEvokeScreen();

    /**
     * 跳转到主页面
     */
    void showMainPage();

    /** 打开深链 */
    void openDeepLink(Uri uri);
}
