/*
 * Serializable holder for wallet gold, cash, today's earnings and a nullable detail list.
 */
package com.evmeto.module.money.model

import java.io.Serializable

class GoldDetailBean : Serializable {
    /**
     * gold 钱包
     * todayGold 今日赚
     */
    var gold = "0"
    var cash = "0"
    var list: List<GoldDetailItemBean>? = null
    var todayGold: Int = 0
}
