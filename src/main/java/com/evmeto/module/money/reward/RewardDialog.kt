/*
 * Shows a full-screen reward dialog built from an InviteCashBean carried in the fragment
 * arguments. onCreateDialog styles the window and onCreateView inflates the layout. onViewCreated
 * then reads the bean, fills the cash texts and wires buttons that open the invite or look pages
 * through the money module provider. The owner registers a close callback with setListener before
 * showing the dialog.
 */
package com.evmeto.module.money.reward

import android.app.Dialog
import android.app.DialogFragment
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import com.evmeto.lib.dyrouter.api.DYRouter
import com.evmeto.module.base.provider.IModuleMoneyProvider
import com.evmeto.module.money.model.InviteCashBean
import com.evmeto.money.R


class RewardDialog : DialogFragment() {
    /**
     * These lookups go through the fragment's view, so they only work after onCreateView has run
     * and while the view exists.
     */
    private val cashAmountText: android.widget.TextView get() = view!!.findViewById(R.id.cashAmountText)!!
    private val gotOneYuanText: android.widget.TextView get() = view!!.findViewById(R.id.gotOneYuanText)!!
    private val inviteToGetRewardText: android.widget.TextView get() = view!!.findViewById(R.id.inviteToGetRewardText)!!
    private val lookText: android.widget.TextView get() = view!!.findViewById(R.id.lookText)!!
    private val close: android.view.View get() = view!!.findViewById(R.id.close)!!


    companion object {

        const val DATA_KEY = "data"

        /**
         * The bean travels as a Serializable argument and is read back in onViewCreated.
         */
        fun newInstance(inviteCashBean: InviteCashBean) = RewardDialog().apply {
            val bundle = Bundle()
            bundle.putSerializable(DATA_KEY, inviteCashBean)
            arguments = bundle
        }
    }

    private lateinit var rootView: View
    private var listener: OnRewardDialogListener? = null
    private var inviteCashBean: InviteCashBean? = null


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The window title is dropped here, before any content is set, because requestFeature
        // fails once content exists.
        val dialog = Dialog(activity, R.style.m_money_style_dialog)
        //去掉标题
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog.setCanceledOnTouchOutside(false)
        rootView = inflater!!.inflate(R.layout.reward_login_dialog_layout, container)
        return rootView
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This cast throws if the arguments lack the bean, so the dialog must be created through
        // newInstance.
        inviteCashBean = arguments.getSerializable(DATA_KEY) as InviteCashBean

        // Tapping close only notifies the listener and does not dismiss the dialog; onDismiss
        // notifies the listener again when the dialog is dismissed.
        close.setOnClickListener {
            listener?.onClose()
        }

        // With a cash value of 1, these read ¥1现金 and 获得1元现金奖励.
        cashAmountText.text = "¥${inviteCashBean?.cash}现金"

        gotOneYuanText.text = "获得${inviteCashBean?.cash}元现金奖励"

        inviteToGetRewardText.setOnClickListener {
            DYRouter.getInstance().navigation(IModuleMoneyProvider::class.java).openInvitePage(activity)
        }

        lookText.setOnClickListener {
            DYRouter.getInstance().navigation(IModuleMoneyProvider::class.java).openLookPage(activity)
        }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        listener?.onClose()
    }

    private fun assignListener(listener: OnRewardDialogListener?) {
        this.listener = listener
    }

    /**
     * Wraps a plain lambda as the listener, so callers can pass a Kotlin block instead of an
     * interface object.
     */
    fun setListener(listener: () -> Unit) = assignListener(object : OnRewardDialogListener {
        override fun onClose() {
            listener()
        }
    })

}
