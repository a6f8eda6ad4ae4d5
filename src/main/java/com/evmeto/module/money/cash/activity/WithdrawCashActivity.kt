/*
 * Runs the withdraw flow as fragments stacked in mainContent. The rule fragment is added on
 * create, the balance fragment through showBalanceFragment, and the phone check through onSubmit,
 * with the phone and account name as its arguments. Each fragment gets this activity as its
 * WithdrawCashInterface and calls back into it. onProgress and onVerify raise dialogs, and back
 * pops one step at a time. The record button opens CashRecordActivity and reports an event chosen
 * by the fragment on top.
 */
package com.evmeto.module.money.cash.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import android.view.View
import dot.DotManager
import com.evmeto.lib.dyrouter.api.DYRouter
import app.util.ToastUtils
import com.evmeto.module.base.DYBaseApplication
import com.evmeto.module.base.SoraActivity
import com.evmeto.module.base.provider.IModuleUserProvider
import com.evmeto.module.money.cash.fragment.CashBalanceFragment
import com.evmeto.module.money.cash.fragment.CashRuleFragment
import com.evmeto.module.money.cash.fragment.VerifyPhoneFragment
import com.evmeto.module.money.cash.listener.WithdrawCashInterface
import com.evmeto.money.R
import com.orhanobut.logger.MasterLog
import com.umeng.analytics.MobclickAgent
import tv.douyu.misc.helper.SpHelper
import android.app.AlertDialog

class WithdrawCashActivity : SoraActivity(), WithdrawCashInterface {

    private lateinit var cashRuleFragment: CashRuleFragment
    private lateinit var cashBalanceFragment: CashBalanceFragment
    private lateinit var verifyPhoneFragment: VerifyPhoneFragment
    /**
     * Set in initRightButton during onCreate. It is needed before any onProgress dialog button is
     * pressed.
     */
    private lateinit var userProvider: IModuleUserProvider

    companion object {
        /**
         * mobile phone
         * */
        const val KEY_MOBILE_PHONE = "mobile_phone"

        /**
         * account name
         * */
        const val KEY_ACCOUNT_NAME = "account_name"

        /**
         * An action code passed to onProgress. It selects the positive button's handler and is
         * handed on to startBindPhone.
         */
        const val ACTION_WITHDRAW = 0x12


        /**
         * bind account
         * */
        const val ACTION_BIND_ACCOUNT = 0x11

        /**
         * contact service
         * */
        const val ACTION_CONTACT_SERVICE = 0x13

        const val ERROR_CODE_ONE = 600011

        const val ERROR_CODE_TWO = 600012

        const val ERROR_CODE_THREE = 600013

        /**
         * 开始
         * */
        fun start(context: Context) {
            val intent = Intent()
            intent.setClass(context, WithdrawCashActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.module_cash_main_layout)
        // Runs after setContentView so the mainContent container exists when the rule fragment is
        // added.
        initRightButton()
        MobclickAgent.onEvent(DYBaseApplication.getInstance(), "init_cashpage")
        MasterLog.infoWithTag("UmengDot", "umeng dot: init_cashpage")

    }

    private fun initRightButton() {
        // If the router returns null, this cast throws, because the target type is non-null.
        userProvider = DYRouter.getInstance().navigation(IModuleUserProvider::class.java) as IModuleUserProvider
        rightButton.text = resources.getString(R.string.module_cash_record_title_tip)
        rightButton.setTextColor(Color.parseColor("#89000000"))
        rightButton.visibility = View.VISIBLE
        rightButton.setOnClickListener {
            CashRecordActivity.start(this@WithdrawCashActivity)
            // Reported after the record screen is started. The fragment in mainContent is still
            // the one the user saw.
            trackRecordPage()
        }
        showRuleFragment()
    }

    private fun showRuleFragment() {
        cashRuleFragment = CashRuleFragment()
        cashRuleFragment.setWithdrawCashInterface(this)
        showFragment(cashRuleFragment)
    }

    private fun showFragment(fragment: Fragment) {
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        // Fragments are added rather than replaced, so earlier steps stay underneath and each one
        // adds a back stack entry. commitAllowingStateLoss lets this run after state is saved, but
        // such a commit can be lost on restore.
        transaction.add(R.id.mainContent, fragment, null)
        transaction.addToBackStack(null)
        transaction.commitAllowingStateLoss()
    }

    override fun showBalanceFragment() {
        cashBalanceFragment = CashBalanceFragment()
        cashBalanceFragment.setWithdrawCashInterface(this)
        showFragment(cashBalanceFragment)
        DotManager.getInstance().postReport("click_cash|page_balance")
    }

    override fun onSubmit(mobilePhone: String, accountName: String) {
        // A new fragment is made on every submit. Its arguments are set before the transaction, so
        // the fragment has them when it is created.
        verifyPhoneFragment = VerifyPhoneFragment()
        verifyPhoneFragment.setWithdrawCashInterface(this)
        val bundle = Bundle()
        bundle.putString(KEY_MOBILE_PHONE, mobilePhone)
        bundle.putString(KEY_ACCOUNT_NAME, accountName)
        verifyPhoneFragment.arguments = bundle

        showFragment(verifyPhoneFragment)
        DotManager.getInstance().postReport("click_next|page_aliacct")
    }

    override fun onProgress(titleResId: Int, messageResId: Int, action: Int) {
        AlertDialog.Builder(this, 5)
                .setMessage(messageResId)
                .setTitle(titleResId)
                .setPositiveButton(when (action) {
                    ACTION_CONTACT_SERVICE -> R.string.module_cash_normal_yes
                    else -> R.string.module_cash_dialog_yes
                }, when (action) {
                    ACTION_WITHDRAW -> DialogInterface.OnClickListener { dialog, which ->
                        userProvider.startBindPhone(this@WithdrawCashActivity, ACTION_WITHDRAW)
                    }
                    ACTION_BIND_ACCOUNT -> DialogInterface.OnClickListener { dialog, which ->
                        userProvider.startBindAccount(this@WithdrawCashActivity, ACTION_BIND_ACCOUNT)
                    }
                    ACTION_CONTACT_SERVICE -> DialogInterface.OnClickListener { dialog, which -> openQqChat() }
                    else -> DialogInterface.OnClickListener { _, _ -> run { } }
                })
                .setNegativeButton(R.string.module_cash_dialog_cancel, DialogInterface.OnClickListener { _, _ -> run { } })
                .create().show()
    }


    /**
     * When finish is true, confirming closes the whole withdraw screen. Otherwise it only dismisses the
     * dialog.
     */
    override fun onVerify(title: String, finish: Boolean) {
        AlertDialog.Builder(this, 5)
                .setMessage(title)
                .setTitle(R.string.module_cash_dialog_title_tip)
                .setPositiveButton(R.string.module_cash_normal_yes, DialogInterface.OnClickListener { _, _ ->
                    if (finish) this@WithdrawCashActivity.finish()
                })
                .create().show()
    }

    /**
     * Routes the fragments' finish callback to the same chat launch.
     */
    override fun onFinish() = openQqChat()

    private fun openQqChat() {
        // Same chat launch as CashRecordActivity, using the help_qq preference and showing a toast
        // on any exception.
        try {
            val url = "mqqwpa://im/chat?chat_type=wpa&uin=" + SpHelper().getString("help_qq", "123456789")
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            ToastUtils.show(R.string.module_cash_no_install_QQ)
        }

    }

    override fun onBackPressed() {
        val supportFragmentManager = supportFragmentManager
        // With only the rule fragment (count 1), back closes the activity instead of leaving an
        // empty container. With rule and balance (count 2), back pops to the rule fragment.
        if (supportFragmentManager.backStackEntryCount <= 1) {
            finish()
        } else {
            supportFragmentManager.popBackStack()
        }
    }

    private fun trackRecordPage() {
        // All steps share mainContent, so this returns the most recently added fragment. Any other
        // fragment type sends no report.
        val currentFragment = supportFragmentManager.findFragmentById(R.id.mainContent)
        if (currentFragment is CashRuleFragment) {
            DotManager.getInstance().postReport("click_csrecord|page_balance")
        } else if (currentFragment is CashBalanceFragment) {
            DotManager.getInstance().postReport("click_csrecord|page_aliacct")
        } else if (currentFragment is VerifyPhoneFragment) {
            DotManager.getInstance().postReport("click_csrecord|page_pverify")
        }
    }
}
