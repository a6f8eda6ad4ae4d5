/*
 * Declares a Retrofit service whose methods each return an RxJava 1 Observable that performs the
 * HTTP call when subscribed. Every call except downloadFile passes the target host as a query
 * parameter named host, next to its own arguments. Methods marked FormUrlEncoded send their Field
 * values as a form body on POST. downloadFile instead takes a full URL and streams the response,
 * so the caller has to read and close the ResponseBody.
 */
package com.evmeto.rush.base.control.api;

import com.evmeto.rush.base.model.bean.DidBean;
import com.evmeto.rush.customize.RecommendAnchorBean;
import com.evmeto.rush.customize.RecommendAnchorList;
import com.evmeto.rush.roomlist.model.SecondCategory;
import com.evmeto.rush.splash.bean.SplashInfo;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Retrofit resolves paths that start with a slash against the root of the base URL's host.
 * getStartSend? and lapi/did/app/channel have no leading slash, so they are resolved relative to
 * the base URL's path.
 */
public interface APIDouyu {
    /**
     * 闪屏
     */
    @GET("getStartSend?")
    Observable<SplashInfo> getSplashInfo(@Query("host") String host);

    /**
     * 根据标签推荐分类
     */
    @GET("/mgapi/live/speedapp/recCateByImage")
    Observable<List<SecondCategory>> recCateByImage(@Query("host") String host,
                                                    @Query("tags") String tags);

    /**
     * DidChannel
     */
    @GET("lapi/did/app/channel?auth_position=auth_position_url")
    Observable<DidBean> getDidChannel(@Query("host") String host,
                                      @Query("biz_type") String bizType,
                                      @Query("channel_id") String channel_id);


    // 批量关注主播
    @FormUrlEncoded
    @POST("/livenc/user/followMany")
    Observable<String> followMany(@Query("host") String host,
                                        @Field("rids") String rids,
                                        @Field("token") String token,
                                        @Field("sw") String sw);


    /**
     * Posts the four device identifiers as form fields. Like followMany and checkInviteCode, it
     * relies on the configured converter to turn the response body into a String.
     */
    @FormUrlEncoded
    @POST("/mgapi/livenc/speedapp/reportImei")
    Observable<String> reportImei(@Query("host") String host,
                                  @Field("imei") String imei,
                                  @Field("did") String did,
                                  @Field("oaid") String oaid,
                                  @Field("androidId") String androidId);


    @GET
    @Streaming
    Observable<ResponseBody> downloadFile(@Url String url);

    /**
     * inviteCode check
     */
    @FormUrlEncoded
    @POST("/japi/speed/livenc/invite/checkCode")
    Observable<String> checkInviteCode(@Query("host") String host,
                                       @Field("inviteCode") String inviteCode);

    /**
     * Sends token and giuid as form fields to the given host, and the result arrives as a String.
     */
    @FormUrlEncoded
    @POST("/speedapp/getui/gexiang")
    Observable<String> sendGexiang(@Query("host") String host,
                                   @Field("token") String token,
                                   @Field("giuid") String giuid);

    /**
     * 根据分类推荐房间
     */
    @GET("/mgapi/live/speedapp/recRoomByCid")
    Observable<List<RecommendAnchorBean>> recRoomByCid(
            @Query("host") String host,
            @Query("cids") String cids,
            @Query("did") String did);

    /**
     * 根据分类推荐主播
     */
    @GET("/mgapi/live/speedapp/recAnchorByCid")
    Observable<RecommendAnchorList> recAnchorByCid(
            @Query("host") String host,
            @Query("cids") String cids,
            @Query("did") String did);

}
