/*
 * Declares the two Retrofit push endpoints: a form POST that fetches the user's tag lists by
 * token, and one that uploads the device client id, each returning an RxJava Observable.
 */
package com.evmeto.sdk.api;

import com.evmeto.sdk.business.PushTagBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface PushApi {

    @FormUrlEncoded
    @POST("mgapi/livenc/asubscribe/userGetTagsList?")
    Observable<PushTagBean> getPushTags(@Query("host") String host,
                                        @Field("token") String uid);

    @FormUrlEncoded
    @POST("/mgapi/pushnc/cid/upload")
    Observable<String> uploadCid(@Query("host") String host,
                                 @Field("cid") String cid);
}
