/*
 * View contract for binding and verifying a phone. It exposes messages, loading, a resend
 * countdown, success and its host activity.
 */
package com.evmeto.module.money.cash.view

import android.app.Activity

import mvp.MvpView

/**
 *  desc 绑定手机,验证手机UI
 */
interface VerifyPhoneView : MvpView {
    fun showMessage(msg: String)
    fun showLoading()
    fun hideLoading()
    fun getHostActivity() : Activity
    fun startCountdown()
    fun showVerifySuccess()
    fun dismissDialog()
}
