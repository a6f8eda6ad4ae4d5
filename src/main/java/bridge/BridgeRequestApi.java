/*
 * Retrofit declarations for the bridge's generic requests. Each takes a full URL through @Url plus
 * header and query maps, and returns the raw response body as a String Observable. sendForm
 * URL-encodes field as the body, while sendMultipart sends a prebuilt multipart body.
 */
package bridge;

import com.evmeto.sdk.net.annotations.Code;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

public interface BridgeRequestApi {

    @Code("no_code")
    @GET
    Observable<String> sendGet(@HeaderMap Map<String, String> header, @Url String url, @QueryMap Map<String, Object> queryParams);

    @Code("no_code")
    @FormUrlEncoded
    @POST
    Observable<String> sendForm(@HeaderMap Map<String, String> header, @Url String url, @QueryMap Map<String, Object> queryParams,
                                @FieldMap Map<String, Object> field);

    @Code("no_code")
    @POST
    Observable<String> sendMultipart(@HeaderMap Map<String, String> header, @Url String url, @QueryMap Map<String, Object> queryParams,
                                     @Body MultipartBody body);
}
