/*
 * Shows the cash-balance rules page. Once the view exists, it resolves the user provider, asks the
 * presenter to load rules, and gets the result back through the CashRuleView callbacks.
 * showRuleInfo fills the summary labels and chooses the withdraw button's action from the raw cash
 * value: either the invite dialog or binding checks that end in showBalanceFragment on the host's
 * WithdrawCashInterface. The status view shows the loading and error states, and its error retry
 * runs loadData again.
 */
package com.evmeto.module.money.cash.fragment

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import dot.DotManager
import com.evmeto.lib.dyrouter.api.DYRouter
import app.util.NumberUtils
import mvp.BaseMvpFragment
import com.evmeto.module.base.provider.IModuleUserProvider
import com.evmeto.module.base.view.CommonRushDialog
import com.evmeto.module.money.cash.listener.WithdrawCashInterface
import com.evmeto.module.money.cash.presenter.CashRulePresenter
import com.evmeto.module.money.cash.utils.WithdrawCashUtils
import com.evmeto.module.money.cash.view.CashRuleView
import com.evmeto.module.money.model.CashRuleInfoBean
import com.evmeto.module.money.model.CashTextBean
import com.evmeto.money.R

/**
 *  取现规则界面
 */
class CashRuleFragment : BaseMvpFragment<CashRuleView, CashRulePresenter>(), CashRuleView {
    /**
     * Each view is looked up again through requireView on every access, so these properties throw
     * IllegalStateException outside the span between onCreateView and onDestroyView.
     */
    private val statusView: com.evmeto.module.base.DYStatusView get() = requireView().findViewById(R.id.statusView)!!
    private val tv_cash_end_tip: android.widget.TextView get() = requireView().findViewById(R.id.tv_cash_end_tip)!!
    private val tv_start_cash: android.widget.TextView get() = requireView().findViewById(R.id.tv_start_cash)!!
    private val tv_top_accumulated_earn: android.widget.TextView get() = requireView().findViewById(R.id.tv_top_accumulated_earn)!!
    private val tv_top_exchange_tip: android.widget.TextView get() = requireView().findViewById(R.id.tv_top_exchange_tip)!!
    private val tv_top_money: android.widget.TextView get() = requireView().findViewById(R.id.tv_top_money)!!
    private val tv_top_today_gold: android.widget.TextView get() = requireView().findViewById(R.id.tv_top_today_gold)!!
    private val tv_top_yesterday_lucre: android.widget.TextView get() = requireView().findViewById(R.id.tv_top_yesterday_lucre)!!


    /**
     * Lateinit: the host must call setWithdrawCashInterface before the withdraw button is tapped,
     * or the access in checkBindingAndWithdraw throws.
     */
    private lateinit var mWithdrawCashInterface: WithdrawCashInterface
    private lateinit var mUserProvider: IModuleUserProvider

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.module_cash_rule_layout, container, false)

    fun getTitleResId(): Int = R.string.module_cash_balance_title

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initUserProvider()//初始化用户信息

        loadData()//加载数据

        DotManager.getInstance().postReport("init_page_balance|page_balance")
    }

    private fun initUserProvider() {
        // The !! makes the page fail at once if the router gives no IModuleUserProvider; the
        // provider is needed later for the name and phone checks.
        mUserProvider = DYRouter.getInstance().navigation(IModuleUserProvider::class.java)!!
        // A retry from the error state runs the same guarded load.
        statusView.setErrorListener { loadData() }
    }

    override fun requirePresenter(): CashRulePresenter = CashRulePresenter()

    /**
     * cash, tCash and yCash are parsed with parseLongCeil and passed through divideHundred with 2
     * and true before display, while todayGold is shown as given. Each label is a value part
     * followed by a unit part.
     */
    override fun showRuleInfo(bean: CashRuleInfoBean) {
        //初始化本页面顶部的内容
        tv_top_money.text = WithdrawCashUtils.buildText(
                CashTextBean(NumberUtils.divideHundred(NumberUtils.parseLongCeil(bean.cash), 2, true), -1, 34),
                CashTextBean("元", -1, 14))
        tv_top_exchange_tip.text = Html.fromHtml(resources.getString(
                R.string.module_cash_exchange_rate_tip, bean.exchangeRate))//顶部金额的汇率描述
        tv_top_accumulated_earn.text = WithdrawCashUtils.buildText(
                CashTextBean(NumberUtils.divideHundred(NumberUtils.parseLongCeil(bean.tCash), 2, true), -1, 22),
                CashTextBean("元", -1, 11))
        tv_top_today_gold.text = WithdrawCashUtils.buildText(
                CashTextBean(bean.todayGold, -1, 22),
                CashTextBean("个", -1, 11))
        tv_top_yesterday_lucre.text = WithdrawCashUtils.buildText(
                CashTextBean(NumberUtils.divideHundred(NumberUtils.parseLongCeil(bean.yCash), 2, true), -1, 22),
                CashTextBean("元", -1, 11))
        tv_cash_end_tip.text = Html.fromHtml(resources.getString(R.string.module_cash_ask_tip))

        //是否要去提现
        tv_start_cash.isEnabled = true
        // The button is enabled after every successful load, whatever the balance; only its click
        // action differs below.
        tv_start_cash.setBackgroundResource(R.drawable.shape_cash_bottom_btn_p)

        // The 500 threshold is tested on the value from parseLongCeil, before divideHundred, so it
        // is in the same raw units as bean.cash. 500 or more goes to the binding checks, and
        // anything less goes to the invite dialog.
        if (NumberUtils.parseLongCeil(bean.cash) >= 500) {
            tv_start_cash.setOnClickListener { checkBindingAndWithdraw() }
        } else {
            tv_start_cash.setOnClickListener { showInviteDialog() }
        }
    }

    private fun showInviteDialog() {
        // Building the dialog needs an attached activity, so a detached fragment shows nothing.
        // Both callbacks are empty, so the dialog only informs.
        if (activity == null) return
        CommonRushDialog.DialogBuilder(activity).setContent(getString(R.string.money_invite_new_tips))
                .setPositiveText(getString(R.string.module_cash_normal_yes)).setEventCallBack(object : CommonRushDialog.EventCallBack {
            override fun onConfirm() {

            }

            override fun onCancel() {

            }
        }).build().show()
    }

    /**
     * Name binding is checked before phone binding, so a user missing both sees only the name
     * prompt. The codes 17 and 18 pair with the same content strings that VerifyPhoneFragment
     * sends.
     */
    private fun checkBindingAndWithdraw() {
        if (!mUserProvider.isNameBound()) {
            mWithdrawCashInterface.onProgress(R.string.module_cash_dialog_title_tip,
                    R.string.module_cash_dialog_content_bind_name, 17)
            return
        } else if (!mUserProvider.isPhoneBound()) {
            mWithdrawCashInterface.onProgress(R.string.module_cash_dialog_title_tip,
                    R.string.module_cash_dialog_content_bind_phone, 18)
            return
        }
        mWithdrawCashInterface.showBalanceFragment()
    }

    fun setWithdrawCashInterface(withdrawCashInterface: WithdrawCashInterface) {
        mWithdrawCashInterface = withdrawCashInterface
    }

    override fun showLoading() {
        statusView.showLoading()
    }

    override fun hideLoading() {
        statusView.hideLoading()
    }

    override fun showError() {
        // Hides any empty state first, so only the error state is shown.
        statusView.hideEmpty()
        statusView.showError()
    }

    private fun loadData() {
        // The load is skipped when there is no activity or when it is finishing or destroyed; this
        // also covers a retry tapped during teardown.
        if (activity != null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
            (presenter as CashRulePresenter).loadRules()
        }
    }
}
