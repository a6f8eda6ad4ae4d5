/*
 * Declares what a presenter can ask of the mobile-change host screen: swap fragments, set the
 * title, close.
 */
package com.evmeto.module.user.info.view;

import androidx.fragment.app.Fragment;

import com.evmeto.module.base.mvp.MvpView;

public interface IChangeMobileActView extends MvpView {

    public void showFragment(Fragment fragment);

    public void closeAct();

    public void setTitle(int titleRes);

}
