/*
 * Retrofit declarations returning RxJava Observables for resource data: the fan medal list, anchor
 * and user level icons, noble config, symbol and open-effect data, rewards, and a resource update
 * check. Each method takes a host query value, and several return the raw body as a String for
 * callers to parse.
 */
package com.evmeto.module.liveplayer.model.api;

import com.evmeto.module.liveplayer.model.bean.FansMetalUpdateBean;
import com.evmeto.module.liveplayer.model.bean.RewardBean;
import com.evmeto.module.liveplayer.model.bean.UserRankCheckUpdateBean;
import com.evmeto.sdk.net.annotations.Code;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface MPlayerLauncherApi {
    @GET("resource/common/fans_medal_v2.json")//粉丝牌等级 与 等级icon 对应表
    Observable<List<FansMetalUpdateBean>> getFansMedalList(@Query("host") String host);

    @GET("live/src/getAnchorLevelIconV2")
    Observable<String> getAnchorLevelIcon(@Query("host") String host, @Query("type") String type);


    /**
     * Form-encoded POST where resources and specification travel in the body and host stays in the
     * query string.
     */
    @FormUrlEncoded
    @POST("venus/resource/checkUpdate")
    Observable<List<UserRankCheckUpdateBean>> checkResourceUpdate(@Query("host") String host, @Field("resources") String resources, @Field("specification") String specification);

    @GET("live/src/getLevelIconV2")
    Observable<String> getLevelIcon(@Query("host") String host, @Query("type") String type, @Query("level") String level, @Query("retryTimes") int retryTimes);

    @GET("live/Noble/getNobleAllConfigList")
    Observable<String> getNobleConfigList(@Query("host") String host);

    @GET("live/Noble/getNobleAllSymbolList")
    Observable<String> getNobleSymbolList(@Query("host") String host);

    /**
     * The only endpoint here carrying the SDK Code annotation, set to no_code.
     */
    @GET("resource/noble/openeffect/m.json")
    @Code("no_code")
    Observable<String> getNobleOpenEffect(@Query("host") String host);

    /**
     * auth_position is fixed in the path, so host is the only query parameter added at call time.
     */
    @GET("lapi/live/app/reward?auth_position=auth_position_url")
    Observable<List<RewardBean>> getRewards(@Query("host") String host);
}
