/*
 * Fetches the withdrawal rule info for the current user and shows it on a CashRuleView. The
 * request is registered through addRequest, and the result or error only reaches the view while
 * getView() returns a view.
 */
package com.evmeto.module.money.cash.presenter

import mvp.RxPresenter
import com.evmeto.module.base.util.ModuleProviderUtil
import com.evmeto.module.money.cash.api.CashApi
import com.evmeto.module.money.cash.view.CashRuleView
import com.evmeto.module.money.model.CashRuleInfoBean
import app.config.ApiConfig
import com.evmeto.sdk.net.ServiceGenerator
import com.evmeto.sdk.net.callback.APISubscriber

public class CashRulePresenter : RxPresenter<CashRuleView>() {
    public fun loadRules() {
        getView()?.showLoading()
        // No schedulers are set on this request, unlike the record and verify presenters.
        val subscription = ServiceGenerator.create(CashApi::class.java).getCashRuleInfo(ApiConfig.API_URL, ModuleProviderUtil.getUserToken())
                .subscribe(object : APISubscriber<CashRuleInfoBean>() {
                    override public fun onNext(rule: CashRuleInfoBean) {
                        getView()?.hideLoading()
                        getView()?.showRuleInfo(rule)
                    }

                    // Any error code gives the same generic error state, with no toast.
                    override fun handleError(code: Int, msg: String?, t: Throwable?) {
                        getView()?.showError()
                    }
                })
        addRequest(subscription)
    }
}
