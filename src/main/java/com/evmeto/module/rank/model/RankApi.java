/*
 * Declares the ranking module's Retrofit endpoints as RxJava Observables, each taking a host query
 * parameter. ServiceGenerator.create builds the implementation; callers pass DYHostAPI.apiBaseUrl
 * for the category list and DYHostAPI.videoApiHost for the other endpoints.
 */
package com.evmeto.module.rank.model;

import com.evmeto.module.rank.model.bean.GamePartBean;
import com.evmeto.module.rank.model.bean.HostFansBean;
import com.evmeto.module.rank.model.bean.MainRankBean;
import com.evmeto.module.rank.model.bean.RankUpdateTimeBean;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface RankApi {

    /**
     * RankPresenter keeps the first list this returns and serves later calls from that copy.
     */
    @GET("getRankColumnList?")
    Observable<List<GamePartBean>> getGamePartList(@Query("host") String hostType);

    /**
     * RankPresenter stores the first successful result and tells its view through showUpdateTime.
     */
    @GET("live/rank/deadlineConfig")
    Observable<RankUpdateTimeBean> getRankUpdateTime(@Query("host") String hostType);

    /**
     * 人气榜单
     *
     * @param gamePartId 分区id
     */
    @GET("Live/Fansbadge/getFansPopularityRankList?")
    Observable<List<HostFansBean>> getFansPopularityList(@Query("host") String hostType, @Query
            ("cid") String gamePartId);

    /**
     * 亲密度榜单
     *
     * @param gamePartId 分区id
     */
    @GET("Live/Fansbadge/getFansGlamourRankList?")
    Observable<List<HostFansBean>> getFansGlamourList(@Query("host") String hostType, @Query("cid")
            String gamePartId);

    /**
     * 分区榜单
     *
     * @param cate 分区短英文/short_name
     */
    @GET("live/rank/getColumnRank?")
    Observable<List<MainRankBean>> getColumnRank(@Query("host") String hostType, @Query("cate")
            String cate, @Query("type") String type, @Query("dateType") String dateType);


}
