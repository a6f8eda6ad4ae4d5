/*
 * Declares what a presenter can ask of the new-phone binding screen: show toasts and code-sent
 * text, toggle loading, and supply a FragmentManager.
 */
package com.evmeto.module.user.info.view;

import androidx.fragment.app.FragmentManager;

import com.evmeto.module.base.mvp.MvpView;

public interface IBindNewPhoneView extends MvpView {

    public void showToast(String message);

    public void showCodeSent(String firstText, String secondText);

    public void showLoading(boolean show);

    public void hideLoading();

    public FragmentManager getFragmentManager();
}
