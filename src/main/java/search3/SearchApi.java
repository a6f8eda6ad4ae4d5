/*
 * Retrofit declarations for search: keyword searches, category room lists, hot and related
 * keywords, recommendations and beauty settings. Each method takes a host query parameter and
 * returns an RxJava Observable of the parsed response.
 */
package search3;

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

/**
 * Path placeholders are filled from the arguments: getRoomList with cateType 1, cateId "42",
 * offset 0 and limit 20 requests gv2api/rkc/roomlist/1_42/0/20/ followed by client_sys.
 * searchRooms is the mobileSearch route fixed at type 5, sort 1, with no limit.
 */
public interface SearchApi {
    //搜索
    @GET("mobileSearch/{type}/{sort}?")
    Observable<SearchResultBean> searchByTypeAndSort(@Path("type") int type, @Path("sort") int sort, @Query("host") String host,
                                                     @Query("sk") String sk, @Query("offset") int offset, @Query("limit") int limit);

    // 获取分类房间列表
    @GET("gv2api/rkc/roomlist/{cateType}_{cateId}/{offset}/{limit}/{client_sys}")
    Observable<LiveRoomBean> getRoomList(
            @Path("cateType") int cateType,
            @Path("cateId") String cateId,
            @Path("offset") int offset,
            @Path("limit") int limit,
            @Path("client_sys") String client_sys,
            @Query("host") String host);

    // 美颜参数
    @GET("resource/cateToApp/id.json")
    Observable<BeautyInfoBean> getBeautyInfo(@Query("host") String host);

    /**
     * Form-encoded POST: the search parameters go in the body as fields, while host stays in the
     * query string.
     */
    @FormUrlEncoded
    @POST("mgapi/livenc/msearch/searchLive")
    Observable<SearchResultBean> searchLive(@Field("token") String token,@Field("type") int type,
                                            @Field("sort") int sort, @Query("host") String host,
                                            @Field("sk") String sk, @Field("offset") int offset,
                                            @Field("limit")int limit, @Field("skSourceType") int skSourceType);

    /**
     * 获取热门搜索关键字
     */
    @GET("live/search/getTodayHot?")
    Observable<List<HotSearchBean>> getTodayHot(@Query("host") String host, @Query("token") String token);

    /**
     * 搜索直播房间
     */
    @GET("mobileSearch/5/1")
    Observable<SearchResultBean> searchRooms(@Query("host") String host, @Query("sk") String key, @Query("offset") int offset);

    /**
     * Returns a bare list of strings rather than bean objects.
     */
    @GET("live/search/getRelateWord?")
    Observable<List<String>> getRelateWords(@Query("host") String host, @Query("token") String token, @Query("kw") String kw);

    /**
     * A path starting with / is resolved by Retrofit from the root of the base URL's host,
     * dropping any path the base URL carries; the same holds for getTodayHotSearch.
     */
    @GET("/mgapi/live/speedapp/search/uvList")
    Observable<List<Cate2Bean>> getUvList(@Query("host") String host);

    /**
     * 获取今日最热视频词
     */
    @GET("video/search/getTodayTopData?")
    Observable<List<String>> getTodayTopData(@Query("host") String host, @Query("limit") String limit);


    @GET("/mgapi/live/speedapp/search/getTodayHotSearch")
    Observable<HotSearchListBean> getTodayHotSearch(@Query("host") String host);

    /**
     * 获取推荐数据
     */
    @GET("live/search/getNewRecFavor?")
    Observable<List<SearchRecFavorBean>> getRecFavor(@Query("host") String host, @Query("token") String token);


}
