/*
 * Declares a single callback, onSignClick, for a header's sign action.
 */
package com.evmeto.module.money.earn

interface OnHeaderViewClickListener {
    fun onSignClick()
}
