/*
 * Shows a centred, wrap-content gold reward tip that closes itself. Showing posts message 273 to
 * HideHandler with a 3000 ms delay, and any dismissal clears pending messages so a stale one
 * cannot fire later. showGoldTip and the handler both check that the host is a live Activity
 * before showing or dismissing.
 */
package com.evmeto.module.money.earn

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Message
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.evmeto.lib.utils.DYHandler
import com.evmeto.money.R

/**
 * mContext!! throws at construction when the context is null.
 */
class TaskEndDialog(mContext: Context?) : Dialog(mContext!!, R.style.TaskDialogStyle) {

    private var hostContext: Context? = null

    private val messageWhat = 273
    private val hideHandler = HideHandler()

    init {
        hostContext = mContext
        initWindow()
    }

    private fun initWindow() {
        setContentView(R.layout.module_live_gold_layout)
        setCanceledOnTouchOutside(false)
        setOnShowListener {
            hideHandler.sendEmptyMessageDelayed(messageWhat, 3000)
        }
        setOnDismissListener {
            hideHandler.removeCallbacksAndMessages(null)
        }

        val window = window
        val attributes = window!!.attributes
        attributes.gravity = Gravity.CENTER
        attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    /**
     * 显示提示
     */
    fun showGoldTip(gold:String, content: String) {
        // Returns early when the host is not a live Activity or the dialog is already showing, so
        // repeat calls do not reset the texts. The title is a string resource formatted with the
        // gold amount.
        if (hostContext == null || hostContext !is Activity || (hostContext as Activity).isFinishing || (hostContext as Activity).isDestroyed) return

        if (isShowing) return
        val title = findViewById<TextView>(R.id.tv_title)!!
        val goldStr = (hostContext as Activity).resources?.getString(R.string.lp_cm_task_gold_tip, gold)
        title.text = goldStr
        val textContent = findViewById<TextView>(R.id.tv_content)!!
        textContent.text = content

        show()
    }

    @SuppressLint("HandlerLeak")
    private inner class HideHandler : DYHandler() {
        /**
         * Ignores other messages; a finished or destroyed host leaves the dialog open.
         */
        override fun handleOtherMessage(msg: Message) {
            if (msg.what == messageWhat) {
                if (hostContext == null || hostContext !is Activity || (hostContext as Activity).isFinishing || (hostContext as Activity).isDestroyed) return

                dismiss()
            }
        }

    }
}
