/*
 * Declares what a presenter can ask of the mobile verification screen: show the number and code
 * errors, enable next, and start a countdown.
 */
package com.evmeto.module.user.info.view;

import com.evmeto.module.base.mvp.MvpView;

public interface IVerifyMobileView extends MvpView {

    public void showMobileNumber(String mobile);

    /**
     * 验证码错误
     */
    public void showVerifyError(String message);

    public void setNextEnabled(boolean enabled);

    public void showCountdown();

}
