/*
 * Retrofit declarations for the ranking screens. Each method maps to one GET request and returns
 * an RxJava 1 Observable that emits the parsed response. Every call sends the caller's value as
 * the "host" query parameter. Category-scoped calls also add a category id, under "cate" for the
 * column rank and under "cid" for the two fan-badge ranks.
 */
package rank.api;

import com.evmeto.module.rank.model.bean.GamePartBean;
import com.evmeto.module.rank.model.bean.HostFansBean;
import com.evmeto.module.rank.model.bean.MainRankBean;
import com.evmeto.module.rank.model.bean.RankUpdateTimeBean;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * The two fan-badge ranks share their parameters and their HostFansBean element type and differ
 * only in path. getColumnRank's four strings go unchanged into the query as host, cate, type and
 * dateType.
 */
public interface RankApi {

    /**
     * 获取下一次排行榜的更新时间
     */
    @GET("live/rank/deadlineConfig")
    Observable<RankUpdateTimeBean> getDeadlineConfig(@Query("host") String did);

    /**
     * 获取排行榜二级分区
     */
    @GET("getRankColumnList?")
    Observable<List<GamePartBean>> getRankColumnList(@Query("host") String did);

    /**
     * 获取分区排行榜
     */
    @GET("live/rank/getColumnRank?")
    Observable<List<MainRankBean>> getColumnRank(@Query("host") String did, @Query("cate") String cate,
                                                 @Query("type") String type, @Query("dateType") String date);

    /**
     * 获取粉丝人气排行榜
     */
    @GET("Live/Fansbadge/getFansPopularityRankList?")
    Observable<List<HostFansBean>> getFansPopularityRank(@Query("host") String did, @Query("cid") String cate);

    /**
     * 获取粉丝魅力排行榜
     */
    @GET("Live/Fansbadge/getFansGlamourRankList?")
    Observable<List<HostFansBean>> getFansGlamourRank(@Query("host") String did, @Query("cid") String cate);

}
