/*
 * Drives the withdrawal home screen. Once the view exists, it asks CashBalancePresenter for the
 * balance, then shows the returned balance and name. The user types a payee account twice before
 * submitting it. Text watchers on both fields keep the next button enabled only while the first
 * field is non-empty. Clicking the button runs validateAccounts and, if that passes, gives the
 * first field's text to the presenter. Results come back through the CashBalanceView methods, and
 * several of these forward to the WithdrawCashInterface, which must be set before they run.
 */
package com.evmeto.module.money.cash.fragment

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.util.NumberUtils
import app.util.ToastUtils
import com.evmeto.module.base.DYStatusView
import mvp.BaseMvpFragment
import com.evmeto.module.money.cash.listener.WithdrawCashInterface
import com.evmeto.module.money.cash.presenter.CashBalancePresenter
import com.evmeto.module.money.cash.utils.WithdrawCashUtils
import com.evmeto.module.money.cash.view.CashBalanceView
import com.evmeto.module.money.model.CashBalanceBean
import com.evmeto.module.money.model.CashTextBean
import com.evmeto.money.R
import tv.douyu.lib.ui.dialog.LoadingDialog

/**
 * 钱包首页
 */

class CashBalanceFragment : BaseMvpFragment<CashBalanceView, CashBalancePresenter>(), CashBalanceView {
    /**
     * These getters call findViewById on each access. requireView throws if the view has been
     * destroyed, so they are only usable between onViewCreated and onDestroyView.
     */
    private val ed_zfb_account: android.widget.EditText get() = requireView().findViewById(R.id.ed_zfb_account)!!
    private val ed_zfb_account_check: android.widget.EditText get() = requireView().findViewById(R.id.ed_zfb_account_check)!!
    private val statusView: com.evmeto.module.base.DYStatusView get() = requireView().findViewById(R.id.statusView)!!
    private val tv_middle_next: android.widget.TextView get() = requireView().findViewById(R.id.tv_middle_next)!!
    private val tv_top_name: android.widget.TextView get() = requireView().findViewById(R.id.tv_top_name)!!
    private val tv_top_title_tip: android.widget.TextView get() = requireView().findViewById(R.id.tv_top_title_tip)!!


    /**
     * Null until showBalance runs. Until then, validateAccounts refuses every submit.
     */
    private var balance: CashBalanceBean? = null
    /**
     * Set by the host through setWithdrawCashInterface. Reading it first throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var withdrawCashListener: WithdrawCashInterface
    private lateinit var loadingDialog: LoadingDialog

    override fun requirePresenter(): CashBalancePresenter {
        return CashBalancePresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.module_cash_balance_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        // Views and listeners are wired before the first load, so presenter callbacks find them
        // ready.
        loadBalance()
    }

    private fun initViews() {
        // Uses the fragment's activity at creation time. Views are still only reached through the
        // getters.
        loadingDialog = LoadingDialog(activity)
        //账号改变，刷新按钮
        ed_zfb_account.addTextChangedListener(inputWatcher)
        ed_zfb_account_check.addTextChangedListener(inputWatcher)

        tv_middle_next.setOnClickListener {
            if (validateAccounts()) {
                val account = ed_zfb_account.text.toString()
                // Only the first field is sent, because validation has already required the two
                // fields to match.
                presenter.submitAccount(account)
            }
        }

        // Retry reruns the same balance request as the first load.
        statusView.setErrorListener(object : DYStatusView.ErrorListener {
            override fun onRetry() {
                loadBalance()
            }
        })
    }

    override fun showBalance(bean: CashBalanceBean) {
        this.balance = bean
        // Prefilling the account fires inputWatcher. refreshNextButton also runs at the end, so
        // the button matches the text.
        ed_zfb_account.setText(bean.pay_account)
        // The tip text is drawn at size 14 and the balance at size 18, after the balance string is
        // parsed to a Long and passed through NumberUtils.divideHundred.
        tv_top_title_tip.text = WithdrawCashUtils.buildText(
                CashTextBean(resources.getString(R.string.module_cash_balance_top_tip),
                        Color.parseColor("#3F3F3F"),
                        14),
                CashTextBean(NumberUtils.divideHundred(NumberUtils.parseLong(bean.balance), 2, true), Color.parseColor("#FF5D23"), 18))
        tv_top_name.text = resources.getString(R.string.module_cash_record_title_name, bean.name)
        refreshNextButton()
    }

    /**
     * 点击下一步，验证填写账号
     */
    private fun validateAccounts(): Boolean {
        val balance = ((this.balance)
                ?: return false)
        // Checked first: with today_withdraw_times at 1 or more, the host shows a message and
        // input errors are not reported.
        if (NumberUtils.parseInt(balance.today_withdraw_times) > 0) {
            withdrawCashListener.onVerify(requireActivity().getString(R.string.module_cash_balance_count_tip), false)
            return false
        }
        // An empty field in either box stops the submit with one toast, before the two fields are
        // compared.
        if (TextUtils.isEmpty(ed_zfb_account.text.toString())
                || TextUtils.isEmpty(ed_zfb_account_check.text.toString())) {
            ToastUtils.show(R.string.module_cash_balance_account)
            return false
        }
        // Compares the exact strings. For example, "a1" and "a1 " differ and block the submit.
        if (!TextUtils.equals(ed_zfb_account.text.toString(),
                ed_zfb_account_check.text.toString())) {
            ToastUtils.show(R.string.module_cash_alipay_difference)
            return false
        }
        return true
    }

    private fun refreshNextButton() {
        val sb = ed_zfb_account.text.toString()
        // The button's look and its enabled state are both driven by the first field only. The
        // confirmation field is checked only on click.
        tv_middle_next.setBackgroundResource(if (sb.isNotEmpty())
            R.drawable.shape_cash_bottom_btn_p
        else
            R.drawable.shape_cash_bottom_btn_n)
        tv_middle_next.isEnabled = sb.isNotEmpty()
    }

    fun setWithdrawCashInterface(withdrawCashInterface: WithdrawCashInterface) {
        this.withdrawCashListener = withdrawCashInterface
    }

    fun getTitleResId(): Int {
        return R.string.module_cash_balance_title
    }

    override fun showLoading() {
        statusView.showLoading()
    }

    override fun hideLoading() {
        statusView.showError()
    }

    override fun showContent() {
        statusView.hideLoading()
        statusView.hideError()
        statusView.hideEmpty()
    }

    override fun showErrorMessage(text: String) {
        loadingDialog.showLoading(text)
    }

    override fun showWithdrawSuccess() {
        loadingDialog.dismiss()
    }

    override fun showToast(accountName: String) {
        withdrawCashListener.onSubmit(balance!!.mobile_phone, accountName)
    }

    override fun getHostActivity(): androidx.fragment.app.FragmentActivity {
        return requireActivity()
    }

    override fun showRetry() {
        withdrawCashListener.onProgress(R.string.module_cash_dialog_title_tip, R.string.module_cash_dialog_content_bind_name, 17)
    }

    override fun hideRetry() {
        withdrawCashListener.onProgress(R.string.module_cash_dialog_title_tip, R.string.module_cash_dialog_cert_incomplete, 19)
    }

    override fun dismissDialog() {
        withdrawCashListener.onProgress(R.string.module_cash_dialog_title_tip, R.string.module_cash_dialog_content_bind_phone, 18)
    }

    private fun loadBalance() {
        presenter.loadBalance()
    }

    /**
     * Only afterTextChanged acts. Both fields share this one watcher, so editing either field
     * refreshes the button.
     */
    private val inputWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            refreshNextButton()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
