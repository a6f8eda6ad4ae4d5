/*
 * Passes the "mobile" string from the fragment arguments straight to the view's showMobileError
 * for display.
 */
package com.evmeto.module.user.info.presenter;

import android.os.Bundle;

import com.evmeto.module.base.mvp.MvpRxPresenter;
import com.evmeto.module.user.info.view.IChangeMobileFragmentView;

public class ChangeMobileFragmentPresenter extends MvpRxPresenter<IChangeMobileFragmentView> {

    public void initFromBundle(Bundle bundle) {
        String mobile = bundle.getString("mobile");
        getView().showMobileError(mobile);
    }
}
