/*
 * Declares the Retrofit endpoints for probe configuration, resolved against the base URL set in
 * ProbeConfigApiManager, with every request sending Cache-Control: no-cache. The task list and the
 * polling info each have an area/operator-filtered overload and an unfiltered one.
 */
package com.evmeto.lib.hawkeye.probe.config;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 探测配置
 */
public interface ProbeConfigApi {
    /**
     * 轮询任务接口
     */
    @Headers({"Cache-Control: no-cache"})
    @GET("big/apm/front/config/report/task")
    Call<ConfigData> getConfigData(@Query("area") int area, @Query("operator") String operator);

    /**
     * Unfiltered overload, used when the location is unknown (area 0 or less).
     */
    @Headers({"Cache-Control: no-cache"})
    @GET("big/apm/front/config/report/task")
    Call<ConfigData> getConfigData();

    /**
     * 轮询信息的接口
     */
    @Headers({"Cache-Control: no-cache"})
    @GET("big/apm/front/config/report/task/info")
    Call<PollingConfigBean> getPollingConfig(@Query("area") int area, @Query("operator") String operator);

    /**
     * Unfiltered overload of the polling info request, used when no location is available.
     */
    @Headers({"Cache-Control: no-cache"})
    @GET("big/apm/front/config/report/task/info")
    Call<PollingConfigBean> getPollingConfig();

    /**
     * 推送配置
     */
    @Headers({"Cache-Control: no-cache"})
    @GET("venus/config/apm")
    Call<PushPollingConfigBean> getPushPollingConfig(@Query("key") String key);

    /**
     * 用户活跃上报
     */
    @Headers({"Cache-Control: no-cache"})
    @POST("big/apm/front/config/report/task/post")
    @FormUrlEncoded
    Call<ActiveConfigBean> postActive(@Field("dids") String dids, @Field("clientSys") String clientSys);
}
