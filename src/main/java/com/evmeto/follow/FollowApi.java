/*
 * Retrofit service for the follow feature's network calls: following and unfollowing rooms one by
 * one or in batches, adding or cancelling live reminders, checking follow status, and loading the
 * follow, remind and recommend lists. Each method returns an RxJava Observable, so a request runs
 * only once it is subscribed. Most calls put host and token in the query string and room ids in
 * the form-encoded body.
 */
package com.evmeto.follow;

import com.evmeto.follow.model.FollowBean;
import com.evmeto.follow.model.FollowCombineBean;
import com.evmeto.follow.model.FollowRecBean;
import com.evmeto.follow.model.FollowRoomBean;
import com.evmeto.follow.model.FollowStatusBean;
import com.evmeto.follow.model.LiveRemindBean;
import com.evmeto.reminder.RemindSwitchBean;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface FollowApi {

    @FormUrlEncoded
    @POST("livenc/user/followCancelConfuse")
    Observable<LiveRemindBean> cancelRemindConfuse(@Query("host")String host,@Query("token")String token,@Field("rid") String rid);

    @FormUrlEncoded
    @POST("livenc/user/followAddRemindConfuse")
    Observable<LiveRemindBean> addRemindConfuse(@Query("host")String host,@Query("token")String token, @Field("rid") String rid);
        
    @FormUrlEncoded
    @POST("livenc/user/followCancel")
    Observable<String> cancelFollow(@Query("host")String host,@Query("token")String token, @Field("rid") String rid);
    /**
     * rids is sent as one string field, so a whole batch of rooms goes in a single request.
     */
    @FormUrlEncoded
    @POST("livenc/user/followMany")
    Observable<String> followMany(@Query("host")String host,@Query("token")String token, @Field("rids") String rid);

    /**
     * Posts to the same path as fetchFollowListByRids; the two differ only in the type the
     * response body is converted into.
     */
    @FormUrlEncoded
    @POST("/Livenc/UserRelation/followListManageByRid")
    Observable<List<FollowRoomBean>> fetchFollowRoomsByRids(@Field("rids") String rids, @Query("host") String host);

    @FormUrlEncoded
    @POST("livenc/user/followAddRemind")
    Observable<LiveRemindBean> addRemind(@Query("host")String host,@Query("token")String token, @Field("rid") String rid);

    @FormUrlEncoded
    @POST("/Livenc/UserRelation/followListManageByRid")
    Observable<List<FollowBean>> fetchFollowListByRids(@Field("rids") String rids, @Query("host") String host);

    /**
     * The leading slash makes Retrofit resolve this path from the host root and drop any path on
     * the base URL, unlike followMany's relative path. The token also goes in the body here rather
     * than in the query.
     */
    @FormUrlEncoded
    @POST("/livenc/user/followMany")
    Observable<String> followManyWithSwitch(@Query("host")String host, @Field("token")String token, @Field("rids") String rid, @Field("sw") String sw);

    /**
     * 检查批量关注状态
     */
    @FormUrlEncoded
    @POST("lapi/member/follow/checkStatus")
    Observable<List<FollowStatusBean>> checkFollowStatus(@Query("host")String host, @Query("token")String token, @Field("rids") String rids);

    /**
     * 获取一键开播开关状态
     */
    @FormUrlEncoded
    @POST("mgapi/livenc/mcenter/getRemindSwitch?")
    Observable<RemindSwitchBean> fetchRemindSwitch(@Query("host")String host, @Field("token")String token);

    /**
     * 获取一键开播列表
     */
    @FormUrlEncoded
    @POST("remind_list")
    Observable<List<FollowBean>> fetchRemindList(@Query("host")String host,@Query("token")String token, @Field("offset") String offset, @Field("limit") String limit);

    //关注列表接口
    @FormUrlEncoded
    @POST("Livenc/User/getFollowRoomList")
    Observable<FollowCombineBean> fetchFollowRoomList(@Query("host")String host, @Query("token") String token, @Field("offset") int offset, @Field("limit") int limit, @Field("type") String type);
    //取关接口
    @FormUrlEncoded
    @POST("livenc/user/followCancelMany")
    Observable<String> cancelFollowMany(@Query("host")String host,@Query("token") String token, @Field("rids") String rids);
    //推荐列表接口
    @GET("livenc/user/getAdviceRoom")
    Observable<FollowRecBean> fetchAdviceRooms(@Query("host") String host, @Query("token") String token);

}
