package com.evmeto.module.money.cash.listener

public interface WithdrawCashInterface {
    fun onVerify(account: String, code: String)
    fun onStart()
    /**
     * percent is passed in by the caller, not derived here from total and current.
     */
    fun onProgress(total: Int, current: Int, percent: Int)
    fun onSubmit(result: String, success: Boolean)
    fun onFinish()
}
