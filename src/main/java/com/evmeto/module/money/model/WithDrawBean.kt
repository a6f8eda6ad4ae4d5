/*
 * Serializable result of a withdrawal request. All fields are strings that default to empty.
 */
package com.evmeto.module.money.model

import java.io.Serializable

/**
 *  desc 提现结果
 */

class WithDrawBean : Serializable {
    var amount: String = ""
    var create_time: String = ""
    var status: String = ""
    var msg: String = ""
}
