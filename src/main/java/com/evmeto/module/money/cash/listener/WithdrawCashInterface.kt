/*
 * Declares callbacks for a withdrawal flow: account verification, balance display, progress
 * counts, submission result and completion.
 */
package com.evmeto.module.money.cash.listener

public interface WithdrawCashInterface {
    fun onVerify(account: String, finish: Boolean)
    fun showBalanceFragment()
    fun onProgress(total: Int, current: Int, percent: Int)
    fun onSubmit(result: String, accountName: String)
    fun onFinish()
}
