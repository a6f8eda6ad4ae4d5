/*
 * Declares two Retrofit form POST endpoints that return RxJava Observables. Each takes a host
 * query value, the parameter AuthInterceptor reads to rewrite the URL.
 */
package app.push;

import com.evmeto.sdk.business.PushTagBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 推送
 */
public interface PushApi {

    @FormUrlEncoded
    @POST("mgapi/livenc/asubscribe/userGetTagsList?")
    Observable<PushTagBean> getTagsList(@Query("host") String host,
                                             @Field("token") String tokenValue);

    @FormUrlEncoded
    @POST("/mgapi/pushnc/cid/upload")
    Observable<String> uploadCid(@Query("host") String host,
                                      @Field("cid") String cidValue);

}
