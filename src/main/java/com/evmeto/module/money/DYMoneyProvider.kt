/*
 * Registered through @Route as the module's IModuleMoneyProvider, it connects callers elsewhere to
 * the money screens. openWithdraw and openLookPage both start WithdrawCashActivity.
 * startInviteFriends and openInvitePage both fetch the invite link from the server and then hand
 * it to the web module.
 */
package com.evmeto.module.money

import android.app.Activity
import app.config.ApiConfig
import app.util.ToastUtils
import com.evmeto.lib.dyrouter.annotation.Route
import com.evmeto.lib.dyrouter.api.DYRouter
import com.evmeto.module.base.provider.IModuleMoneyProvider
import com.evmeto.module.base.provider.IModuleWebProvider
import com.evmeto.module.base.util.ModuleProviderUtil
import com.evmeto.module.money.cash.activity.WithdrawCashActivity
import com.evmeto.module.money.model.InviteUrlBean
import com.evmeto.money.R
import com.evmeto.sdk.net.ServiceGenerator
import com.evmeto.sdk.net.callback.APISubscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

@Route
class DYMoneyProvider : IModuleMoneyProvider {

    override fun openWithdraw(activity: Activity) {
        WithdrawCashActivity.start(activity)
    }

    /**
     * Opens the user's own invite link, as the server gives it, in the web module.
     */
    override fun startInviteFriends(activity: Activity) {
        // The request carries ApiConfig.API_URL and the current user token. It runs on the io
        // scheduler, and its callbacks are delivered on the main thread so they can use the
        // activity.
        ServiceGenerator.create(APIMoney::class.java).getInviteUrl(ApiConfig.API_URL, ModuleProviderUtil.getUserToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : APISubscriber<InviteUrlBean>() {
                    override fun onNext(data: InviteUrlBean) {
                        // The web provider is looked up through the router on each success. The
                        // page title comes from a string resource of this module.
                        DYRouter.getInstance().navigation(IModuleWebProvider::class.java)
                                .openWeb(activity, data.inviteUrl, activity.getString(R.string.module_money_invite_friends))
                    }

                    override fun handleError(code: Int, msg: String?, t: Throwable?) {
                        // On failure the server or network message is shown as a toast and no page
                        // opens.
                        ToastUtils.show(msg)
                    }
                })
    }

    override fun openInvitePage(activity: Activity) = startInviteFriends(activity)

    /**
     * The reward dialog's "look" button: the cash just won is shown on the withdraw page.
     */
    override fun openLookPage(activity: Activity) = openWithdraw(activity)
}
