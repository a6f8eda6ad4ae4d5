/*
 * Declares the Retrofit endpoint that posts a heartbeat as a form and emits the server's JSON
 * reply through an Rx Observable.
 */
package heartbeat;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface HeartbeatApi {

    String testHost = "http://203.0.113.44:6999";
    String releaseHost = "https://heartbeat.example";

    /**
     * The host goes in as a query parameter, while v and m are form fields.
     */
    @FormUrlEncoded
    @POST("/beats")
    Observable<JSONObject> reportHeartbeat(@Query("host") String type, @Field("v") String version, @Field("m") String text);
}
