/*
 * Shows today's sign-in reward and a seven-day strip built from a SignStatusBean that is passed
 * through the fragment arguments. newInstance stores the bean in the arguments and the close
 * listener on the instance, and onCreate reads the bean back. onViewCreated fills two rows of day
 * views and starts a three-second auto-dismiss timer. The close button and the timer both report
 * clickEmoneyEvent before dismissing, and onDismiss cancels the timer on every path.
 */
package com.evmeto.module.money.earn

import android.app.DialogFragment
import android.app.FragmentManager
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.evmeto.dot.sdk.PointManager
import com.evmeto.lib.utils.DYDensityUtils
import app.util.NumberUtils
import com.evmeto.module.money.MoneyDotConstant
import com.evmeto.module.money.model.SignStatusBean
import com.evmeto.money.R
import kotlinx.android.synthetic.main.module_money_auto_sign_dialog.*
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import java.util.concurrent.TimeUnit

class AutoSignDialog : DialogFragment() {

    lateinit var signStatusBean: SignStatusBean
    private val autoDismissDelayMillis = 3000L
    var timerSubscription: Subscription? = null
    /**
     * This listener is kept only on the instance, not in the arguments bundle, and while it is
     * null the close button does nothing.
     */
    var closeListener: View.OnClickListener? = null

    companion object {

        const val DATA_KEY = "data"

        fun newInstance(data: SignStatusBean, listener:View.OnClickListener): AutoSignDialog {
            val fragment = AutoSignDialog()
            val args = Bundle()
            args.putSerializable(DATA_KEY, data)
            fragment.arguments = args
            fragment.closeListener = listener
            return fragment
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the arguments hold no SignStatusBean, so the dialog must be built
        // through newInstance.
        signStatusBean = arguments.getSerializable(DATA_KEY) as SignStatusBean
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.module_money_auto_sign_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // 设置今日收益金额
        val tvTodayAmount = todayAmountText
        // The amount is shown with a leading plus, so a rule entry of "20" for today appears as
        // "+20".
        tvTodayAmount.text = "+" + getTodayReward()
        // 设置签到历史
        for (i in 1..5) {
            // Days 1–5 go in the upper row and days 6–7 in the lower one. Each amount is looked up
            // in rule by the day number as a string, so rule {"1":"10"} gives day 1 "+10" and day
            // 2 "+0".
            val container =
                signHisContainerLayoutUp
            container.addView(
                createDayView(
                    view.context,
                    signStatusBean.rule.get(i.toString()) ?: "0",
                    i
                )
            )
        }
        for (i in 6..7) {
            val container =
                signHisContainerLayoutDown
            container.addView(
                createDayView(
                    view.context,
                    signStatusBean.rule.get(i.toString()) ?: "0",
                    i
                )
            )
        }
        // 设置关闭监听
        close.setOnClickListener {
            // The dismissal is reported, the dialog dismissed and the timer cancelled before the
            // caller's listener is invoked with the close view.
            closeListener?.let{
                reportDismiss()
                dismiss()
                timerSubscription?.let{
                    it.unsubscribe()
                    timerSubscription = null
                }
                it.onClick(close)
            }
        }
        //自动关闭
        timerSubscription = Observable.timer(autoDismissDelayMillis, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Action1<Long> {
                reportDismiss()
                // State loss is allowed because the timer can fire after the host has saved its
                // state, and plain dismiss() would throw there.
                dismissAllowingStateLoss()
            })
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        // This cancels the timer on every dismissal path, so after a close-button dismissal the
        // pending timer never reports or dismisses a second time.
        timerSubscription?.let{
            it.unsubscribe()
            timerSubscription = null
        }
    }
    // 获取今日收益（status.periodDays key 值对应金额）
    private fun getTodayReward(): String {
        val rule = signStatusBean.rule
        val status = signStatusBean.status
        // status.periodDays is used as the rule key. A null status gives a null key, and a missing
        // entry falls back to "0".
        return rule.get(status?.periodDays) ?: "0"
    }

    /**
     * Builds one vertical cell: a square amount label above an "N天" caption, styled as signed or
     * unsigned according to isSignedDay.
     */
    private fun createDayView(context: Context, money: String, day: Int): View {
        val lin = LinearLayout(context)
        val parent = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        parent.gravity = Gravity.CENTER
        val margin = DYDensityUtils.a(5f)
        parent.setMargins(margin, margin, margin, margin)
        lin.orientation = LinearLayout.VERTICAL
        lin.layoutParams = parent
        val hasSigned = isSignedDay(day)
        val tvSign = TextView(context)
        tvSign.text = "+$money"
        tvSign.gravity = Gravity.CENTER
        tvSign.textSize = 12f
        //设置tvSign的大小
        val size = DYDensityUtils.a(34f)
        tvSign.layoutParams = ViewGroup.LayoutParams(size, size)
        val tvDatTitle = TextView(context)

        tvDatTitle.text = day.toString() + "天"
        tvDatTitle.gravity = Gravity.CENTER
        //设置tvDatTitle的间距
        val llParms = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        llParms.setMargins(0, DYDensityUtils.a(4f), 0, 0)
        llParms.gravity = Gravity.CENTER
        tvDatTitle.textSize = 10f
        lin.addView(tvSign)
        lin.addView(tvDatTitle, llParms)
        // Signed days get the signed background with white text and an orange caption, while the
        // other days use the plain background with translucent black text.
        if (hasSigned) {
            tvSign.background = context.resources.getDrawable(R.drawable.module_money_sign_dialog_signed)
            tvSign.setTextColor(Color.WHITE)
            tvDatTitle.setTextColor(Color.parseColor("#FFFF5D23"))
        } else {
            tvSign.background = context.resources.getDrawable(R.drawable.module_money_auto_sign_bg)
            tvSign.setTextColor(Color.parseColor("#60000000"))
            tvDatTitle.setTextColor(Color.parseColor("#60000000"))
        }
        return lin
    }

    override fun show(manager: FragmentManager?, tag: String?) {
        super.show(manager, tag)
        // The show event is reported only when the dialog is shown through this overload.
        reportShow()

    }

    private fun reportShow(){
        PointManager.a().e(MoneyDotConstant.showRegisterEvent)
    }
    private fun reportDismiss(){
        PointManager.a().e(MoneyDotConstant.clickEmoneyEvent)
    }
    private fun isSignedDay(day: Int): Boolean {
        val signed = signStatusBean.status?.periodDays
        // The check compares the NumberUtils.a result for periodDays with the day, so a result of
        // 3 marks days 1–3 as signed and leaves days 4–7 unsigned.
        return NumberUtils.a(signed) >= day
    }
}
