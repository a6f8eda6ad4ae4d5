/*
 * Retrofit endpoints for the config service. Each returns an RxJava Observable of a list and sends
 * aid and versionCode as query parameters.
 */
package app.config3;

import com.evmeto.init.api.bean.ConfigInfo;

import app.model.ReportItem;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface ConfigApi {

  @GET("/venus/config/checkUpdate")
  Observable<List<ConfigInfo>> checkUpdate(@Query("aid")String aid, @Query("versionCode")String versionCode);


  /**
   * Same path as getStaticUpdate; the two differ only in sending keyCodeSet instead of keySet.
   */
  @GET("/venus/config/static/update")
  Observable<List<ReportItem>> getStaticUpdateByCodeSet(@Query("keyCodeSet")String keyCodeSet, @Query("aid")String aid, @Query("versionCode")String versionCode);

  @GET("/venus/config/static/update")
  Observable<List<ReportItem>> getStaticUpdate(
      @Query("keySet")String keySet, @Query("aid")String aid, @Query("versionCode")String versionCode);
}
