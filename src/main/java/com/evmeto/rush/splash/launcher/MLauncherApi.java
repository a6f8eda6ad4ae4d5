/*
 * Declares Retrofit endpoints for configuration and resource lookups, each returning an RxJava
 * Observable. Every method sends a host value as a query parameter. Most methods return the raw
 * body as a String, while the channel recommendation and boot page calls return parsed beans. The
 * methods marked with @Code("no_code") point at static .json paths.
 */
package com.evmeto.rush.splash.launcher;

import com.evmeto.module.base.model.ChannelRecommend;
import com.evmeto.module.base.model.LaunchDialogBean;
import com.evmeto.sdk.net.annotations.Code;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface MLauncherApi {

    @GET("Live/H5conf/getWhiteDomainList")
    Observable<String> getWhiteDomainList(@Query("host") String hostName);

    @GET("gethonorimg")
    Observable<String> getHonorImage(@Query("host") String hostName, @Query("level") String level);

    /**
     * retryTimes is sent as an int query value alongside type and level.
     */
    @GET("live/src/getLevelIconV2")
    Observable<String> getLevelIcon(@Query("host") String hostName, @Query("type") String type,
                                    @Query("level") String level,
                                    @Query("retryTimes") int retryTimes);

    /**
     * With encoded = true, Retrofit passes cpu, machine, system and version unchanged without
     * further percent-encoding, so callers must encode them first.
     */
    @GET("live/android/isInHardDecodeWhiteList")
    Observable<String> isInHardDecodeWhiteList(@Query("host") String hostName,
                                               @Query(value = "cpu", encoded = true) String cpu,
                                               @Query(value = "machine", encoded = true) String machine,
                                               @Query(value = "system", encoded = true) String system,
                                               @Query(value = "version", encoded = true) String version);


    @GET("live/Noble/getNobleAllConfigList")
    Observable<String> getNobleConfigList(@Query("host") String hostName);

    @GET("live/src/getAnchorLevelIconV2")
    Observable<String> getAnchorLevelIcon(@Query("host") String hostName, @Query("type") String type);

    @GET("live/Noble/getNobleAllSymbolList")
    Observable<String> getNobleSymbolList(@Query("host") String hostName);

    /**
     * 推荐频道
     */
    @POST("/mgapi/livenc/speedapp/channel/rec")
    Observable<ChannelRecommend> getChannelRecommend(@Query("host") String hostName, @Query("token") String token);

    @Code("no_code")
    @GET("resource/noble/openeffect/m.json")
    Observable<String> getNobleOpenEffect(@Query("host") String hostName);

    /**
     * 静态排行配置rank.json
     */
    @Code("no_code")
    @GET("resource/common/rank.json")
    Observable<String> getRankConfig(@Query("host") String hostName);

    @Code("no_code")
    @GET("resource/mobile/quiz/quiz_info.json")
    Observable<String> getQuizInfo(@Query("host") String hostName);

    @Code("no_code")
    @GET("package/android_start.json")
    Observable<String> getStartConfig(@Query("host") String hostName);

    @Code("no_code")
    @GET("resource/mobile/interact.json")
    Observable<String> getInteractConfig(@Query("host") String hostName);

    @Code("no_code")
    @GET("resource/common/fleet/fleet_config_m.json")
    Observable<String> getFleetConfig(@Query("host") String hostName);

    @Code("no_code")
    @GET("resource/common/broadcast_conf_m/v1.json")
    Observable<String> getBroadcastConfig(@Query("host") String hostName);


    /**
     * The only method here whose host argument is named dmz; it is still sent as the host query
     * parameter.
     */
    @GET("/mgapi/live/speedapp/getBootPage")
    Observable<LaunchDialogBean> getBootPage(@Query("host")String dmz);

}
