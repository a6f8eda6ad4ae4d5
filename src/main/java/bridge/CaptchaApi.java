/*
 * Retrofit form POST to livenc/Captcha/checkGeeTest that sends the token, operation type,
 * challenge, validate and seccode values as fields, with host as a query parameter, and returns
 * the raw response String.
 */
package bridge;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface CaptchaApi {

    /**
     * 极验专属
     */
    @FormUrlEncoded
    @POST("livenc/Captcha/checkGeeTest")
    Observable<String> checkGeeTest(@Query("host") String host, @Field("token") String token, @Field("op_type") String type,
                                    @Field("geetestChallenge") String geetChallenge, @Field("geetestValidate") String geetValidate,
                                    @Field("geetestSeccode") String goetSeccode);

}
