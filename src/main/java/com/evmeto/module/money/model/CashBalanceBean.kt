/*
 * Serializable holder for the withdrawal home data. Every field, including balance and limits, is
 * a string that defaults to empty.
 */
package com.evmeto.module.money.model

import java.io.Serializable

/**
 *  desc 提现首页数据
 */

class CashBalanceBean : Serializable {
    var name: String = ""
    var mobile_phone: String = ""
    var balance: String = ""
    var min_withdraw_amount: String = ""
    var today_withdraw_times: String = ""
    var pay_account : String = ""
}
