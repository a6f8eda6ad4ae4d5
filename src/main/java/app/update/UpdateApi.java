/*
 * Declares the Retrofit form POST that sends app and device details to the check endpoint and
 * emits the parsed UpdateBean as an Rx Observable.
 */
package app.update;

import com.evmeto.bean.UpdateBean;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface UpdateApi {

    @FormUrlEncoded
    @POST("venus/release/android/checkUpdate?")
    Observable<UpdateBean> checkUpdate(@Query("host") String host, @FieldMap Map<String, String> map);
}
