/*
 * Declares two Retrofit form-encoded POST endpoints for the login flow. Each returns an RxJava
 * Observable of the raw response body as a String, and each takes the host as a query parameter.
 */
package api;

import com.evmeto.sdk.net.annotations.Code;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface LoginApi {

    /**
     * The Java parameter names differ from the server's form keys: unionId is sent as uniqueKey,
     * and the two encrypted values go as phoneNumEncrypt and areaCodeEncrypt.
     */
    @POST("/app/bindPhoneLogin?")
    @FormUrlEncoded
    Observable<String> bindPhone(@Query("host") String host,
                                 @Field("captcha") String captcha,
                                 @Field("uniqueKey") String unionId,
                                 @Field("phoneNumEncrypt") String encryptedPhone,
                                 @Field("areaCodeEncrypt") String encryptedArea,
                                 @Field("biz_type") String bizType);

    /**
     * funcUrl fills the path segment after app/, so one method can reach several endpoints. The
     * path has no leading slash, so Retrofit resolves it against the base URL's path. aid, time
     * and auth go in the query string, and params becomes the form body.
     */
    @Code("no_code")
    @POST("app/{funcUrl}?")
    @FormUrlEncoded()
    Observable<String> loginWithParams(@Path("funcUrl") String funcUrl,
                                       @Query(value = "host") String host,
                                       @Query(value = "aid") String aid, @Query(value = "time") String timestamp,
                                       @Query(value = "auth") String sign,
                                       @FieldMap Map<String, String> params);

}
