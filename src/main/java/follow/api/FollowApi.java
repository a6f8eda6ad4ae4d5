/*
 * Declares the Retrofit HTTP endpoints for following rooms, bulk following and unfollowing, follow
 * status checks, fan counts, recommended rooms and live-start reminders. Each method returns an
 * RxJava Observable that performs the call on subscription. Most calls send host and token as
 * query parameters and the room id or ids as form fields. getRemindSwitch and followMany instead
 * send the token in the form body.
 */
package follow.api;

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
    @POST("mgapi/livenc/mcenter/getRemindSwitch?")
    Observable<RemindSwitchBean> getRemindSwitch(@Query("host") String host, @Field("token") String token);

    //  已经关注的房间列表
    @FormUrlEncoded
    @POST("Livenc/User/getFollowRoomList")
    Observable<FollowCombineBean> getFollowRoomList(@Query("host") String host, @Query("token") String token, @Field("offset") int offset, @Field("limit") int limit, @Field("type") String getNew);

    // 添加开播提醒
    @FormUrlEncoded
    @POST("livenc/user/followAddRemindConfuse")
    Observable<LiveRemindBean> addRemindConfuse(@Query("host") String host, @Query("token") String token, @Field("rid") String rid);

    //  取消开播提醒
    @FormUrlEncoded
    @POST("livenc/user/followCancelConfuse")
    Observable<LiveRemindBean> cancelRemindConfuse(@Query("host") String host, @Query("token") String token, @Field("rid") String rid);

    // 批量add
    @FormUrlEncoded
    @POST("/livenc/user/followMany")
    Observable<String> followMany(@Query("host") String host, @Field("token") String token, @Field("rids") String rids, @Field("sw") String sw);

    //批量获取粉丝数
    @FormUrlEncoded
    @POST("/Livenc/UserRelation/followListManageByRid")
    Observable<List<FollowBean>> listFollowManageByRid(@Field("rids") String rids, @Query("host") String host);

    /**
     * Hits the same followMany endpoint, but the token goes in the query, no sw field is sent, and
     * the path has no leading slash. Retrofit resolves a path with a leading slash against the
     * host root and a relative path against the base URL's path, so the two methods can reach
     * different URLs when the base URL has a path.
     */
    @FormUrlEncoded
    @POST("livenc/user/followMany")
    Observable<String> followManyWithToken(@Query("host") String host, @Query("token") String token, @Field("rids") String rids);


    //获取提醒关注主播列表
    @FormUrlEncoded
    @POST("remind_list")
    Observable<List<FollowBean>> getRemindList(@Query("host") String host, @Query("token") String token, @Field("offset") String offset, @Field("limit") String limit);

    //获取关注房间的属性信息
    //获取关注房间的屏蔽设置
    @FormUrlEncoded
    @POST("/Livenc/UserRelation/followListManageByRid")
    Observable<List<FollowRoomBean>> listFollowRoomsByRid(@Field("rids") String rids, @Query("host") String host);

    //查询主播关注状态
    @FormUrlEncoded
    @POST("lapi/member/follow/checkStatus")
    Observable<List<FollowStatusBean>> checkFollowStatus(@Query("host") String host, @Query("token") String token, @Field("rids") String rids);

    //获取推荐房间
    @GET("livenc/user/getAdviceRoom")
    Observable<FollowRecBean> getAdviceRoom(@Query("host") String host, @Query("token") String token);

    //添加开播提醒
    @FormUrlEncoded
    @POST("livenc/user/followAddRemind")
    Observable<LiveRemindBean> addRemind(@Query("host") String host, @Query("token") String token, @Field("rid") String rid);

    /**
     * The body comes back as a plain String, so any parsing of the result is left to the
     * subscriber.
     */
    @FormUrlEncoded
    @POST("livenc/user/followCancel")
    Observable<String> cancelFollow(@Query("host") String host, @Query("token") String token, @Field("rid") String rid);

    /**
     * Unfollows several rooms in one request, sending them together in the single rids string.
     */
    @FormUrlEncoded
    @POST("livenc/user/followCancelMany")
    Observable<String> cancelFollowMany(@Query("host") String host, @Query("token") String token, @Field("rids") String rids);


}
