/*
 * Shows a small popup menu with a report button beside the activity's more button. dismissDialog
 * builds the popup the first time it is needed and shows it. showDialog closes and discards a
 * visible popup, so the next dismissDialog rebuilds it. A report click notifies the Callback2
 * listener, then closes the popup through showDialog.
 */
package player.more

import android.app.Activity
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import app.util.DensityUtils
import app.liveplayer.contract.DialogContract
import com.evmeto.module.liveplayer.R

class MoreMenuPopup(private val activity: Activity) : DialogContract.View2, View.OnClickListener {
    private var popupWindow: PopupWindow? = null
    private var listener: DialogContract.Callback2? = null

    override fun setConfirmListener(listener: DialogContract.Callback2?) {
        this.listener = listener
    }

    override fun showDialog() {
        if (popupWindow?.isShowing == true) {
            // Nulled only if it was showing; a hidden popup is kept and reused.
            popupWindow!!.dismiss()
            popupWindow = null
        }
    }

    override fun dismissDialog() {
        if (popupWindow == null) {
            val contentView = View.inflate(activity, R.layout.mlp_view_more_panel, null)
            contentView.findViewById<View>(R.id.btn_report)!!.setOnClickListener(this)
            popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            popupWindow!!.isOutsideTouchable = true
            popupWindow!!.isFocusable = true
            // A non-null background lets outside touches dismiss the popup on older platform
            // versions.
            popupWindow!!.setBackgroundDrawable(ColorDrawable())
        }
        // The activity layout must contain more_button, or !! throws.
        val moreImg = activity.findViewById<View>(R.id.more_button)!!
        val rect = Rect()
        moreImg.getGlobalVisibleRect(rect)
        val window = activity.window
        // Centers a popup assumed 62dp wide under the button. With left 500, width 80 and
        // dp2px(31f) at 93, x is 500 - (93 - 40) = 447, and y is the button's bottom edge.
        popupWindow!!.showAtLocation(window.decorView, Gravity.NO_GRAVITY, rect.left - (DensityUtils.dp2px(31f) - moreImg.width / 2), rect.bottom)
    }

    override fun onClick(v: View?) {
        if (v != null && v.id == R.id.btn_report) {
            if (listener != null) {
                listener!!.onConfirm()
            }
            // Called after the listener, so the popup closes even when no listener is set.
            showDialog()
        }
    }
}
