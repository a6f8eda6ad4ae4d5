/*
 * Serializable sign-in record that keeps every field as a string, all empty by default except
 * periodDays.
 */
package com.evmeto.module.money.model

import java.io.Serializable

/**
 * Counts and dates arrive as strings, so callers must parse them before doing arithmetic.
 */
data class SignItemStatusBean(
        var id: String = "", //签到id
        var uid: String = "", //用户id
        var sid: String = "",
        var date: String = "",
        var cnt: String = "", //签几次
        var sum: String = "", //签到统计
        var days: String = "",
        var runningNum: String = "",
        var periodDays: String = "0",
        var rewardSum: String = "",
        var dateline: String = "" //时间
) : Serializable
