/*
 * Declares a single callback, onShowRetry, for implementers to show retry.
 */
package com.evmeto.module.money.earn

interface OnMoneyFragmentListener {
    fun onShowRetry()
}
