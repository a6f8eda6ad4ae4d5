/*
 * Handles the SMS check before a withdrawal. requestVerifyCode asks the server to send a code, and
 * verifyPhone submits the account with the entered code. Both requests use the API URL and user
 * token, and both are registered with addRequest. In both methods, handleError maps the codes
 * 600011, 600012 and 600013 to the same view actions, so a change to one mapping usually needs the
 * same change in the other.
 */
package com.evmeto.module.money.cash.presenter

import app.util.KeyboardUtils
import app.util.ToastUtils
import com.evmeto.module.base.DYBaseApplication
import mvp.RxPresenter
import com.evmeto.module.base.util.ModuleProviderUtil
import com.evmeto.module.money.cash.api.CashApi
import com.evmeto.module.money.cash.view.VerifyPhoneView
import com.evmeto.module.money.model.WithDrawBean
import com.evmeto.money.R
import app.config.ApiConfig
import com.evmeto.sdk.net.ServiceGenerator
import com.evmeto.sdk.net.callback.APISubscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

public class VerifyPhonePresenter public constructor() : RxPresenter<VerifyPhoneView>() {
    public fun requestVerifyCode() {
        val subscription = ServiceGenerator.create(CashApi::class.java).sendSmsCode(ApiConfig.API_URL, ModuleProviderUtil.getUserToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : APISubscriber<String>() {
                    // A successful send leaves the view unchanged. All view changes for this call
                    // come from the error codes below.
                    override public fun onNext(t: String?) {

                    }

                    override fun handleError(code: Int, msg: String?, t: Throwable?) {
                        // Code 600011 starts the countdown, 600012 shows verify success and 600013
                        // dismisses the dialog. Any other code shows the server message as a
                        // toast.
                        when (code) {
                            600011 -> getView()?.startCountdown()
                            600012 -> getView()?.showVerifySuccess()
                            600013 -> getView()?.dismissDialog()
                            else -> ToastUtils.show(msg)
                        }
                    }
                })
        addRequest(subscription)
    }

    public fun verifyPhone(account: String, phoneCode: String) {
        // The wait message is shown before the request is sent.
        getView()?.showMessage(DYBaseApplication.getInstance().getString(R.string.module_cash_wait_balance))
        val subscription = ServiceGenerator.create(CashApi::class.java).withdraw(ApiConfig.API_URL, ModuleProviderUtil.getUserToken(), account, phoneCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : APISubscriber<WithDrawBean>() {
                    // The response body is ignored. The keyboard is hidden and then showLoading
                    // and hideLoading are called in that order, so the loading state ends up
                    // hidden.
                    override public fun onNext(bean: WithDrawBean?) {
                        KeyboardUtils.hideSoftInput(getView()!!.getHostActivity().window.decorView)
                        getView()?.showLoading()
                        getView()?.hideLoading()
                    }

                    override fun handleError(code: Int, msg: String?, t: Throwable?) {
                        // This uses a non-null assertion on the view, so it needs a view to still
                        // be attached.
                        KeyboardUtils.hideSoftInput(getView()!!.getHostActivity().window.decorView)
                        when (code) {
                            600011 -> getView()?.startCountdown()
                            600012 -> getView()?.showVerifySuccess()
                            600013 -> getView()?.dismissDialog()
                            else -> ToastUtils.show(msg)
                        }
                        // This runs after the code-specific action for every error, including the
                        // toast case.
                        getView()?.showLoading()
                    }
                })
        addRequest(subscription)
    }
}
