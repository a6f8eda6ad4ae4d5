/*
 * Shows a centered, wrap-content tip dialog for a finished user task and closes it by itself three
 * seconds after it appears. showTaskEndTip fills the title from bean.gd and the content from the
 * task's string resource, then shows the dialog. The show listener starts the timer by posting a
 * delayed message to HideHandler, which dismisses the dialog. The dismiss listener clears pending
 * messages, so each later show gets a fresh timer.
 */
package com.evmeto.liveplayer.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Message
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.evmeto.lib.utils.DYHandler
import com.evmeto.liveplayer.danmu.bean.UserTaskMsgBean
import com.evmeto.module.liveplayer.R

/**
 * 领取金币提示成功
 *
 */
class TaskEndDialog(mContext: Context?) : Dialog(mContext, R.style.TaskDialogStyle) {


    private val context: Context? = mContext
    /**
     * Only this message id triggers the dismiss; HideHandler ignores any other what value.
     */
    private val hideMessageId = 0x111
    private val hideHandler = HideHandler()

    init {
        initDialog()
    }

    private fun initDialog() {
        setContentView(R.layout.module_live_gold_layout)
        setCanceledOnTouchOutside(false)
        setOnShowListener { hideHandler.sendEmptyMessageDelayed(hideMessageId, 3000) }
        // Clearing on dismiss keeps an old timer from closing a later showing early.
        setOnDismissListener { hideHandler.removeCallbacksAndMessages(null) }
        window.attributes.gravity = Gravity.CENTER
        window.attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    fun showTaskEndTip(bean: UserTaskMsgBean) {
        if (context !is Activity || context.isFinishing || context.isDestroyed) {
            return
        }
        // A call while showing is ignored, so the first bean's text and its original timer stay in
        // place.
        if (isShowing) {
            return
        }
        findViewById<TextView>(R.id.tv_title).text =
            context.resources?.getString(R.string.lp_cm_task_gold_tip, bean.gd)
        // A result of 0 means there is no string resource; the content is then cleared so text
        // from an earlier bean does not remain.
        if (bean.taskTypeContent() != 0) {
            findViewById<TextView>(R.id.tv_content).setText(bean.taskTypeContent())
        } else {
            findViewById<TextView>(R.id.tv_content).text = null
        }
        this.show()
    }


    @SuppressLint("HandlerLeak")
    private inner class HideHandler : DYHandler() {
        override fun handleOtherMessage(msg: Message) {
            when (msg.what) {
                hideMessageId -> {
                    // Dismissing is skipped once the Activity is finishing or destroyed.
                    if (context == null || context !is Activity || context.isFinishing || context.isDestroyed) {
                        return
                    }
                    this@TaskEndDialog.dismiss()
                }
            }
        }
    }

}
