/*
 * View contract for the phone-binding screen. Callers drive loading, errors, messages and results
 * through it, and store the user id and SSO token.
 */
package app.user.binder;

import android.app.Activity;

import com.evmeto.module.user.bean.SsoTokenBeans;

import mvp.MvpView;

public interface PhoneBinderView extends MvpView {
  
  void hideLoading();
  
  void showError();
  
  void setUserId(long userId);
  
  void saveSsoToken(SsoTokenBeans bean);
  
  void showMessage(CharSequence message, boolean disableRedDot);
  
  void onResult(int code, String result);
  
  void setLoading(boolean loading);
  
  Activity getActivity();
}
