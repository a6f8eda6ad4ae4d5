/*
 * Serializable invite cash amount, defaulting to "0", plus a notify flag.
 */
package com.evmeto.module.money.model

import java.io.Serializable

data class InviteCashBean(
        var notify: Int = 0, //是否提示用户
        var cash: String = "0"
) : Serializable
