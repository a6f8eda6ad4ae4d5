package com.evmeto.module.money

import android.app.Activity
import com.evmeto.lib.dyrouter.annotation.Route
import com.evmeto.module.base.provider.IModuleMoneyProvider
import com.evmeto.module.money.cash.activity.WithdrawCashActivity

@Route
class DYMoneyProvider : IModuleMoneyProvider {

    /**
     * Starts the withdraw flow, using the given activity as the launch context.
     */
    override fun openWithdraw(activity: Activity) {
        WithdrawCashActivity.start(activity)
    }

}
