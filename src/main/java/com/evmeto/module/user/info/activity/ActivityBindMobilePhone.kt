/*
 * Collects a country area code and phone number, asks PhoneBindPresenter to send a verification
 * code, then shows a captcha panel whose entered code goes back to the presenter to finish
 * binding. The presenter is built lazily from the launching intent's extras and calls back through
 * the PhoneBinderView methods. setLoading toggles the captcha panel, showMessage reports errors,
 * and saveSsoToken or onResult set a result code plus a bundle and finish. Views are found through
 * caching getters, so setContentView must run in onCreate before any of them is read. Country
 * picking goes through CountryChooseActivity and returns via onActivityResult.
 */
package com.evmeto.module.user.info.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.evmeto.lib.dyrouter.api.DYRouter
import com.evmeto.module.base.provider.IModuleSettingsProvider
import com.evmeto.module.user.R
import com.evmeto.module.user.bean.SsoTokenBeans
import com.evmeto.module.user.country.CountryChooseActivity
import com.evmeto.module.user.view.CountryAreaCodeWidget
import com.evmeto.module.user.view.LoginCommitButton
import com.evmeto.module.user.view.LoginStyleActivity
import com.evmeto.module.user.view.NewLoginCaptchaView2
import com.evmeto.module.user.view.ZpPhoneEditText
import app.util.ClickUtils
import app.util.ToastUtils
import util.EditTextUtils
import phonebind.PhoneNumberValidator
import dot.DotManager
import app.user.binder.PhoneBinderErrorDialog
import app.user.binder.PhoneBinderView
import app.logger.AppLog
import watcher.TextWatcherAdapter
import app.user.bindphone.PhoneBindPresenter
import rx.functions.Action1

class ActivityBindMobilePhone : LoginStyleActivity(), PhoneBinderView {

    val layoutId = R.layout.m_user_activity_mobile_bind_new

    /**
     * Built on first access, which is in onCreate via setupCloseButton. It reads "login_type"
     * (default 0) and "onley_code" (default empty) from the intent extras, or from an empty Bundle
     * when there are none, and attaches this activity as its view.
     */
    private val mPresenter by lazy {
        val bundle = intent.extras ?: Bundle()
        val bindType = bundle.getInt("login_type", 0)
        val onlyCode = bundle.getString("onley_code", "")
        PhoneBindPresenter(bindType, onlyCode, bundle).apply {
            attachView(this@ActivityBindMobilePhone)
        }
    }

    /**
     * Each view getter looks its view up once with findViewById and caches it in the backing
     * field. A lookup that returns null is retried on the next access.
     */
    internal var mIvBack: View? = null
        get() {
            var view = field
            if (view == null) {
                view = findViewById(R.id.close_area)
                field = view
            }
            return view
        }

    var countryAreaCodeWidget: CountryAreaCodeWidget? = null
        get() {
            var widget = field
            if (widget == null) {
                widget = findViewById(R.id.CountryAreaCodeWidget)
                // The listener and click handler are wired only the first time the widget is
                // found, because the getter caches it afterwards. A country change forwards its
                // boolean to the phone field, and a click opens the country chooser under
                // REQUEST_COUNTRY_CODE.
                widget?.mOnCountryAreaCodeChangedListener = Action1<Boolean> { isChina ->
                    phoneEditText?.setEnable344(isChina)
                }
                widget?.setOnClickListener {
                    startActivityForResult(Intent(this@ActivityBindMobilePhone, CountryChooseActivity::class.java), REQUEST_COUNTRY_CODE)
                }
                field = widget
            }
            return widget
        }

    var phoneEditText: ZpPhoneEditText? = null
        get() {
            var edit = field
            if (edit == null) {
                edit = findViewById(R.id.edit_phone)
                field = edit
            }
            return edit
        }

    var commitButton: LoginCommitButton? = null
        get() {
            var button = field
            if (button == null) {
                button = findViewById(R.id.btn_commmit)
                field = button
            }
            return button
        }

    var skipBindView: TextView? = null
        get() {
            var view = field
            if (view == null) {
                view = findViewById(R.id.tv_skip_bind)
                field = view
            }
            return view
        }

    var captchaView: NewLoginCaptchaView2? = null
        get() {
            var view = field
            if (view == null) {
                view = findViewById(R.id.NewLoginCaptchaView2)
                field = view
            }
            return view
        }

    private var phoneDialog: PhoneBinderErrorDialog? = null

    val countryCode: String? get() = countryAreaCodeWidget?.mCountryAreaCode

    val phoneText: String? get() = phoneEditText?.getPhoneText()

    /**
     * Prefixes "00" to the selected code, so the default "86" becomes "0086". This form is what
     * the commit button passes to the presenter.
     */
    val fullAreaCode: String get() = "00$countryCode"

    override fun getActivity(): ActivityBindMobilePhone {
        return this
    }

    /**
     * Success path: returns result code 10099 with the bind type and, when present, the token
     * stored as a Serializable under "key_login_token", then closes.
     */
    override fun saveSsoToken(ssoToken: SsoTokenBeans?) {
        val intent = Intent()
        val bundle = Bundle()
        bundle.putInt("login_type", mPresenter.bindType)
        ssoToken?.let { bundle.putSerializable("key_login_token", it) }
        intent.putExtras(bundle)
        setResult(10099, intent)
        AppLog.logError("phone_binder", "接口返回，successResult调用，bundle：$bundle")
        finish()
    }

    override fun setUserId(userId: Long) {
        captchaView?.startCountdown(userId)
    }

    /**
     * Failure path: returns 10100 carrying the bind type, error code and message, then closes.
     */
    override fun onResult(errorCode: Int, errorMsg: String?) {
        val intent = Intent()
        val bundle = Bundle()
        bundle.putInt("login_type", mPresenter.bindType)
        bundle.putInt("key_error_code", errorCode)
        bundle.putString("key_error_msg", errorMsg)
        intent.putExtras(bundle)
        setResult(10100, intent)
        AppLog.logError("phone_binder", "接口返回，failResult，bundle：$bundle")
        finish()
    }

    /**
     * Always resets the commit button first. With needLoad true and the captcha panel visible, the
     * panel shows its own loading state. With needLoad false and the panel hidden, the panel is
     * reset, emptied, focused and shown, which is how the code-entry step appears. The other two
     * combinations only reset the button.
     */
    override fun setLoading(needLoad: Boolean) {
        hideLoading()
        val cap = captchaView
        if (needLoad) {
            if (cap!!.isShown) {
                cap.showLoading()
                return
            }
        }
        if (!needLoad && !cap!!.isShown) {
            cap.reset()
            cap.clearInput()
            cap.requestInputFocus()
            cap.show()
        }
    }

    /**
     * With isDialog set, one error dialog is created on first use and kept in phoneDialog. It is
     * shown only while the activity is neither finishing nor destroyed, because showing a dialog
     * on a dead window throws. Otherwise a short toast is used.
     */
    override fun showMessage(msg: CharSequence?, isDialog: Boolean) {
        hideLoading()
        if (isDialog) {
            if (phoneDialog == null) {
                phoneDialog = PhoneBinderErrorDialog(this@ActivityBindMobilePhone, R.style.lib_alert_dialog2).apply {
                    setCancelable(false)
                    setMessage(msg)
                }
            }
            if (!this@ActivityBindMobilePhone.isFinishing && !this@ActivityBindMobilePhone.isDestroyed) {
                phoneDialog?.show()
            }
        } else {
            ToastUtils.showShortToast(msg)
        }
    }

    override fun showError() {
        captchaView?.clearInput()
    }

    /**
     * Clears the button's spinner and restores its idle label.
     */
    override fun hideLoading() {
        setCommitState(false, "获取验证码")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the country chooser updates the area code, so a cancelled
        // pick keeps the previous value.
        if (requestCode == REQUEST_COUNTRY_CODE && resultCode == Activity.RESULT_OK) {
            val mCountryAreaCode = data?.getStringExtra("mobile_area_code")
            countryAreaCodeWidget?.mCountryAreaCode = mCountryAreaCode
        }
    }

    override fun onBackPressed() {
        // Back and the close button both end here, returning 10101 with no data.
        setResult(10101, null)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        setupCloseButton(mIvBack)
        findViewById<View>(R.id.tv_help)?.setOnClickListener {
            DYRouter.getInstance().navigation(IModuleSettingsProvider::class.java)?.openHelp(this@ActivityBindMobilePhone)
        }
        // The default code "86" is set before setupCommitButton runs its first validation, so that
        // check sees a country code.
        initCountryCode(countryAreaCodeWidget)
        setupPhoneEdit(phoneEditText)
        setupCommitButton(commitButton)
        setupSkipView(skipBindView)
        setupCaptchaView(captchaView)
        DotManager.getInstance().trackEvent("110202R08004.2.1")
    }

    /**
     * Greys out the commit button whenever the current code and number fail validation. It runs on
     * every text change and once at setup.
     */
    private fun updateCommitButton() {
        val isPhoneValid = PhoneNumberValidator.isPhoneValid(countryCode, phoneText)
        commitButton?.grayStyle = !isPhoneValid
    }

    private fun setupCloseButton(close: View?) {
        // The close control is made visible only when the presenter reports isConnected. Its click
        // always routes through onBackPressed, so the same result code is set.
        if (mPresenter.isConnected && close != null) {
            close.visibility = View.VISIBLE
        }
        close?.setOnClickListener {
            onBackPressed()
        }
    }

    private fun setupPhoneEdit(phoneEdit: ZpPhoneEditText?) {
        phoneEdit?.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                updateCommitButton()
            }
        })
        EditTextUtils.attachClearIcon(this, phoneEdit)
    }

    private fun initCountryCode(areaView: CountryAreaCodeWidget?) {
        areaView?.mCountryAreaCode = "86"
    }

    private fun setCommitState(show: Boolean, text: String?) {
        commitButton?.showLoading = show
        commitButton?.textContent = text ?: ""
    }

    private fun setupCommitButton(commitView: LoginCommitButton?) {
        commitView?.apply {
            updateCommitButton()
            setOnClickListener {
                // Rapid repeat taps are dropped. The number is re-validated here rather than
                // relying on the grey style.
                if (ClickUtils.isFastClick()) return@setOnClickListener
                if (!PhoneNumberValidator.isPhoneValid(countryCode, phoneText)) {
                    ToastUtils.showCenteredToast("请输入正确的手机号")
                    return@setOnClickListener
                }
                // The button keeps showing loading until a presenter callback reaches hideLoading,
                // through setLoading or showMessage.
                setCommitState(true, "验证码发送中")
                mPresenter.onSuccess(fullAreaCode, phoneText)
            }
        }
    }

    private fun setupSkipView(skipView: TextView?) {
        // apply returns the view itself, so the visibility below is set on it. The two-part text
        // with the coloured second half is hidden when isConnected and shown otherwise.
        skipView?.apply {
            val normal = SpannableStringBuilder("跳过，")
            val light = SpannableStringBuilder("立即登录")
            light.setSpan(ForegroundColorSpan(Color.parseColor("#3E7ABC")), 0, light.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            text = normal.append(light)
        }?.visibility = if (mPresenter.isConnected) View.GONE else View.VISIBLE
        skipView?.setOnClickListener {
            DotManager.getInstance().trackEvent("110202R08004.1.1")
            // Skipping is reported to the presenter as onError with "3" and an empty value. Code
            // entry below uses "2" with the typed code.
            mPresenter.onError("3", "")
        }
    }

    private fun setupCaptchaView(captcha: NewLoginCaptchaView2?) {
        captcha?.mBtnSubmit?.textContent = "绑定"
        captcha?.setCallback(object : NewLoginCaptchaView2.Callback {
            // Reads the field's raw text rather than phoneText.
            override fun getPhone(): String {
                return phoneEditText?.text.toString()
            }

            override fun getAreaCode(): String? {
                return countryCode
            }

            override fun onDismiss() {
            }

            override fun onResend() {
                // Resending replays the commit click, so it goes through the same fast-click guard
                // and validation.
                commitButton?.performClick()
            }

            override fun onCodeInput(code: String?) {
                mPresenter.onError("2", code)
            }
        })
    }

    companion object {
        /**
         * Matched in onActivityResult to recognise the country chooser's reply.
         */
        const val REQUEST_COUNTRY_CODE = 0x101
    }
}
