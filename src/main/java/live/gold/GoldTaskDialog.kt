/*
 * Shows a centered gold-task tip that ignores outside touches and closes itself through a delayed
 * handler message. The show listener queues that message and the dismiss listener clears the
 * queue. The handler dismisses only while the owning Activity is still alive.
 */
package live.gold

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Message
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import app.util.RunnableHandler
import com.evmeto.liveplayer.danmu.bean.UserTaskMsgBean
import com.evmeto.module.liveplayer.R

class GoldTaskDialog(private val context: Context?) : Dialog(context!!, R.style.TaskDialogStyle) {
    private val handler: DismissHandler = DismissHandler()
    /**
     * Message code shared by the delayed send and the check in DismissHandler, so both must use
     * the same value.
     */
    private val dismissWhat = 273

    init {
        setupWindow()
    }

    private fun setupWindow() {
        setContentView(R.layout.module_live_gold_layout)
        setCanceledOnTouchOutside(false)
        // dismiss automatically three seconds after showing
        setOnShowListener {
            handler.sendEmptyMessageDelayed(dismissWhat, 3000)
        }
        // Clearing every queued message here stops a leftover delayed message from closing a later
        // showing early.
        setOnDismissListener { handler.removeCallbacksAndMessages(null) }
        val window = window
        val attributes = window?.attributes
        if (attributes != null) {
            attributes.gravity = Gravity.CENTER
        }
        if (attributes != null) {
            attributes.width = WindowManager.LayoutParams.WRAP_CONTENT
        }
        if (attributes != null) {
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        }
    }

    fun showGoldTip(bean: UserTaskMsgBean) {
        val context = context
        // Needs an Activity context that is not finishing or destroyed. While the dialog is
        // already showing, a new message neither overwrites the tip nor restarts its timer.
        if (context !is Activity) return
        if (context.isFinishing || context.isDestroyed) return
        if (isShowing) return
        val tvTitle = findViewById<TextView>(R.id.tv_title)!!
        tvTitle.text = context.resources.getString(R.string.lp_cm_task_gold_tip, bean.gd)
        // A zero resource id from taskTypeContent clears the content text instead of being passed
        // to setText.
        if (bean.taskTypeContent() != 0) findViewById<TextView>(R.id.tv_content)!!.setText(bean.taskTypeContent()) else findViewById<TextView>(R.id.tv_content)!!.text = null
        show()
    }

    @SuppressLint("HandlerLeak")
    inner class DismissHandler : RunnableHandler() {
        override fun onOtherMessage(msg: Message) {
            val context = context
            if (msg.what == dismissWhat && context is Activity && !(context.isFinishing || context.isDestroyed)) dismiss()
        }
    }
}
