/*
 * Retrofit service declaring the app's HTTP endpoints as RxJava Observables. Every method except
 * download takes a domain that is sent as the query parameter host rather than used as a base URL;
 * the normalizeUrl method in RequestCacheUtil reads that same parameter back when logging. POST
 * methods are form-urlencoded, each @Field becoming one body field, while GET methods put their
 * arguments in the query string. Responses are raw strings or beans, converted by whatever
 * converters the Retrofit instance is built with.
 */
package rush.api;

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

public interface SpeedAppApi {
    /**
     * host travels in the query string while the other arguments are body fields.
     */
    @FormUrlEncoded
    @POST("/livenc/user/followMany")
    Observable<String> followMany(@Query("host") String domain,
                                  @Field("rids") String rids,
                                  @Field("token") String token,
                                  @Field("sw") String sw);

    @FormUrlEncoded
    @POST("/japi/speed/livenc/invite/checkCode")
    Observable<String> checkInviteCode(@Query("host") String domain,
                                       @Field("inviteCode") String inviteCode);

    @FormUrlEncoded
    @POST("/mgapi/livenc/speedapp/reportImei")
    Observable<String> reportImei(@Query("host") String domain,
                                  @Field("imei") String imei,
                                  @Field("did") String did,
                                  @Field("oaid") String oaid,
                                  @Field("androidId") String androidId);

    @FormUrlEncoded
    @POST("/japi/app/did/android")
    Observable<DidBean> registerDid(@Query("host") String domain,
                                    @Field("biz_type") String bizType,
                                    @Field("channel_id") String channelId,
                                    @Field("androidId") String androidId,
                                    @Field("token") String token);

    @FormUrlEncoded
    @POST("/speedapp/getui/gexiang")
    Observable<String> bindGetui(@Query("host") String domain,
                                 @Field("token") String token,
                                 @Field("giuid") String cid);

    /**
     * Unlike the other paths this one has no leading slash, so Retrofit resolves it relative to
     * the base URL's path rather than its root.
     */
    @GET("getStartSend?")
    Observable<SplashInfo> getSplashInfo(@Query("host") String domain);

    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);

    /**
     * tagIds goes out as a single tags value, so any joining of several ids happens in the caller.
     */
    @GET("/mgapi/live/speedapp/recCateByImage")
    Observable<List<SecondCategory>> getRecommendCategories(@Query("host") String domain,
                                                            @Query("tags") String tagIds);




    /**
     * cids and did are both sent as query parameters alongside host.
     */
    @GET("/mgapi/live/speedapp/recRoomByCid")
    Observable<List<RecommendAnchorBean>> getRecommendRooms(@Query("host") String domain,
                                                                 @Query("cids") String cids,
                                                                 @Query("did") String did);

    @GET("/mgapi/live/speedapp/recAnchorByCid")
    Observable<RecommendAnchorList> getRecommendAnchors(@Query("host") String domain,
                                                             @Query("cids") String cids,
                                                             @Query("did") String did);
}
