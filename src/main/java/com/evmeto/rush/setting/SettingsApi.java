/*
 * Declares a Retrofit endpoint that posts a message report as form-encoded fields and returns the
 * raw response string as an RxJava Observable.
 */
package com.evmeto.rush.setting;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface SettingsApi {

    /**
     * The host goes in the URL query, while the other seven values go in the form body.
     */
    @POST("report_message")
    @FormUrlEncoded
    Observable<String> reportMessage(@Query("host") String hostName,
                                     @Field("title") String title,
                                     @Field("content") String content,
                                     @Field("type") String type,
                                     @Field("ua") String deviceName,
                                     @Field("version") String version,
                                     @Field("uid") String uid,
                                     @Field("token") String token);
}
