package com.evmeto.module.money.cash.presenter

import com.evmeto.module.base.mvp.MvpRxPresenter
import com.evmeto.module.base.util.ModuleProviderUtil
import com.evmeto.module.money.cash.api.CashApi
import com.evmeto.module.money.cash.view.CashRuleView
import com.evmeto.module.money.model.CashRuleInfoBean
import com.evmeto.sdk.net.DYHostAPI
import com.evmeto.sdk.net.ServiceGenerator
import com.evmeto.sdk.net.callback.APISubscriber

public class CashRulePresenter : MvpRxPresenter<CashRuleView>() {
    public fun loadRules() {
        getView()?.showLoading()
        // No scheduler is set, so callbacks run on the thread the CashApi observable emits on.
        val subscription = ServiceGenerator.create(CashApi::class.java).getCashRuleInfo(DYHostAPI.HOST_URL_MOBILE, ModuleProviderUtil.getUserToken())
                .subscribe(object : APISubscriber<CashRuleInfoBean>() {
                    override public fun onNext(rule: CashRuleInfoBean) {
                        getView()?.showError()
                        getView()?.showRuleInfo(rule)
                    }

                    // A failure only hides loading; no message is shown to the user.
                    override fun onError(code: Int, msg: String?, t: Throwable?) {
                        getView()?.hideLoading()
                    }
                })
        addSubscription(subscription)
    }
}
