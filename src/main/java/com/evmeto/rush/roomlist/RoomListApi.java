/*
 * Declares the room-list HTTP endpoints as a Retrofit service interface. Each method maps to a GET
 * or POST path and returns an RxJava Observable of the parsed response model. Callers get an
 * implementation from ServiceGenerator.create and subscribe to the result, as the presenters in
 * this package do with searchCustomCategory and getTopCategoryList. Every method takes a host
 * query parameter. In POST methods marked FormUrlEncoded, the Field arguments go into a form body,
 * while the Query arguments stay in the URL.
 */
package com.evmeto.rush.roomlist;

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
import com.evmeto.rush.roomlist.model.ThirdCategoryBean;
import com.evmeto.rush.roomlist.model.ThirdTitleBean;
import com.evmeto.rush.roomlist.model.TopCategoryListBean;
import com.evmeto.rush.roomlist.model.TypeCateBean;
import com.evmeto.rush.roomlist.model.home.HomeRecData;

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
 * Retrofit resolves paths that start with a slash against the root of the base URL.
 * getTabCategories, getNotice, getTabCateInfo and searchCustomCategory use such paths. The other
 * paths are appended to the base URL's own path. Path parameters are filled in place, so
 * getRoomList(1, "42", 0, 20, "android", h) requests gv2api/rkc/roomlist/1_42/0/20/android?host=h.
 * getThirdCategories and getThirdTitles call the same getC3List path and differ only in the model
 * the reply is parsed into. getLiveCate2ByCate1, getHotRec and getTopCategoryList take limit or
 * offset as strings, not ints.
 */
public interface RoomListApi {

    /**
     * 分类房间列表
     */
    @GET("gv2api/rkc/roomlist/{cateType}_{cateId}/{offset}/{limit}/{client_sys}")
    Observable<LiveRoomBean> getRoomList(
            @Path("cateType") int cateType,
            @Path("cateId") String cateId,
            @Path("offset") int offset,
            @Path("limit") int limit,
            @Path("client_sys") String clientSys,
            @Query("host") String host
    );

    /**
     * 动态首页一级分类
     */

    @GET("live/cate/getLiveCate1List")
    Observable<AllTypeCateBean> getTopCategories(
            @Query("host") String host
    );

    /**
     * 二级分类
     */
    @GET("live/cate/getCate2List1")
    Observable<SecondCategoryListBean> getSecondCategories(
            @Query("cate1_id") String cate1ID,
            @Query("limit") int limit,
            @Query("host") String host
    );

    /**
     * 观看记录
     */
    @FormUrlEncoded
    @POST("history")
    Observable<List<LiveHistoryBean>> getWatchHistory(
            @Query("host") String host,
            @Field("token") String token
    );

    /**
     * 话题聚焦
     */
    @GET("mgapi/live/speedapp/sptopic/roomlist")
    Observable<PolyRoomListBean> getSpeedTopicRoomList(
            @Query("host") String host,
            @Query("tid") String tids,
            @Query("limit") int limit,
            @Query("offset") int offset
    );

    /**
     * 首页定制
     */
    @FormUrlEncoded
    @POST("mgapi/livenc/speedapp/homeCustomize")
    Observable<List<HomeRecData>> getHomeCustomize(
            @Query("host") String host,
            @Field("token") String token,
            @Field("limit") int count,
            @Field("offset") int offset,
            @Field("cids") String cids
    );

    /**
     * 大家都在看
     */
    @GET("mgapi/live/speedapp/recWithCate")
    Observable<List<LiveRecCateBean>> getRecWithCate(
            @Query("host") String host,
            @Query("channel") String channel,
            @Query("offset") int offset,
            @Query("limit") int limit,
            @Query("did") String deviceId,
            @Query("cids") String cids
    );


    /**
     * 删除观看记录
     */
    @FormUrlEncoded
    @POST("Livenc/User/deleteViewHistory")
    Observable<String> deleteViewHistory(
            @Query("host") String host,
            @Query("token") String token,
            @Field("room_id") String roomId
    );

    /**
     * 二级分类
     *
     * @param cate1ID 一级分类id
     * @param limit   返回个数
     * @param offset  偏移量，分页用
     */
    @GET("live/cate/getLiveCate2ByCate1")
    Observable<TypeCateBean> getLiveCate2ByCate1(
            @Query("host") String host,
            @Query("cate1_id") String cate1ID,
            @Query("limit") String limit,
            @Query("offset") String offset
    );

    /**
     * 首页附近
     */
    @GET("api/applivecompanion/getNearbyAnchorNew")
    Observable<List<LiveRoomBean.RoomInfo>> getNearbyAnchors(
            @Query("host") String host,
            @Query("cate1_id") String curCate1ID,
            @Query("cate2_id") String cate2ID,
            @Query("cate3_id") String cate3ID,
            @Query("longitude") double longitude,
            @Query("latitude") double latitude,
            @Query("offset") int offset,
            @Query("limit") int limit,
            @Query("auth") String authorization,
            @Query("aid") String android,
            @Query("time") String time);

    /**
     * 推荐主播
     */
    @GET("mgapi/live/speedapp/anchorRec")
    Observable<RecAnchorListBean> getAnchorRec(
            @Query("host") String host);

    /**
     * Sends ids as a single form field named ids in the POST body, with host kept in the URL
     * query. The reply is parsed into the same LiveHistoryBean list type that getWatchHistory
     * returns. The interface applies no separator or format to ids, so the caller builds that
     * string. Tokens travel in different places across the calls: getWatchHistory,
     * getHomeCustomize, getHotRec and clearViewHistory put the token in the form body, while
     * deleteViewHistory sends it as a query parameter and puts only room_id in the body.
     */
    @FormUrlEncoded
    @POST("room_batch")
    Observable<List<LiveHistoryBean>> getRoomsByIds(
            @Query("host") String host,
            @Field("ids") String ids);

    /**
     * 推荐下面的tab标签
     */
    @GET("/mgapi/live/speedapp/tabCate")
    Observable<List<Column>> getTabCategories(
            @Query("cids") String cids,
            @Query("channel") String channel,
            @Query("host") String host);


    /**
     * 热门推荐
     */
    @FormUrlEncoded
    @POST("mgapi/livenc/speedapp/hotRec")
    Observable<List<LiveRecRoom>> getHotRec(
            @Query("host") String host,
            @Field("token") String token,
            @Field("offset") String offset,
            @Field("limit") String limit
    );

    /**
     * 热门tab
     */
    @GET("mgapi/live/speedapp/uvList")
    Observable<ArrayList<SecondCategory>> getUvCategories(
            @Query("host") String host
    );

    /**
     * 首页推荐的tab
     */
    @GET("speedapp/home/tabs")
    Observable<List<Column>> getHomeTabs(
            @Query("host") String host,
            @Query("channel") String channel
    );

    /**
     * 推荐分类
     */
    @GET("live/cate/getLiveRecommendCate2?")
    Observable<SecondCategoryListBean> getRecommendSecondCategories(
            @Query("host") String host
    );

    /**
     * 推荐二级分类
     */
    @GET("live/cate/getLiveRecommendCate2")
    Observable<ReconmmendCateBean> getRecommendCategories(
            @Query("host") String host,
            @Query("token") String token
    );

    /**
     * 获得动态首页公告
     */
    @GET("/mgapi/live/speedapp/notice")
    Observable<Announcement> getNotice(
            @Query("host") String host
    );

    /**
     * 推荐分类
     */
    @GET("speedapp/home/batchCateRec")
    Observable<List<SecondCateCombineInfo>> getBatchCateRec(
            @Query("host") String host,
            @Query("cids") String cids
    );


    /**
     * 清空观看记录
     */
    @FormUrlEncoded
    @POST("Livenc/User/clearViewHistory")
    Observable<String> clearViewHistory(
            @Query("host") String host,
            @Field("token") String token
    );

    /**
     * 推荐下面的tab标签
     */
    @GET("/speedapp/home/tab")
    Observable<List<CateInfo>> getTabCateInfo(
            @Query("host") String host,
            @Query("id") String id);

    /**
     * 获得一级分类列表
     */
    @GET("live/cate/getCate1List1")
    Observable<TopCategoryListBean> getTopCategoryList(
            @Query("host") String host,
            @Query("limit") String limit
    );

    /**
     * CategoryPresenter.searchCategories calls this with DYHostAPI.videoApiHost as host. The
     * keyword is sent as the sk query parameter, which Retrofit URL-encodes. That presenter
     * forwards the kw and data fields of the SearchCategoryResult to its view.
     */
    @GET("/Live/Search/customCateSearch")
    Observable<SearchCategoryResult> searchCustomCategory(@Query("sk") String keyword,
                                                          @Query("host") String host);

    /**
     * 获取3级分类
     */
    @GET("gv2api/rkc/getC3List/{tag_id}")
    Observable<List<ThirdCategoryBean>> getThirdCategories(@Path("tag_id") String typeId,
                                                           @Query("host") String host);

    /**
     * 获取话题
     */
    @GET("gv2api/rkc/getC3List/{tag_id}")
    Observable<List<ThirdTitleBean>> getThirdTitles(@Path("tag_id") String tagId,
                                                    @Query("host") String host);
}
