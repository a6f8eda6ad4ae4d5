/*
 * Retrofit contract for room info, audio and video stream addresses, and account verification.
 * Stream calls put the room id in the path and send host, token and the cptl and csign values
 * built by PlayerRequest as query parameters. The two verification calls POST form bodies.
 * PlayerRequest chooses among the overlapping stream variants.
 */
package com.evmeto.module.liveplayer.model.api;

import com.evmeto.module.liveplayer.model.bean.AccountVerifyResultBean;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;
import com.evmeto.module.liveplayer.model.bean.RoomRtmpInfo;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface PlayerApi {

    @GET("live/room/info2/{roomId}")
    Observable<RoomInfoBean> getRoomInfo(@Path("roomId") String roomId, @Query("host") String host);

    @GET("lapi/live/audio/stream/{roomId}")
    Observable<RoomRtmpInfo> getAudioStream(@Path("roomId") String roomId, @Query("host") String host, @Query("token") String token);

    /**
     * Same endpoint as getAudioStream, with cptl and csign added.
     */
    @GET("lapi/live/audio/stream/{roomId}")
    Observable<RoomRtmpInfo> getAudioStreamSigned(@Path("roomId") String roomId, @Query("host") String host, @Query("token") String token,
                                                  @Query("cptl") String cptl, @Query("csign") String csign);

    /**
     * Unsigned variant that sends no cptl, csign or device.
     */
    @GET("lapi/live/appGetPlayer/room/{roomId}")
    Observable<RoomRtmpInfo> getPlayerStream(@Path("roomId") String roomId, @Query("host") String host, @Query("token") String token,
                                             @Query("rate") String rate, @Query("cdn") String cdn, @Query("txdw") String txdw);



    /**
     * Shares its path with getPlayerStreamDetail but sends no token, cdn or hevc; its host
     * argument is named tag.
     */
    @GET("lapi/live/appGetPlayer/stream/{roomId}")
    Observable<RoomRtmpInfo> getPlayerStreamByDevice(@Path("roomId") String roomId,@Query("host")String tag,@Query("rate") String rate, @Query("txdw") String txdw, @Query("cptl") String cptl, @Query("csign") String csign, @Query("device") String device);

    /**
     * Fullest stream request: token, rate, cdn, txdw, hevc, the cptl and csign pair, device and
     * name_time all go in the query string.
     */
    @GET("lapi/live/appGetPlayer/stream/{roomId}")
    Observable<RoomRtmpInfo> getPlayerStreamDetail(@Path("roomId") String roomId,
                                                   @Query("host")String tag,
                                                   @Query("token") String token,
                                                   @Query("rate") String rate,
                                                   @Query("cdn") String cdn,
                                                   @Query("txdw") String txdw,
                                                   @Query("hevc") String hevc,
                                                   @Query("cptl") String cptl,
                                                   @Query("csign") String csign,
                                                   @Query("device") String device,
                                                   @Query("name_time") String name_time);


    /**
     * Arbitrary verification fields are form-encoded from the map, while host and token stay in
     * the query string.
     */
    @FormUrlEncoded
    @POST("livenc/accountVerify/verifyValidate")
    Observable<String> validateAccount(@Query("host")String host,@Query("token")String token, @FieldMap Map<String, String> map);

    /**
     * Sends room_id as a form field and maps the reply to AccountVerifyResultBean.
     */
    @FormUrlEncoded
    @POST("livenc/accountVerify/verifyInfo")
    Observable<AccountVerifyResultBean> verifyAccountInfo(@Query("host")String host, @Query("token")String token, @Field("room_id") String roomId);
}
