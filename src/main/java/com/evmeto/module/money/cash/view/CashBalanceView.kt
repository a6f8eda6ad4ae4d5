/*
 * Callbacks a presenter uses to drive the withdrawal home screen. They cover loading, retry,
 * dialog, toast and success states, and render a CashBalanceBean.
 */
package com.evmeto.module.money.cash.view

import android.app.Activity

import mvp.MvpView
import com.evmeto.module.money.model.CashBalanceBean

/**
 *  desc 提现首页的UI
 */

interface CashBalanceView : MvpView {

    fun showErrorMessage(msg: String)
    fun showLoading()
    fun hideLoading()

    fun showContent()

    fun showWithdrawSuccess()
    fun getHostActivity(): Activity
    fun showRetry()
    fun hideRetry()
    fun dismissDialog()

    fun showToast(string: String)
    fun showBalance(cashBalanceBean: CashBalanceBean)
}
