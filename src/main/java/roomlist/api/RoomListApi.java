/*
 * Retrofit declarations for the live-room list, category, recommendation, history and
 * nearby-anchor endpoints, all returning RxJava 1 Observables of parsed beans. GET methods carry
 * their arguments in the URL path or query. The @FormUrlEncoded POST methods put @Field arguments
 * in a form body and @Query arguments in the URL. Every method takes a host value as a query
 * parameter. The interface keeps no state, so the calls can be made in any order.
 */
package roomlist.api;

import com.evmeto.rush.roomlist.model.AllTypeCateBean;
import com.evmeto.rush.roomlist.model.Announcement;
import com.evmeto.rush.roomlist.model.CateInfo;
import com.evmeto.rush.roomlist.model.Column;
import com.evmeto.rush.roomlist.model.LiveHistoryBean;
import com.evmeto.rush.roomlist.model.LiveRecCateBean;
import com.evmeto.rush.roomlist.model.LiveRecRoom;
import com.evmeto.rush.roomlist.model.LiveRoomBean;
import com.evmeto.rush.roomlist.model.PolyRoomListBean;
import com.evmeto.rush.roomlist.model.RecAnchorListBean;
import com.evmeto.rush.roomlist.model.ReconmmendCateBean;
import com.evmeto.rush.roomlist.model.SearchCategoryResult;
import com.evmeto.rush.roomlist.model.SecondCateCombineInfo;
import com.evmeto.rush.roomlist.model.SecondCategory;
import com.evmeto.rush.roomlist.model.SecondCategoryListBean;
import com.evmeto.rush.roomlist.model.ThirdTitleBean;
import com.evmeto.rush.roomlist.model.TopCategoryListBean;
import com.evmeto.rush.roomlist.model.TypeCateBean;
import com.evmeto.rush.roomlist.model.home.HomeRecData;

import category.model.IdNamePair;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Paths without a leading slash resolve relative to the Retrofit base URL. Paths that start with
 * "/" resolve from the host root and drop any path segment of the base URL.
 */
public interface RoomListApi {
    /**
     * Five arguments fill the path template, and cateType and cateId are joined by an underscore.
     * For example, cateType 2, cate "10", offset 0, limit 20 and client_sys "android" request
     * gv2api/rkc/roomlist/2_10/0/20/android with host as a query parameter.
     */
    @GET("gv2api/rkc/roomlist/{cateType}_{cateId}/{offset}/{limit}/{client_sys}")
    Observable<LiveRoomBean> getRoomList(@Path("cateType") int cateType, @Path("cateId") String cate,
                                         @Path("offset") int offset, @Path("limit") int limit,
                                         @Path("client_sys") String client_sys, @Query("host") String did);

    //主播推荐页
    @GET("mgapi/live/speedapp/anchorRec")
    Observable<RecAnchorListBean> getAnchorRecommend(@Query("host") String did);

    //获取二级分区列表
    @GET("mgapi/live/newcate/getC2List")
    Observable<SecondCategoryListBean> getSecondCategories(@Query("cid1") String cid1, @Query("offset") int offset,
                                                           @Query("limit") int limit, @Query("host") String did);

    //获取三级分区标题列表
    @GET("gv2api/rkc/getC3List/{tag_id}")
    Observable<List<ThirdTitleBean>> getThirdTitles(@Path("tag_id") String tagId, @Query("host") String did);

    //专题列表
    @GET("mgapi/live/speedapp/sptopic/roomlist")
    Observable<PolyRoomListBean> getSpecialTopicRooms(@Query("host") String did, @Query("tid") String tid, @Query("limit") int limit, @Query("offset") int offset);

    //二级分区推荐
    @FormUrlEncoded
    @POST("mgapi/livenc/speedapp/homeCustomize")
    Observable<List<HomeRecData>> getHomeCustomize(@Query("host") String did, @Field("token") String token,
                                                                @Field("limit") int limit, @Field("offset") int offset, @Field("cids") String cids);

    /**
     * Here the token goes in the URL query, not the form body, and only room_id is posted. The
     * reply is read as a plain String.
     */
    @FormUrlEncoded
    @POST("Livenc/User/deleteViewHistory")
    Observable<String> deleteViewHistory(@Query("host") String host, @Query("token") String token, @Field("room_id") String roomId);

    /**
     * The same did value is sent twice, once as "host" and once as "did". Offset and limit page
     * the list, and cids is passed through as one string.
     */
    @GET("mgapi/live/speedapp/recWithCate")
    Observable<List<LiveRecCateBean>> getRecommendWithCate(@Query("host") String host,@Query("channel") String channel,@Query("offset") int offset,
                                                           @Query("limit")int limit, @Query("did")String did, @Query("cids")String cids);

    /**
     * Only the token is posted. The host stays in the query.
     */
    @FormUrlEncoded
    @POST("history")
    Observable<List<LiveHistoryBean>> getViewHistory(@Query("host") String host,@Field("token") String token);

    /**
     * Mirrors deleteViewHistory but without a room id, and sends the token as a form field instead
     * of a query parameter.
     */
    @FormUrlEncoded
    @POST("Livenc/User/clearViewHistory")
    Observable<String> clearViewHistory(@Query("host") String did,@Field("token") String userToken);

    /**
     * The room ids go in a single "ids" form field, formatted by the caller. The reply parses to
     * the same LiveHistoryBean list that getViewHistory returns.
     */
    @FormUrlEncoded
    @POST("room_batch")
    Observable<List<LiveHistoryBean>> getRoomsBatch(@Query("host") String did,@Field("ids") String ids);

    //分区搜索
    @GET("/Live/Search/customCateSearch")
    Observable<SearchCategoryResult> searchCategories(@Query("sk") String sk, @Query("host") String host);

    /**
     * The leading slash makes this path root-relative, unlike the other mgapi/live/speedapp
     * endpoints declared without one.
     */
    @GET("/mgapi/live/speedapp/notice")
    Observable<Announcement> getNotice(@Query("host") String host);

    /**
     * The limit is a String here, while most other list calls take an int.
     */
    @GET("mgapi/live/newcate/getC1List")
    Observable<TopCategoryListBean> getTopCategories(@Query("host") String did, @Query("limit") String limit);

    //获取推荐二级分区
    @GET("live/cate/getLiveRecommendCate2?")
    Observable<SecondCategoryListBean> getRecommendCate2(@Query("host") String did);

    /**
     * The leading slash resolves this path from the host root, so a base URL path prefix is not
     * applied.
     */
    @GET("/mgapi/live/speedapp/tabCate")
    Observable<List<Column>> getTabCategories(@Query("cids") String cids, @Query("channel") String channel, @Query("host") String did);

    /**
     * 获取指定一级分区下的二级分区列表
     */
    @GET("live/cate/getLiveCate2ByCate1")
    Observable<TypeCateBean> getLiveCate2ByCate1(@Query("host") String did, @Query("cate1_id") String cateId, @Query("limit") String limit, @Query("offset") String offset);

    /**
     * Declared to return an ArrayList rather than a List, so subscribers receive the concrete list
     * type.
     */
    @GET("mgapi/live/speedapp/uvList")
    Observable<ArrayList<SecondCategory>> getUvList(@Query("host") String did);

    /**
     * Takes only the host. It returns the first-level categories that getLiveCate2ByCate1 can then
     * be called with as cate1_id.
     */
    @GET("live/cate/getLiveCate1List")
    Observable<AllTypeCateBean> getAllCategories(@Query("host") String did);

    /**
     * The root-relative path and the "id" query parameter pick a single tab. The sibling below
     * lists tabs by channel with a relative path.
     */
    @GET("/speedapp/home/tab")
    Observable<List<CateInfo>> getHomeTabs(@Query("host") String did, @Query("id") String tab);
    /**
     * Despite the similar path, this resolves relative to the base URL and returns Column items,
     * not CateInfo.
     */
    @GET("speedapp/home/tabs")
    Observable<List<Column>> getHomeTabsByChannel(@Query("host") String did,@Query("channel") String channel);
    /**
     * Token, offset and limit travel as form fields, and offset and limit are posted as strings.
     */
    @FormUrlEncoded
    @POST("mgapi/livenc/speedapp/hotRec")
    Observable<List<LiveRecRoom>> getHotRecommend(@Query("host") String did,@Field("token") String token,@Field("offset") String offset,@Field("limit") String limit);

    /**
     * The same path as getRecommendCate2, with a token query added and a different response type,
     * ReconmmendCateBean.
     */
    @GET("live/cate/getLiveRecommendCate2")
    Observable<ReconmmendCateBean> getRecommendCate2Token(@Query("host") String did, @Query("token") String token);

    /**
     * The same endpoint as getThirdTitles, but the response is parsed into IdNamePair items
     * instead of ThirdTitleBean.
     */
    @GET("gv2api/rkc/getC3List/{tag_id}")
    Observable<List<IdNamePair>> getTagRecommendations(@Path("tag_id") String tagID, @Query("host") String did);

    /**
     * The cids string is sent as given, one request for several categories.
     */
    @GET("speedapp/home/batchCateRec")
    Observable<List<SecondCateCombineInfo>> getBatchCateRecommend(@Query("host") String host, @Query("cids") String cids);

    /**
     * Longitude and latitude are sent as doubles in the query, along with three category levels
     * and offset/limit paging. The auth, aid and time values are passed through exactly as the
     * caller supplies them.
     */
    @GET("api/applivecompanion/getNearbyAnchorNew")
    Observable<List<LiveRoomBean.RoomInfo>> getNearbyAnchors(@Query("host") String host, @Query("cate1_id") String c1id,
                                                             @Query("cate2_id") String c2id, @Query("cate3_id") String c3id,
                                                             @Query("longitude") double longitude, @Query("latitude") double latitude,
                                                             @Query("offset") int offset, @Query("limit") int limit,
                                                             @Query("auth") String digest, @Query("aid") String aid, @Query("time") String time);
}
