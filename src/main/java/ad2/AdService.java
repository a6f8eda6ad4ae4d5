/*
 * Declares the HTTP endpoints that AdManager calls, each returning an RxJava Observable. Two form
 * POSTs fetch ads or materials, two report clicks and views, a plain GET hits tracking URLs, and a
 * streaming GET downloads files. Every POST carries host, token and mdid as query parameters and
 * its body through a FieldMap.
 */
package ad2;

import com.evmeto.sdk.ad.douyu.bean.DyAdBean;
import com.evmeto.sdk.net.annotations.Code;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface AdService {
    @FormUrlEncoded
    @POST("/japi/sign/app/getinfo")
    Observable<List<DyAdBean>> getAdInfo(@Header("User-Agent") String userAgent, @Query("host") String host,
                                         @Query("token") String token, @Query("mdid") String mdid,
                                         @Query("uid") String uid, @FieldMap Map<String, String> requestParams);

    @FormUrlEncoded
    @POST("/japi/sign/app/getmaterial")
    Observable<List<String>> getMaterials(@Query("host") String host,
                                          @Query("token") String token, @Query("mdid") String mdid,
                                          @Query("uid") String uid, @FieldMap Map<String, String> requestParams);

    /**
     * The bc value goes in a header here, while AdManager also puts it in the form fields.
     */
    @FormUrlEncoded
    @POST("lapi/sign/app/click")
    Observable<Void> reportClick(@Query("host") String host, @Query("token") String token,
                                 @Query("mdid") String mdid, @Header("bc") String bc,
                                 @FieldMap Map<String, String> requestParams);

    @FormUrlEncoded
    @POST("/lapi/sign/app/rtpv")
    Observable<Void> reportView(@Query("host") String host, @Query("token") String token,
                                @Query("mdid") String mdid, @FieldMap Map<String, String> requestParams);

    @GET
    Observable<Void> trackUrl(@Url String url);

    @Code("no_code")
    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);
}
