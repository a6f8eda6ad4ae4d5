/*
 * Retrofit declarations for the report flow: live room info, a check that the user may report, a
 * captcha request and report submission, each passing its base URL as the host query parameter.
 */
package report;

import com.evmeto.room.report.model.RoomTitleBean;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface ReportApi {
    @POST("live/room/realRoomInfo")
    Observable<RoomTitleBean> getRealRoomInfo(@Query("host") String api_url, @Query("rid") int rid);

    // 举报校验
    @FormUrlEncoded
    @POST("Room/Roomreport/validateUser")
    Observable<Boolean> validateReportUser(@Query("host") String api_url, @Field("token") String token, @Field("client_sys") String client_sys);

    /**
     * Returns a raw Call, not an Observable, so the caller enqueues it with a callback.
     */
    @FormUrlEncoded
    @POST("captcha?auth_position=auth_position_url")
    Call<ResponseBody> postCaptcha(@Query("host") String api_url, @Field("token") String token);

    @POST("reportRoom1?auth_position=auth_position_url")
    Observable<String> submitReport(@Query("host") String api_url, @Body RequestBody body);
}
