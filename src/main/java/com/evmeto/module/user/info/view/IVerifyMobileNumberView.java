/*
 * Declares how a presenter hands a masked mobile number to its view.
 */
package com.evmeto.module.user.info.view;

import com.evmeto.module.base.mvp.MvpView;

public interface IVerifyMobileNumberView extends MvpView {

    public void showMaskedMobile(String mobile);

}
