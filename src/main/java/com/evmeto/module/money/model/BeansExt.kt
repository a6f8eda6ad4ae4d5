/*
 * Treats a task as over only when getIsOver() returns exactly "1".
 */
package com.evmeto.module.money.model

private const val OVER_FLAG = "1"

fun TasksItemBean.isTaskOver() = OVER_FLAG == this.getIsOver()
