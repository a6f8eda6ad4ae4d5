/*
 * A dialog fragment showing one tappable image and a close button. newInstance stores the two
 * click listeners in plain fields, while onViewCreated reads the image URL from the arguments
 * bundle. Tapping the image or the close button first calls the matching listener, then dismisses
 * the dialog.
 */
package com.evmeto.module.money.earn

import android.app.DialogFragment
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import imageapi.ImageLoader
import com.evmeto.lib.image.view.DYImageView
import com.evmeto.money.R

/**
 * 赚取斗米入口弹窗
 */
class MakeMoneyTipsDialog : DialogFragment() {

    /**
     * Both listeners are nullable, so a tap with no listener set still dismisses the dialog.
     */
    var clickListener: View.OnClickListener? = null
    var closeClickListener: View.OnClickListener? = null

    companion object {
        const val ARG_DATA = "data"

        @JvmStatic
        fun newInstance(listener : View.OnClickListener,closeListener: View.OnClickListener): MakeMoneyTipsDialog {
            return MakeMoneyTipsDialog().apply {
                arguments = Bundle()
                clickListener = listener
                closeClickListener = closeListener
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NORMAL with the platform Theme_Dialog keeps the window framed as a standard
        // dialog.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Dialog)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // A transparent window background lets only the inflated layout's own shape show. The
        // dialog already exists at this point in the fragment lifecycle.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.module_money_tips_dialog_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val url = arguments.get(ARG_DATA) as String
        // The image load is skipped for an empty URL, but the image still gets its click handler
        // below.
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().loadImage(activity, view.findViewById<DYImageView>(R.id.module_money_tips), url)
        }
        view.findViewById<DYImageView>(R.id.module_money_tips)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The listener receives the inflated root view, not the tapped view v.
                // dismissAllowingStateLoss closes the dialog even after the state is saved,
                // without throwing.
                clickListener?.onClick(view)
                dismissAllowingStateLoss()
            }
        })
        view.findViewById<ImageView>(R.id.module_money_tips_close)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                closeClickListener?.onClick(view)
                dismissAllowingStateLoss()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
