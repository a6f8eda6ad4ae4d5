/*
 * Declares the single error display a mobile-change fragment offers its presenter.
 */
package com.evmeto.module.user.info.view;

import com.evmeto.module.base.mvp.MvpView;

public interface IChangeMobileFragmentView extends MvpView {

    public void showMobileError(String message);

}
