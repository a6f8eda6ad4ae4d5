/*
 * View contract for a screen showing CashRuleInfoBean data, with loading and error states.
 */
package com.evmeto.module.money.cash.view

import mvp.MvpView
import com.evmeto.module.money.model.CashRuleInfoBean

interface CashRuleView : MvpView {
    /**
     * 显示斗鱼币和斗米
     */
    fun showRuleInfo(bean: CashRuleInfoBean)

    fun showLoading()

    fun hideLoading()

    fun showError()
}
