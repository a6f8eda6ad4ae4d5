/*
 * Declares the Retrofit endpoints behind the earn-money screen: the task list, sign-in status and
 * check-in, cash-out rules, invite rewards and link, and share income. Every call is a
 * form-encoded POST that sends the host as a "host" query parameter and the user token as a form
 * field. Each returns an RxJava 1 Observable that emits the parsed body. The status and check-in
 * calls also send "sid" and both yield SignStatusBean, so one bean type describes the calendar
 * before and after signing.
 */
package com.evmeto.module.money

import com.evmeto.module.money.model.GoldDetailBean
import com.evmeto.module.money.model.InviteCashBean
import com.evmeto.module.money.model.InviteUrlBean
import com.evmeto.module.money.model.SignStatusBean
import com.evmeto.module.money.model.TasksItemBean
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Query
import rx.Observable

interface APIMoney {

    /**
     * 获取赚钱页任务列表
     */
    @FormUrlEncoded
    @POST("/mgapi/livenc/speedapp/getTaskList")
    fun getTaskList(@Query("host") hostUrl : String ,
                    @Field("token") token:String?) : Observable<List<TasksItemBean>>

    /**
     * 签到日历状态
     */
    @FormUrlEncoded
    @POST("/japi/speed/sign/status")
    fun getSignStatus(@Query("host") hostUrl : String ,
                      @Field("token") token:String?,
                      @Field("sid") sid:String ) : Observable<SignStatusBean>

    /**
     * 提现规则信息
     */
    @FormUrlEncoded
    @POST("/mgapi/livenc/speedapp/cashRuleInfo")
    fun getCashRuleInfo(@Query("host") host:String,
                        @Field("token") token:String?) : Observable<GoldDetailBean>
    /**
     * 签到
     */
    @FormUrlEncoded
    @POST("/japi/speed/sign/checkin")
    fun checkIn(@Query("host") hostUrl : String,
                @Field("token") token:String?,
                @Field("sid") sid:String ) : Observable<SignStatusBean>

    /**
     * 邀请奖励内容
     */
    @FormUrlEncoded
    @POST("/japi/speed/invite/cash")
    fun getInviteCash(@Query("host") host:String,
                        @Field("token") token:String?): Observable<InviteCashBean>

    /**
     * 分享收益
     */
    @FormUrlEncoded
    @POST("/livenc/newshare/shareIncome")
    fun getShareIncome(@Query("host") hostUrl: String,
                       @Field("token") token : String?):Observable<List<String>>

    /**
     * 邀请链接
     */
    @FormUrlEncoded
    @POST("/japi/speed/invite/inviteUrl")
    fun getInviteUrl(@Query("host") host: String,
                                    @Field("token") token : String?) : Observable<InviteUrlBean>
}
