/*
 * Serializable page of withdrawal records. The list starts empty rather than null.
 */
package com.evmeto.module.money.model

import java.io.Serializable

/**
 *  desc 提现记录列表
 */

class CashRecordBean : Serializable {
    var list: ArrayList<CashRecordItemBean> = ArrayList()
}
