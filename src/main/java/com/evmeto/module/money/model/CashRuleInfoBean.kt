/*
 * Serializable holder for the rule screen data. All seven fields are strings that default to
 * empty.
 */
package com.evmeto.module.money.model

import java.io.Serializable

/**
 * 描述 aidou rule data
 */
class CashRuleInfoBean : Serializable {
    var cash: String = ""
    var gold: String  = ""
    var tCash: String  = ""
    var todayGold: String  = ""
    var yCash: String  = ""
    var threshold: String  = ""
    var exchangeRate: String  = ""
}
