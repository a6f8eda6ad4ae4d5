/*
 * Runs a certification screen. A tap on cert_rec_way_btn asks StartZmCertPresenter for a
 * certification URL, and every launch or re-delivered intent goes to the presenter to check for
 * returned params and sign values. The presenter drives the screen through the StartZmCertView
 * callbacks: showZmCertUrl opens the loading dialog, showLoading hides it, hideLoading swaps the
 * cert layout for the result layout, and onCertSuccess or showError fill the result views.
 * initViews has to run before any of these callbacks, because it sets the lateinit loadingDialog
 * and userProvider.
 */
package com.evmeto.module.user.cert.activity

import android.content.Context
import android.content.Intent
import android.view.View
import com.evmeto.lib.dyrouter.api.DYRouter
import com.evmeto.module.base.mvp.MvpActivity
import com.evmeto.module.base.provider.IModuleUserProvider
import com.evmeto.module.user.R
import com.evmeto.module.user.cert.presenter.StartZmCertPresenter
import com.evmeto.module.user.cert.view.StartZmCertView
import com.orhanobut.logger.MasterLog
import tv.douyu.lib.ui.dialog.LoadingDialog

class StartZmCertActivity : MvpActivity<StartZmCertView, StartZmCertPresenter>(), View.OnClickListener, StartZmCertView {
    /**
     * Each view property calls findViewById on every access. It throws if the id is missing from
     * the current layout, so these properties work only after the layout is set.
     */
    private val btn_sure: android.widget.TextView get() = findViewById(R.id.btn_sure)!!
    private val cert_layout: android.view.View get() = findViewById(R.id.cert_layout)!!
    private val cert_rec_way_btn: android.view.View get() = findViewById(R.id.cert_rec_way_btn)!!
    private val result_img: android.widget.ImageView get() = findViewById(R.id.result_img)!!
    private val result_layout: android.view.View get() = findViewById(R.id.result_layout)!!
    private val result_tv: android.widget.TextView get() = findViewById(R.id.result_tv)!!
    private val toast_tv: android.widget.TextView get() = findViewById(R.id.toast_tv)!!


    private lateinit var loadingDialog: LoadingDialog
    private lateinit var userProvider: IModuleUserProvider  //userModule获取数据

    private var certSuccess: Boolean? = false

    override fun requirePresenter(): StartZmCertPresenter {
        return newPresenter()
    }

    /**
     * When the activity is opened through start or startClearTop, the intent has no data URI, so
     * the presenter returns without making a request.
     */
    override fun initData() {
        (presenter as StartZmCertPresenter).handleZmReturn(intent)
    }

    override fun initViews() {
        MasterLog.infoWithTag("zmcert-", "zm_cert oncreate")
        loadingDialog = LoadingDialog(this)
        // The dialog cannot be cancelled, so it stays up while a request runs; in this class only
        // showLoading hides it.
        loadingDialog.setCancelable(false)
        userProvider = DYRouter.getInstance().navigation(IModuleUserProvider::class.java) as IModuleUserProvider
        cert_rec_way_btn.setOnClickListener(this)
        btn_sure.setOnClickListener(this)
    }

    override fun buildTraceName(): Int = R.layout.activity_start_zm_cert

    fun newPresenter(): StartZmCertPresenter = StartZmCertPresenter(this)

    /**
     * A re-delivered intent is parsed the same way as the launch intent, so a return URI that
     * reaches an existing instance also triggers submission.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        MasterLog.infoWithTag("zmcert-", "zm_cert onNewIntent dataString:${intent.dataString} data:${intent.data}${intent.toString()}")
        (presenter as StartZmCertPresenter).handleZmReturn(intent)
    }

    /**
     * Only cert_rec_way_btn and btn_sure have this listener, so the else branch means btn_sure,
     * which closes the screen.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.cert_rec_way_btn -> (presenter as StartZmCertPresenter).requestCertifyUrl()
            else -> finish()
        }
    }

    override fun showZmCertUrl(text: String) {
        loadingDialog.show(text)
    }

    override fun showLoading() {
        loadingDialog.hide()
    }

    override fun hideLoading() {
        cert_layout.visibility = View.GONE
        result_layout.visibility = View.VISIBLE
    }

    override fun onCertSuccess() {
        certSuccess = true
        result_img.setImageResource(R.drawable.icon_certification_ok)
        result_tv.text = resources.getString(R.string.zm_cert_success)
        // Passes status "2" to the user module provider that initViews fetched through DYRouter.
        userProvider.setCertStatus("2")
        btn_sure.text = resources.getString(R.string.zm_cert_yes_btn)
    }

    override fun showError(text: String) {
        certSuccess = false
        result_img.setImageResource(R.drawable.icon_certification_failed)
        result_tv.text = resources.getString(R.string.zm_cert_fail)
        toast_tv.text = text
        btn_sure.text = resources.getString(R.string.zm_cert_yes_btn)
    }

    companion object {
        /**
         * context为了启动页面
         * fromType：页面入口
         */
        @JvmOverloads
        fun start(context: Context, fromType: Int = 0) {
            val intent = Intent(context, StartZmCertActivity::class.java)
            intent.putExtra("KEY_FROM_TYPE", fromType)
            context.startActivity(intent)
        }

        /**
         * Works like start, but FLAG_ACTIVITY_CLEAR_TOP also removes any activities above an
         * existing instance of this activity in the task.
         */
        fun startClearTop(context: Context, fromType: Int) {
            val intent = Intent(context, StartZmCertActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("KEY_FROM_TYPE", fromType)
            context.startActivity(intent)
        }
    }
}
