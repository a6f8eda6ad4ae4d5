/*
 * Retrofit endpoints of the log service; each takes a full URL through @Url, which overrides the
 * base URL Retrofit was built with.
 */
package app.logupload;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface LogUploadApi {

    /**
     * The map entries go out as query parameters.
     */
    @GET
    Call<ResponseBody> getConfig(@Url String url,
                                 @QueryMap Map<String, String> request);

    /**
     * Sends each map entry as a text part plus one file part.
     */
    @Multipart
    @POST
    Call<ResponseBody> uploadAttach(
            @Url String url,
            @PartMap HashMap<String, RequestBody> request,
            @Part MultipartBody.Part file);

    @Multipart
    @POST
    Call<ResponseBody> uploadLog(
            @Url String url,
            @PartMap HashMap<String, RequestBody> request,
            @Part MultipartBody.Part file);

}
