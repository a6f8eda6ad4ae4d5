/*
 * Builds the tracking keys for the withdrawal pages. Each key joins an action code and a page name
 * with "|".
 */
package com.evmeto.module.money.cash.dot

import com.evmeto.dot.sdk.base.BaseDotConstant

/**
 * Every constant is a compile-time string, because the concatenation uses only const values.
 */
object MCashDotConstant : BaseDotConstant {

    /**
     * 鱼翅提现打点
     */
    //初始化上报
    const val dotInitPageBalance = ActionCode.actionInitPageBalance + "|page_balance"
    //鱼翅记录点击上报
    const val dotClickCsrecordBalance = ActionCode.actionClickCsrecord + "|page_balance"
    /**
     * The same action code can be reused on another page, as the later page_pverify key shows.
     */
    const val dotClickCashBalance = ActionCode.actionClickCash + "|page_balance"

    //支付宝打点
    const val dotClickCsrecordAliacct = ActionCode.actionClickCsrecord + "|page_aliacct"
    const val dotClickNextAliacct = ActionCode.actionClickNext + "|page_aliacct"

    //验证码打点
    const val dotClickCsrecordPverify = ActionCode.actionClickCsrecord + "|page_pverify"
    const val dotClickCashPverify = ActionCode.actionClickCash + "|page_pverify"

    //赚鱼翅banner打点
    const val dotShowEarnBanner = ActionCode.actionShowEarnBanner + "|page_earn"
    const val dotClickEarnBanner = ActionCode.actionClickEarnBanner + "|page_earn"

    /**
     * This class is private, so outside code only sees the combined keys, never the bare action
     * codes.
     */
    private class ActionCode {
        companion object {
            const val actionInitPageBalance = "init_page_balance"
            const val actionClickCsrecord = "click_csrecord"
            const val actionClickCash = "click_cash"
            const val actionClickNext = "click_next"

            const val actionShowEarnBanner = "show_earn_banner"
            const val actionClickEarnBanner = "click_earn_banner"
        }
    }
}
