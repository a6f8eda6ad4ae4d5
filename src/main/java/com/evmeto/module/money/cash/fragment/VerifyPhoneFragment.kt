/*
 * Lets the user enter a verification code and submits it, together with the account_name argument,
 * through the presenter. A 60-second countdown keeps the code-request button locked after each
 * request. The presenter drives the page through the VerifyPhoneView callbacks, and most of them
 * pass results to the host's WithdrawCashInterface: onVerify on success, or onProgress with a
 * fixed title and one of three content strings and codes. The arguments must hold mobile_phone for
 * the title and account_name for submitting. setWithdrawCashInterface must be called before any of
 * these callbacks or the call-service tap, since that field is lateinit.
 */
package com.evmeto.module.money.cash.fragment

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import dot.DotManager
import app.util.ToastUtils
import mvp.BaseMvpFragment
import com.evmeto.module.money.cash.listener.WithdrawCashInterface
import com.evmeto.module.money.cash.presenter.VerifyPhonePresenter
import com.evmeto.module.money.cash.view.VerifyPhoneView
import com.evmeto.money.R
import tv.douyu.lib.ui.dialog.LoadingDialog

/**
 *  手机验证码校验界面
 */
class VerifyPhoneFragment : BaseMvpFragment<VerifyPhoneView, VerifyPhonePresenter>(), View.OnClickListener, VerifyPhoneView {
    private val ed_phone_account: android.widget.EditText get() = requireView().findViewById(R.id.ed_phone_account)!!
    private val tv_call_service: android.widget.TextView get() = requireView().findViewById(R.id.tv_call_service)!!
    private val tv_get_verify_btn: android.widget.TextView get() = requireView().findViewById(R.id.tv_get_verify_btn)!!
    private val tv_start_cash: android.widget.TextView get() = requireView().findViewById(R.id.tv_start_cash)!!
    private val tv_top_title_tip: android.widget.TextView get() = requireView().findViewById(R.id.tv_top_title_tip)!!


    private lateinit var mWithdrawCashInterface: WithdrawCashInterface
    private lateinit var mLoadingDialog: LoadingDialog
    private lateinit var mVerifyCountTimer: VerifyCountTimer
    /**
     * 60 seconds; with the 1000 ms interval set in initViews, the label updates once per second.
     */
    private val timeoutMillis = 60000L

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.module_cash_verify_phone_layout, container, false)

    fun getTitleResId(): Int = R.string.module_cash_balance_title

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()//初始化界面
        showPhoneTitle()//顶部提示 手机号
    }

    private fun initViews() {
        // Created here because LoadingDialog takes the activity, which is attached by the time
        // onViewCreated runs.
        mLoadingDialog = LoadingDialog(activity)
        mVerifyCountTimer = VerifyCountTimer(timeoutMillis, 1000)

        tv_start_cash.setOnClickListener(this)
        tv_get_verify_btn.setOnClickListener(this)

        // Only afterTextChanged does work: each edit re-evaluates whether the submit button is
        // enabled.
        ed_phone_account.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                refreshButtonState()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // The service link gives control back to the host through onFinish.
        tv_call_service.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mWithdrawCashInterface.onFinish()
            }

        })
    }

    /**
     * Checked again at submit time, apart from the enabled state that refreshButtonState sets.
     */
    private fun validatePhone(): Boolean {
        if (TextUtils.isEmpty(ed_phone_account.text.toString())) {
            ToastUtils.show(R.string.module_cash_verify_empty_tip)
            return false
        }
        return true
    }

    private fun refreshButtonState() {
        val account = ed_phone_account.text.toString()
        // Background and enabled state follow the same test, so an empty field gets the _n
        // drawable and a disabled button.
        tv_start_cash.setBackgroundResource(if (account.isNotEmpty()) R.drawable.shape_cash_bottom_btn_p else R.drawable.shape_cash_bottom_btn_n)
        tv_start_cash.isEnabled = account.isNotEmpty()
    }

    private fun showPhoneTitle() {
        // requireArguments throws if the fragment was created without arguments.
        tv_top_title_tip.text = resources.getString(R.string.module_cash_phone_title, requireArguments().getString("mobile_phone"))
    }

    override fun requirePresenter(): VerifyPhonePresenter = VerifyPhonePresenter()

    override fun onClick(v: View?) {
        if (v == tv_get_verify_btn) {//获取验证码
            // The countdown starts before the request, so the button stays locked for the full
            // timeout even if the request fails.
            mVerifyCountTimer.start()
            (presenter as VerifyPhonePresenter).requestVerifyCode()
        } else if (v == tv_start_cash && validatePhone()) {
            // The code is read from ed_phone_account, and the !! throws if account_name is missing
            // from the arguments.
            val verifyCode = ed_phone_account.text.toString()
            (presenter as VerifyPhonePresenter).verifyPhone(requireArguments().getString("account_name")!!, verifyCode)
            DotManager.getInstance().postReport("click_cash|page_pverify")
        }
    }

    override fun showMessage(message: String) {
        mLoadingDialog.show(message)
    }

    /**
     * Dismisses the dialog opened by showMessage.
     */
    override fun showLoading() {
        mLoadingDialog.dismiss()
    }

    override fun hideLoading() {
        // Reports success to the host, with true as the second argument of onVerify.
        mWithdrawCashInterface.onVerify(requireActivity().getString(R.string.module_cash_balance_success), true)
    }

    override fun getHostActivity(): androidx.fragment.app.FragmentActivity = requireActivity()

    /**
     * This and the next two callbacks each forward one fixed prompt: name binding with 17, then
     * the cert-incomplete content with 19, then phone binding with 18.
     */
    override fun startCountdown() {
        mWithdrawCashInterface.onProgress(R.string.module_cash_dialog_title_tip, R.string.module_cash_dialog_content_bind_name, 17)
    }

    override fun showVerifySuccess() {
        mWithdrawCashInterface.onProgress(R.string.module_cash_dialog_title_tip, R.string.module_cash_dialog_cert_incomplete, 19)
    }

    override fun dismissDialog() {
        mWithdrawCashInterface.onProgress(R.string.module_cash_dialog_title_tip, R.string.module_cash_dialog_content_bind_phone, 18)
    }

    override fun onDestroyView() {
        // The timer is cancelled before the view goes away because onTick and onFinish reach the
        // views through requireView, which throws once the view is destroyed.
        mVerifyCountTimer.cancel()
        super.onDestroyView()
    }

    fun setWithdrawCashInterface(withdrawCashInterface: WithdrawCashInterface) {
        mWithdrawCashInterface = withdrawCashInterface
    }

    /**
     * Declared inner so its callbacks can reach the fragment's view properties and resources.
     */
    inner class VerifyCountTimer(millisInFuture: Long, countDownInterval: Long) :
            CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            // Restores clickability, color and the original label after the full timeout.
            tv_get_verify_btn.isClickable = true
            tv_get_verify_btn.setTextColor(Color.parseColor("#159EFF"))
            tv_get_verify_btn.setText(R.string.module_cash_get_verify)
        }

        override fun onTick(millisUntilFinished: Long) {
            // Each tick keeps the button unclickable and shows whole seconds left; for example,
            // 59400 ms remaining shows 59.
            tv_get_verify_btn.isClickable = false
            tv_get_verify_btn.setTextColor(Color.parseColor("#60000000"))
            tv_get_verify_btn.text = resources.getString(R.string.module_cash_get_second, (millisUntilFinished / 1000).toString())
        }
    }
}
