/*
 * Declares the Retrofit endpoints the launcher uses to fetch remote configuration: noble symbols
 * and configs, level and honor icons, a hard-decode whitelist check, recommended channels, the
 * boot page and several static JSON resources. Each method takes a host query parameter and
 * returns an RxJava Observable. Most return the raw body as a String, while the channel
 * recommendation and boot page are converted into ChannelRecommend and LaunchDialogBean. Every
 * method tagged with Code("no_code") points at a static .json resource path.
 */
package app.launcher;

import com.evmeto.module.base.model.ChannelRecommend;
import com.evmeto.module.base.model.LaunchDialogBean;
import com.evmeto.sdk.net.annotations.Code;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit builds the implementation at runtime. Paths that start with a slash resolve against the
 * root of the base URL, and the others are appended to the base URL's path. The whitelist query
 * declares cpu, machine, system and version as encoded, so Retrofit inserts them as given and
 * callers must pass values that are already URL-encoded.
 */
public interface ConfigApi {
    /**
     * 获取贵族标识列表
     * @return body
     */
    @GET("live/Noble/getNobleAllSymbolList")
    Observable<String> getNobleSymbolList(@Query("host") String host);

    /**
     * 获取主播等级图标
     * @return body
     */
    @GET("live/src/getAnchorLevelIconV2")
    Observable<String> getAnchorLevelIcon(@Query("host") String host, @Query("type") String type);

    /**
     * 获取新版等级图标
     * @return body
     */
    @GET("live/src/getLevelIconV2")
    Observable<String> getLevelIcon(@Query("host") String host, @Query("type") String type,
                                    @Query("level") String level, @Query("retryTimes") int retryTimes);

    /**
     * 查询是否在硬解白名单中
     *
     * @param cpu      cpu名称
     * @param mechine  型号
     * @param system   操作系统
     * @param version  版本号
     */
    @GET("live/android/isInHardDecodeWhiteList")
    Observable<String> isInHardDecodeWhiteList(@Query("host") String host, @Query(value = "cpu", encoded = true) String cpu,
                                               @Query(value = "machine", encoded = true) String mechine, @Query(value = "system", encoded = true) String system,
                                               @Query(value = "version", encoded = true) String version);

    /**
     * 获取贵族配置信息
     * @return body
     */
    @GET("live/Noble/getNobleAllConfigList")
    Observable<String> getNobleConfigList(@Query("host") String host);

    /**
     * 获取推荐频道
     */
    @POST("/mgapi/livenc/speedapp/channel/rec")
    Observable<ChannelRecommend> getRecommendChannels(@Query("host") String host, @Query("token") String token);

    /**
     * 获取开通贵族动画
     */
    @Code("no_code")
    @GET("resource/noble/openeffect/m.json")
    Observable<String> getNobleOpenEffect(@Query("host") String host);

    /**
     * 获取大等级图标
     */
    @GET("gethonorimg")
    Observable<String> getHonorImage(@Query("host") String host, @Query("level") String level);

    /**
     * 获取白名单域名
     */
    @GET("Live/H5conf/getWhiteDomainList")
    Observable<String> getWhiteDomainList(@Query("host") String host);

    /**
     * 榜单图标
     */
    @Code("no_code")
    @GET("resource/common/rank.json")
    Observable<String> getRankConfig(@Query("host") String host);

    /**
     * 获取知识竞赛配置
     */
    @Code("no_code")
    @GET("resource/mobile/quiz/quiz_info.json")
    Observable<String> getQuizInfo(@Query("host") String host);

    /**
     * 获取广播配置
     */
    @Code("no_code")
    @GET("resource/common/broadcast_conf_m/v1.json")
    Observable<String> getBroadcastConfig(@Query("host") String host);

    /**
     * 启动引导框
     * @return body
     */
    @GET("/mgapi/live/speedapp/getBootPage")
    Observable<LaunchDialogBean> getBootPage(@Query("host") String host);

    /**
     * 获取应用启动配置
     */
    @Code("no_code")
    @GET("package/android_start.json")
    Observable<String> getStartConfig(@Query("host") String host);

    /**
     * 获取强互动配置
     */
    @Code("no_code")
    @GET("resource/mobile/interact.json")
    Observable<String> getInteractConfig(@Query("host") String host);

    /**
     * 获取fleet配置
     */
    @Code("no_code")
    @GET("resource/common/fleet/fleet_config_m.json")
    Observable<String> getFleetConfig(@Query("host") String host);

}
