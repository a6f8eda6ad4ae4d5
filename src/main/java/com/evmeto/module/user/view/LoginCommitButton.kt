/*
 * Provides a commit button built from an inflated icon and label over a fixed background. The
 * label and gray style are first read from XML attributes in init and later changed through their
 * setters. Turning loading on shows the icon, spins it and blocks clicks, and turning it off hides
 * the icon, stops it and re-enables clicks.
 */
package com.evmeto.module.user.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.evmeto.module.user.R

class LoginCommitButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {
    /**
     * Spins around the view's own centre from 0 to 360 degrees every 500 ms at constant speed and
     * repeats forever, so it makes two turns per second.
     */
    private val loadingAnimation = RotateAnimation(
        0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
        0.5f
    ).also {
        it.repeatCount = Animation.INFINITE
        it.duration = 500
        it.interpolator = LinearInterpolator()
    }
    /**
     * Assigned in init before any setter that touches it runs, so both views can be non-null vals.
     */
    private val iconView: ImageView
    private val textView: TextView

    /**
     * The initializer sets only the field, so the label shows the XML attribute or the default
     * only after init assigns it through this setter.
     */
    var textContent: String = "登录"
        set(value) {
            textView.text = value
            field = value
        }

    var showLoading = false
        set(value) {
            if (value) {
                iconView.visibility = View.VISIBLE
                iconView.setAnimation(loadingAnimation)
                loadingAnimation.start()
                // Blocks repeated taps while loading is shown.
                isClickable = false
            } else {
                iconView.visibility = View.GONE
                iconView.clearAnimation()
                loadingAnimation.cancel()
                isClickable = true
            }
            field = value
        }

    var grayStyle: Boolean = false
        set(value) {
            // The selected state is inverted, so gray style true clears isSelected and false sets
            // it.
            isSelected = !value
            field = value
        }

    init {
        inflate(context, R.layout.m_user_login_commit_button, this)
        setBackgroundResource(R.drawable.m_user_bg_commit_button)
        // Throws if the inflated layout lacks either ID.
        iconView = findViewById(R.id.btn_commit_icon)!!
        textView = findViewById(R.id.btn_commit_text)!!
        context.obtainStyledAttributes(attrs, R.styleable.LoginCommitButton).also {
            textContent = it.getString(R.styleable.LoginCommitButton_lcb_text) ?: "登录"
            grayStyle = it.getBoolean(R.styleable.LoginCommitButton_lcb_grayStyle, false)
            // The TypedArray must be recycled after reading, which is why this happens last.
            it.recycle()
        }
    }
}
