package com.evmeto.module.user.cert.api

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import rx.Observable

/**
 * zhima芝麻认证
 */
interface CertApi {
    /**
     * 获取芝麻认证请求URL
     * @param platform 登录端
     */
    @GET("api/appident/getCertifyUrl")
    fun getCertifyUrl(@Query("host") host: String,@Query("token") token: String, @Query("platform") platform: String): Observable<String>

    /**
     * 将芝麻返回的认证信息提交给接口进行校验
     */
    @FormUrlEncoded
    @POST("api/appident/getCertifyInfo")
    fun getCertifyInfo(@Query("host") host: String,@Field("token") token: String, @Field("params") params: String, @Field("sign") sign: String):
            Observable<String>
}
