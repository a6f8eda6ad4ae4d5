/*
 * Serializable earnings entry with task id, task name and amount, all defaulting empty.
 */
package com.evmeto.module.money.model

import java.io.Serializable

data class GoldDetailItemBean(
        var taskId: String = "",
        var taskName: String = "",
        var earn: String = ""
) : Serializable
