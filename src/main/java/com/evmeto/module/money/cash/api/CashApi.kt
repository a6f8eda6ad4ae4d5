/*
 * Declares the Retrofit endpoints for the withdrawal flow. Every call is a form-encoded POST that
 * sends host as a query parameter and token as a form field, and each returns an RxJava
 * Observable. The cash rule path starts with "/", so Retrofit resolves it from the server root.
 * The other paths are resolved relative to the base URL.
 */
package com.evmeto.module.money.cash.api

import com.evmeto.module.money.model.CashBalanceBean
import com.evmeto.module.money.model.CashRecordBean
import com.evmeto.module.money.model.CashRuleInfoBean
import com.evmeto.module.money.model.WithDrawBean
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Query
import rx.Observable

/**
 * 提现API
 */

interface CashApi {
    /**
     * 提现规则
     */
    @FormUrlEncoded
    @POST("/mgapi/livenc/speedapp/cashRuleInfo")
    fun getCashRuleInfo(@Query("host") host: String, @Field("token") token: String): Observable<CashRuleInfoBean>

    /**
     * 提现记录
     */
    @FormUrlEncoded
    @POST("livenc/Cash/queryList")
    fun queryCashRecords(@Query("host") host: String, @Field("token") token: String, @Field("page") page: String): Observable<CashRecordBean>

    /**
     * Submits a withdrawal with the payee account and the code the user entered.
     */
    @FormUrlEncoded
    @POST("livenc/Cash/withdraw")
    fun withdraw(@Query("host") host: String,
                 @Field("token") token: String,
                 @Field("payee_account") payeeAccount: String,
                 @Field("code") code: String): Observable<WithDrawBean>

    /**
     * 提现首页数据
     */
    @FormUrlEncoded
    @POST("livenc/Cash/check")
    fun getCashBalance(@Query("host") host: String, @Field("token") token: String): Observable<CashBalanceBean>

    /**
     * Sends the payee account for a server check. The raw response body comes back as a String.
     */
    @FormUrlEncoded
    @POST("livenc/Cash/checkPayCount")
    fun checkPayCount(@Query("host") host: String,
                      @Field("token") token: String,
                      @Field("payee_account") payeeAccount: String): Observable<String>

    /**
     * 发送验证码
     */
    @FormUrlEncoded
    @POST("livenc/Cash/sendSMS")
    fun sendSmsCode(@Query("host") host: String,
                    @Field("token") token: String): Observable<String>
}
