/*
 * Declares the Retrofit endpoints for a live room: room info, audio and video stream addresses in
 * plain and signed forms, and two account verification calls. The signed variants add cptl and
 * csign query values, which RoomRequests fills from its signing helper. The two stream paths are
 * each shared by several methods that differ only in which query parameters they send, so choosing
 * a method chooses the parameter set. Each call returns a cold RxJava Observable.
 */
package live.api;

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

public interface RoomApi {

    /**
     * Fills the roomId path segment and parses the reply straight into a room info bean.
     */
    @GET("live/room/info2/{roomId}")
    Observable<RoomInfoBean> getRoomInfo(
            @Path("roomId") String roomId,
            @Query("host") String host
    );

    /**
     * 音频流接口
     */
    @GET("lapi/live/audio/stream/{roomId}")
    Observable<RoomRtmpInfo> getAudioRtmpInfo(
            @Path("roomId") String roomId,
            @Query("host") String host,
            @Query("token") String token
    );

    /**
     * 音频流接口 - 带签名参数
     */
    @GET("lapi/live/audio/stream/{roomId}")
    Observable<RoomRtmpInfo> getAudioRtmpInfoSigned(
            @Path("roomId") String roomId,
            @Query("host") String host,
            @Query("token") String token,
            @Query("cptl") String cptl,
            @Query("csign") String csign
    );

    /**
     * 播放流接口 - 按房间
     */
    @GET("lapi/live/appGetPlayer/room/{roomId}")
    Observable<RoomRtmpInfo> getPlayerRtmpInfo(
            @Path("roomId") String roomId,
            @Query("host") String host,
            @Query("token") String token,
            @Query("rate") String rate,
            @Query("cdn") String cdn,
            @Query("txdw") String txdw
    );

    /**
     * 播放流接口 - 带签名参数
     */
    @GET("lapi/live/appGetPlayer/stream/{roomId}")
    Observable<RoomRtmpInfo> getPlayerStreamInfo(
            @Path("roomId") String roomId,
            @Query("host") String host,
            @Query("rate") String rate,
            @Query("txdw") String txdw,
            @Query("cptl") String cptl,
            @Query("csign") String csign,
            @Query("device") String device
    );

    /**
     * 播放流接口 - 带签名及时间参数
     */
    @GET("lapi/live/appGetPlayer/stream/{roomId}")
    Observable<RoomRtmpInfo> getPlayerStreamInfoV2(
            @Path("roomId") String roomId,
            @Query("host") String host,
            @Query("token") String token,
            @Query("rate") String rate,
            @Query("cdn") String cdn,
            @Query("txdw") String txdw,
            @Query("hevc") String hevc,
            @Query("cptl") String cptl,
            @Query("csign") String csign,
            @Query("device") String device,
            @Query("name_time") String time
    );

    /* Account validate service */
    @FormUrlEncoded
    @POST("livenc/accountVerify/verifyValidate")
    Observable<String> verifyValidate(
            @Query("host") String host,
            @Query("token") String token,
            @FieldMap Map<String, String> params
    );

    /**
     * Unlike verifyValidate, which posts an arbitrary field map and returns a raw string, this
     * sends only room_id as a form field and parses the reply into a result bean.
     */
    @FormUrlEncoded
    @POST("livenc/accountVerify/verifyInfo")
    Observable<AccountVerifyResultBean> verifyInfo(
            @Query("host") String host,
            @Query("token") String token,
            @Field("room_id") String roomId
    );
}
