/*
 * Callback that tells the owner the reward dialog has closed.
 */
package com.evmeto.module.money.reward

interface OnRewardDialogListener {
    fun onClose()
}
