/*
 * Declares the search module's HTTP endpoints for Retrofit, and each one returns an RxJava
 * Observable. ServiceGenerator.create builds the implementation, and subscribing to a returned
 * Observable sends the request. Every method takes the target host as a "host" query value, which
 * callers here take from DYHostAPI.
 */
package com.evmeto.module.search.data;

import com.evmeto.module.search.model.bean.BeautyInfoBean;
import com.evmeto.module.search.model.bean.Cate2Bean;
import com.evmeto.module.search.model.bean.HotSearchBean;
import com.evmeto.module.search.model.bean.HotSearchListBean;
import com.evmeto.module.search.model.bean.LiveRoomBean;
import com.evmeto.module.search.model.bean.SearchRecFavorBean;
import com.evmeto.module.search.model.bean.SearchResultBean;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface ApiSearch {
    /**
     * type and sort fill the path as integers. For example, getSearchResult(5, 1, host, "abc", 0,
     * 20) requests mobileSearch/5/1 with sk=abc, offset=0 and limit=20 in the query.
     */
    @GET("mobileSearch/{type}/{sort}?")
    Observable<SearchResultBean> getSearchResult(
            @Path("type") int type, @Path("sort") int sort,
            @Query("host") String host,
            @Query("sk") String keyword,
            @Query("offset") int offset,
            @Query("limit") int limit);

    /**
     * cateType and cateId share one path segment, joined by an underscore. For example, (2, "88",
     * 0, 12, "android", host) requests gv2api/rkc/roomlist/2_88/0/12/android.
     */
    @GET("gv2api/rkc/roomlist/{cateType}_{cateId}/{offset}/{limit}/{client_sys}")
    Observable<LiveRoomBean>  getLiveRoomList(
            @Path("cateType") int cateType, @Path("cateId") String cateId,
            @Path("offset") int offset, @Path("limit") int limit,
            @Path("client_sys") String client_sys,
            @Query("host") String host);

    @GET("resource/cateToApp/id.json")
    Observable<BeautyInfoBean>  getBeautyInfo(@Query("host") String host);

    /**
     * The request is form-encoded: token, type, sort, sk, paging and skSourceType go in the POST
     * body, while host alone stays in the URL query.
     */
    @FormUrlEncoded
    @POST("mgapi/livenc/msearch/searchLive")
    Observable<SearchResultBean> searchLive(
            @Field("token")String token, @Field("type") int type, @Field("sort") int sort,
            @Query("host") String host, @Field("sk") String keyword, @Field("offset") int offset,
            @Field("limit") int limit, @Field("skSourceType") int skSourceType);

    @GET("live/search/getTodayHot?")
    Observable<List<HotSearchBean>> getTodayHot(@Query("host") String host,
                                                @Query("token") String token);

    /**
     * Uses the same path as getSearchResult with type 5 and sort 1, but sends no limit.
     */
    @GET("mobileSearch/5/1")
    Observable<SearchResultBean> getSearchFirstPage(@Query("host") String host,
                                                        @Query("sk") String keyword,
                                                        @Query("offset") int offset);


    /**
     * 获取搜索联想词
     */
    @GET("live/search/getRelateWord?")
    Observable<List<String>> getRelateWords(@Query("host") String host,
                                            @Query("token") String token,
                                            @Query("kw") String keyword);

    /**
     * The leading slash makes Retrofit resolve this path from the root of the base URL, ignoring
     * any base path; getUvList does the same.
     */
    @GET("/mgapi/live/speedapp/search/getTodayHotSearch")
    Observable<HotSearchListBean> getTodayHotSearch(@Query("host") String host);

    @GET("live/search/getNewRecFavor?")
    Observable<List<SearchRecFavorBean>>  getNewRecFavor(@Query("host") String host,
                                                   @Query("token") String token);
    /* 获取直播uv标签列表 */
    @GET("/mgapi/live/speedapp/search/uvList")
    Observable<List<Cate2Bean>> getUvList(@Query("host") String host);

    /**获取视频今日热搜词*/
    @GET("video/search/getTodayTopData?")
    Observable<List<String>> getTodayTopData(@Query("host") String host,
                                             @Query("limit") String limit);
}
