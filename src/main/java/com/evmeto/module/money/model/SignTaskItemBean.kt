/*
 * Serializable model of one sign-in day: amount, day index, signed flag and last-day flag.
 */
package com.evmeto.module.money.model

import java.io.Serializable

data class SignTaskItemBean(
        var mount: String = "",
        var dayIndex: Int = 0,
        var signed: Boolean = false,//是否签到
        var lastDay: Boolean = false//是否最后一天
) : Serializable
