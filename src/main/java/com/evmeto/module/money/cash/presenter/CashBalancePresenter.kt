/*
 * Drives the cash balance screen by loading the user's balance and checking a withdrawal account
 * through CashApi, then pushing the results to the attached CashBalanceView. Each request is built
 * from ApiConfig.API_URL and the current user token. Its subscription is handed to addRequest.
 * Every view update goes through getView() with safe calls, so when it returns null those updates
 * are skipped.
 */
package com.evmeto.module.money.cash.presenter

import app.util.KeyboardUtils
import app.util.ToastUtils
import com.evmeto.module.base.DYBaseApplication
import mvp.RxPresenter
import com.evmeto.module.base.util.ModuleProviderUtil
import com.evmeto.module.money.cash.api.CashApi
import com.evmeto.module.money.cash.view.CashBalanceView
import com.evmeto.module.money.model.CashBalanceBean
import com.evmeto.money.R
import app.config.ApiConfig
import com.evmeto.sdk.net.ServiceGenerator
import com.evmeto.sdk.net.callback.APISubscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

public class CashBalancePresenter public constructor() : RxPresenter<CashBalanceView>() {
    /**
     * 获取账户余额
     */
    public fun loadBalance() {
        // The loading state is cleared by showContent on success or by hideLoading on error.
        getView()?.showLoading()
        // No subscribeOn or observeOn is applied here, unlike in submitAccount, so threading is
        // whatever CashApi and APISubscriber provide.
        val subscription = ServiceGenerator.create(CashApi::class.java).getCashBalance(ApiConfig.API_URL, ModuleProviderUtil.getUserToken())
                .subscribe(object : APISubscriber<CashBalanceBean>() {
                    override public fun onNext(balance: CashBalanceBean) {
                        getView()?.let {
                            it.showContent()
                            it.showBalance(balance)
                        }
                    }
                    override fun handleError(code: Int, msg: String?, t: Throwable?) {
                        getView()?.hideLoading()
                        ToastUtils.show(msg)
                    }
                })
        // The subscription is registered with the presenter base so it is tracked together with
        // the presenter's other requests.
        addRequest(subscription)
    }

    /**
     * 提交请求
     * @param accountName 支付宝账号
     */
    public fun submitAccount(accountName : String) {
        // A status message is shown right away, before the network check starts.
        getView()?.showErrorMessage(DYBaseApplication.getInstance().getString(R.string.module_cash_check_alipay_account))
        // The request runs on the io scheduler and its callbacks run on the Android main thread,
        // so the view and keyboard calls below happen on the UI thread.
        val subscription = ServiceGenerator.create(CashApi::class.java).checkPayCount(ApiConfig.API_URL, ModuleProviderUtil.getUserToken(), accountName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : APISubscriber<String>() {
                    override public fun onNext(result: String?) {
                        // This uses a non-null assertion on the view, so it needs a view to still
                        // be attached when the response arrives.
                        KeyboardUtils.hideSoftInput(getView()!!.getHostActivity().window.decorView)
                        getView()?.let {
                            it.showWithdrawSuccess()
                            it.showToast(accountName)
                        }
                    }

                    override fun handleError(code: Int, msg: String?, t: Throwable?) {
                        KeyboardUtils.hideSoftInput(getView()!!.getHostActivity().window.decorView)
                        getView()?.showWithdrawSuccess()
                        // showWithdrawSuccess is called on both paths before this. After it, the
                        // codes 600011, 600012 and 600013 each map to one view action, and any
                        // other code shows the server message as a toast.
                        when (code) {
                            600011 -> getView()?.showRetry()
                            600012 -> getView()?.hideRetry()
                            600013 -> getView()?.dismissDialog()
                            else -> ToastUtils.show(msg)
                        }
                    }

                })
        addRequest(subscription)
    }
}
