/*
 * Declares the Retrofit endpoints that fetch live-room display resources: noble symbol and config
 * lists, anchor and user level icons, the noble opening effect, fans medals and rewards. It also
 * declares a form POST that checks resources for updates. Each method returns an RxJava
 * Observable, so no request goes out until it is subscribed, and every call passes the target host
 * as a query parameter.
 */
package live.api;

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

public interface LiveResourceApi {

    /**
     * 获取贵族符号列表
     */
    @GET("live/Noble/getNobleAllSymbolList")
    Observable<String> getNobleSymbolList(
            @Query("host") String host
    );

    /**
     * 获取主播等级
     */
    @GET("live/src/getAnchorLevelIconV2")
    Observable<String> getAnchorLevelIcon(
            @Query("host") String host,
            @Query("type") String type
    );

    /**
     * resources and specification go as url-encoded form fields while host stays in the query
     * string, and the reply is parsed into a list of update beans rather than a raw string.
     */
    @FormUrlEncoded
    @POST("venus/resource/checkUpdate")
    Observable<List<UserRankCheckUpdateBean>> checkResourceUpdate(
            @Query("host") String host,
            @Field("resources") String resources,
            @Field("specification") String specification
    );

    /**
     * 获取用户等级
     */
    @GET("live/src/getLevelIconV2")
    Observable<String> getLevelIcon(
            @Query("host") String host,
            @Query("type") String type,
            @Query("level") String level,
            @Query("retryTimes") int retryTimes
    );

    /**
     * 获取贵族配置信息
     */
    @GET("live/Noble/getNobleAllConfigList")
    Observable<String> getNobleConfigList(
            @Query("host") String host
    );

    /**
     * 获取贵族开通特效
     */
    @Code("no_code")
    @GET("resource/noble/openeffect/m.json")
    Observable<String> getNobleOpenEffect(
            @Query("host") String host
    );

    @GET("resource/common/fans_medal_v2.json")
    Observable<List<FansMetalUpdateBean>> getFansMedalList(
            @Query("host") String host
    );

    @GET("lapi/live/app/reward?auth_position=auth_position_url")
    Observable<List<RewardBean>> getRewardList(
            @Query("host") String host
    );
}
