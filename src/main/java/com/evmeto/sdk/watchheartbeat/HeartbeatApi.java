/*
 * Retrofit declaration for posting heartbeat records as a form. Field v carries the payload
 * version and field m carries the JSON array of records. The target host travels as the query
 * parameter host.
 */
package com.evmeto.sdk.watchheartbeat;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 直播 视频 上报心跳
 */
interface HeartbeatApi {
    String testUrl = "http://203.0.113.44:6999";
    String productionUrl = "https://beats.example";

    /**
     * 上报
     *
     * @param host 域名
     */
    @FormUrlEncoded
    @POST("/beats")
    Observable<JSONObject> uploadBeats(@Query("host") String host, @Field("v") String version, @Field("m") String beats);
}
