package com.evmeto.module.money.cash.presenter

import com.evmeto.lib.utils.DYKeyboardUtils
import app.util.ToastUtils
import com.evmeto.module.base.DYBaseApplication
import com.evmeto.module.base.mvp.MvpRxPresenter
import com.evmeto.module.base.util.ModuleProviderUtil
import com.evmeto.module.money.cash.api.CashApi
import com.evmeto.module.money.cash.view.VerifyPhoneView
import com.evmeto.module.money.model.WithDrawBean
import com.evmeto.money.R
import com.evmeto.sdk.net.DYHostAPI
import com.evmeto.sdk.net.ServiceGenerator
import com.evmeto.sdk.net.callback.APISubscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Requests an SMS code, then submits the withdrawal with the account and that code.
 */
public class VerifyPhonePresenter public constructor() : MvpRxPresenter<VerifyPhoneView>() {
    public fun requestVerifyCode() {
        val subscription = ServiceGenerator.create(CashApi::class.java).sendSmsCode(DYHostAPI.HOST_URL_MOBILE, ModuleProviderUtil.getUserToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : APISubscriber<String>() {
                    override public fun onNext(t: String?) {

                    }

                    override fun onError(code: Int, msg: String?, t: Throwable?) {
                        // The view reacts only to error codes 600011 to 600013; any other code
                        // toasts the server message.
                        when (code) {
                            600011 -> getView()?.startCountdown()
                            600012 -> getView()?.showVerifySuccess()
                            600013 -> getView()?.dismissDialog()
                            else -> ToastUtils.show(msg)
                        }
                    }
                })
        addSubscription(subscription)
    }

    public fun verifyPhone(account: String, phoneCode: String) {
        getView()?.showMessage(DYBaseApplication.getInstance().getString(R.string.module_cash_wait_balance))
        // account and phoneCode are forwarded unchanged to the withdraw call.
        val subscription = ServiceGenerator.create(CashApi::class.java).withdraw(DYHostAPI.HOST_URL_MOBILE, ModuleProviderUtil.getUserToken(), account, phoneCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : APISubscriber<WithDrawBean>() {
                    override public fun onNext(bean: WithDrawBean?) {
                        // The !! requires the view to still be attached when the response arrives;
                        // a detached view throws here.
                        DYKeyboardUtils.hideSoftInput(getView()!!.getHostActivity())
                        getView()?.showLoading()
                        getView()?.hideLoading()
                    }

                    override fun onError(code: Int, msg: String?, t: Throwable?) {
                        DYKeyboardUtils.hideSoftInput(getView()!!.getHostActivity())
                        when (code) {
                            600011 -> getView()?.startCountdown()
                            600012 -> getView()?.showVerifySuccess()
                            600013 -> getView()?.dismissDialog()
                            else -> ToastUtils.show(msg)
                        }
                        // This runs after the code-specific action, for every error code.
                        getView()?.showLoading()
                    }
                })
        addSubscription(subscription)
    }
}
