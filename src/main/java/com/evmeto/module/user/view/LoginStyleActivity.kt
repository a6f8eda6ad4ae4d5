/*
 * Serves as an open base for login screens that draw under the status bar and keep no toolbar. It
 * pads the root layout by the status-bar height and sets light status-bar and fullscreen layout
 * flags. It removes itself from ActivityStackHelper when the root is clicked and when it is
 * destroyed.
 */
package com.evmeto.module.user.view

import android.view.View

import com.evmeto.module.base.SoraActivity
import com.evmeto.module.user.R

import app.util.ActivityStackHelper
import app.util.StatusBarUtils

open class LoginStyleActivity : SoraActivity() {
    /**
     * Left empty so login screens set up no toolbar.
     */
    override fun initToolbar(type: Int) {
    }

    override fun bindToolbarViews() {
        val statusHeight = StatusBarUtils.getStatusBarHeight(this)
        //设置根布局隐藏状态栏后外轮廓控制
        findViewById<View>(R.id.root_layout)?.also {
            // Top padding keeps content below the status bar, which the fullscreen layout flag
            // otherwise lets it overlap.
            it.setPadding(0, statusHeight, 0, 0)
            it.setOnClickListener {
                // This only removes the activity from the helper's stack.
                ActivityStackHelper.removeActivity(this)
            }
        }
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityStackHelper.removeActivity(this)
    }
}
