package com.evmeto.module.user.cert.presenter

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import app.util.ToastUtils
import mvp.RxPresenter
import com.evmeto.module.base.util.ModuleProviderUtil
import com.evmeto.module.base.util.XParamsUtils
import com.evmeto.module.user.R
import com.evmeto.module.user.cert.api.CertApi
import com.evmeto.module.user.cert.view.StartZmCertView
import app.config.ApiConfig
import com.evmeto.sdk.net.ServiceGenerator
import com.evmeto.sdk.net.callback.APISubscriber
import com.orhanobut.logger.MasterLog
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.net.URLEncoder

class StartZmCertPresenter(private val mContext: Context) : RxPresenter<StartZmCertView>() {

    private val loadingMessage: String = "处理中"

    /**
     * 获取wap认证的url
     */
    fun requestCertifyUrl() {
        getView()?.showZmCertUrl(loadingMessage)
        val subscriber = object : APISubscriber<Any>() {

            override fun onNext(o: Any?) {
                handleCertifyUrl(o as String)
            }

            // Completion hides the dialog; after a successful fetch the screen stays on the cert
            // layout.
            override fun onCompleted() {
                super.onCompleted()
                getView()?.showLoading()
            }

            override fun handleError(code: Int, message: String, reason: Throwable?) {
                MasterLog.infoWithTag("zmcert-", "接口请求失败了...")
                getView()?.showLoading()
                ToastUtils.show(message)
            }

            fun handleCertifyUrl(data: String) {
                MasterLog.infoWithTag("zmcert-", "php返回数据：$data")
                if (isAlipayInstalled()) {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    // The whole server string is URL-encoded before it is appended as the url
                    // value, so its own ? and & characters do not split the outer URI.
                    var url = "alipays://platformapi/startapp?appId=20000067&url="
                    // If the launch fails, for example because no activity resolves the intent,
                    // the error is logged and the screen stays as it is.
                    try {
                        intent.data = Uri.parse(url + URLEncoder.encode(data, "UTF-8"))
                        mContext.startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        MasterLog.infoWithTag("zmcert-", "zhima error:${e.message}")
                    }
                } else {//未安装支付宝
                    ToastUtils.show(R.string.zm_cert_no_alipay)
                }
            }
        }
        val api = ServiceGenerator.create(CertApi::class.java)
        var host = ApiConfig.API_URL
        var token = ModuleProviderUtil.getUserToken()
        var platform = XParamsUtils.ZM_CERT_PLATFORM
        var observable = api.getCertifyUrl(host, token, platform).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(subscriber)
        addSubscriber(subscriber)
    }

    private fun submitCertify(params: String, sign: String) {
        getView()?.showZmCertUrl(loadingMessage)
        val subscriber = object : APISubscriber<Any>() {
            override fun onNext(o: Any?) {
                handleCertifySuccess(o as String?)
            }

            // onNext runs before completion, so onCertSuccess has already filled the result views
            // by the time hideLoading shows the result layout.
            override fun onCompleted() {
                super.onCompleted()
                getView()?.showLoading()
                getView()?.hideLoading()
            }

            // On failure the dialog is hidden, the result layout is shown with the failure image
            // and the server message, and the same message is also shown as a toast.
            override fun handleError(code: Int, message: String, e: Throwable?) {
                getView()?.showLoading()
                getView()?.hideLoading()
                getView()?.showError(message)
                ToastUtils.show(message)
            }

            // Any successful response counts as certified; the body s is never read.
            fun handleCertifySuccess(s: String?) {
                getView()?.onCertSuccess()
            }
        }
        val api = ServiceGenerator.create(CertApi::class.java)
        var host = ApiConfig.API_URL
        var token = ModuleProviderUtil.getUserToken()
        var observable = api.getCertifyInfo(host, token, params, sign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(subscriber)
        addSubscriber(subscriber)
    }

    /**
     * Without a data URI, or when params or sign is missing or empty, this returns without sending
     * a request.
     */
    fun handleZmReturn(intent: Intent?) {
        if (intent != null && intent.data != null) {
            val uri = intent.data
            val query = uri!!.query ?: ""

            val params = parseQueryParam(query, "params")
            val sign = parseQueryParam(query, "sign")
            MasterLog.infoWithTag("zmcert-", "zm return params:$params   sign:$sign")
            if (TextUtils.isEmpty(params) || TextUtils.isEmpty(sign)) {
                return
            }
            submitCertify(params, sign)
        }
    }

    /**
     * Returns the text after key= in the first &-separated piece that contains key anywhere, or an
     * empty string if no piece does. For example, the query params=abc&sign=xyz with key sign
     * gives xyz.
     */
    private fun parseQueryParam(query: String, key: String): String {
        var result = ""
        //&分隔参数
        val param = query.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (param.isEmpty()) {
            return ""
        }
        for (s in param) {
            if (s.contains(key)) {
                //去掉“key=”，得到值
                result = s.replace(key + "=", "")
                break
            }
        }
        return result
    }

    //本机是否安装支付宝客户端
    private fun isAlipayInstalled(): Boolean {
        val packageManager = mContext.packageManager
        val intent = Intent("android.intent.action.VIEW")
        intent.data = Uri.parse("alipays://")
        val list = packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER)
        return list != null && list.size > 0
    }
}
