/*
 * Shows a full-width dialog anchored to the bottom of the screen whose tips text ends with a
 * tappable customer-service link. The constructor sets the window layout and animation, then
 * builds the text from plain pieces plus the span from createServiceLink. Tapping the link looks
 * up the settings provider through DYRouter and opens help.
 */
package login.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.evmeto.lib.dyrouter.api.DYRouter
import com.evmeto.module.base.provider.IModuleSettingsProvider
import com.evmeto.module.user.R

class NoReceiveCaptchaDialog(context: Context) : Dialog(context, R.style.LoginBottomSheetDialog) {

    init {
        window?.apply {
            setContentView(R.layout.m_user_dialog_no_receive_captcha)
            setGravity(Gravity.BOTTOM)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            setWindowAnimations(R.style.LoginBottomSheetDialogAnimation)
        }

        // If the layout has no tips2 view, the text is left as it is.
        findViewById<TextView>(R.id.tips2)?.apply {
            // ClickableSpan only receives taps with LinkMovementMethod set. The transparent
            // highlight removes the coloured background shown while the link is pressed.
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT

            val builder = SpannableStringBuilder()
            builder.append("以上方式均无法解决，请选择其他登录方式")
            builder.append("\n")
            builder.append("或 ")

            builder.append(createServiceLink())

            text = builder
        }
    }

    private fun createServiceLink(): SpannableStringBuilder {
        return SpannableStringBuilder("联系客服").apply {
            // The span covers the whole link text, from 0 to length. EXCLUSIVE_EXCLUSIVE keeps
            // text appended before or after it from joining the link.
            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // If no settings provider is found, navigation yields null and the tap does
                    // nothing.
                    DYRouter.getInstance()
                        .navigation(IModuleSettingsProvider::class.java)?.openHelp(context)
                }

                override fun updateDrawState(ds: TextPaint) {
                    // super runs first to keep the default link styling; the underline is then
                    // removed and the colour replaced.
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                    ds.color = Color.parseColor("#3E7ABC")
                }
            }, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

}
