/*
 * Retrofit endpoint that fetches the report config for a device id and area; its no-cache header
 * asks for a fresh response on each call.
 */
package com.evmeto.lib.hawkeye;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface AnalysisRuleAPI {
    @Headers({"Cache-Control: no-cache"})
    @GET("big/apm/front/config/report")
    Call<AnalysisRuleManager.VersionBean> getVersionBean(@Query("did") String did, @Query("area") int area);
}
