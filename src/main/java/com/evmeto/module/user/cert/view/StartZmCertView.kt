/*
 * View contract extending MvpView that displays a certification URL, loading state, errors and
 * success.
 */
package com.evmeto.module.user.cert.view

import mvp.MvpView

interface StartZmCertView : MvpView {
    fun onCertSuccess()

    fun showZmCertUrl(url: String)

    fun showLoading()

    fun hideLoading()

    fun showError(msg: String)
}
