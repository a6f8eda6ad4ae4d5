/*
 * Retrofit endpoints returning RxJava Observables, each sending the API host as a host query
 * parameter. The cash rule call is a form-encoded POST carrying the token in its body, and its
 * leading slash resolves from the base URL's root.
 */
package web;

import com.evmeto.module.webview.bean.CashBean;
import com.evmeto.module.webview.bean.PushRoomInfoBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface WebApi {


    /**
     * 获取房间信息
     */
    @GET("live/room/getRoomInfo")
    Observable<PushRoomInfoBean> getRoomInfo(@Query("host") String host, @Query("room_id") String roomId);

    /**
     * 获取现金配置
     */
    @FormUrlEncoded
    @POST("/mgapi/livenc/speedapp/cashRuleInfo")
    Observable<CashBean> getCashRuleInfo(@Query("host") String host, @Field("token") String token);

    /**
     * 获取白名单配置列表
     */
    @GET("Live/H5conf/getWhiteDomainList")
    Observable<String> getWhiteDomainList(@Query("host") String host);

}
