/*
 * Declares the Retrofit endpoints behind reminder settings: reading and changing the global
 * reminder switch, toggling reminders per room, and paging through followed rooms. Each call
 * returns an rx Observable, so no request is made until something subscribes. Every call takes the
 * host as a query parameter, and most POSTs send the token as a form field.
 */
package app.reminder;

import com.evmeto.reminder.RemindFollowListBean;
import com.evmeto.reminder.RemindSwitchBean;
import com.evmeto.reminder.RoomRemindRes;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface RemindApi {

    //获取提醒开关接口
    @FormUrlEncoded
    @POST("mgapi/livenc/mcenter/getRemindSwitch?")
    Observable<RemindSwitchBean> fetchRemindSwitch(@Query("host") String host, @Field("token") String token);

    //开关提醒总开关
    @FormUrlEncoded
    @POST("mgapi/livenc/mcenter/remindSwitch?")
    Observable<RemindSwitchBean> updateRemindSwitch(@Query("host") String host, @Field("token") String token, @Field("switch") String aSwitch);

    /**
     * Unlike remindList, this page request is a GET with offset, limit and token all in the query
     * string, and it is typed to return a plain String.
     */
    @GET("remind_list?auth_position=auth_position_url")
    Observable<String> fetchRemindList(@Query("host") String host, @Query("offset") int offset, @Query("limit") int limit, @Query("token") String token);

    @FormUrlEncoded
    @POST("remind_room_switch")
    Observable<RoomRemindRes> updateRoomRemind(@Query("host") String host, @Field("token") String token, @Field("room_id") String roomId, @Field("switch") String aSwitch);

    @FormUrlEncoded
    @POST("mgapi/livenc/mcenter/remindList?")
    Observable<List<RemindFollowListBean>> fetchRemindFollowList(@Query("host") String host, @Field("offset") int offset, @Field("limit") int limit, @Field("token") String token);

    /**
     * Takes the room ids as one string in the rids field. RemindModel builds that string
     * comma-separated from locally stored follows.
     */
    @FormUrlEncoded
    @POST("/Livenc/UserRelation/followListManageByRid")
    Observable<List<RemindFollowListBean>> fetchFollowListByRids(@Field("rids") String rids, @Query("host") String host);

    /**
     * Unlike the other switch calls, the switch value goes in the query string while the token
     * goes in the form body.
     */
    @FormUrlEncoded
    @POST("remind_switch")
    Observable<RemindSwitchBean> updateMainSwitch(@Query("host") String host, @Field("token") String token, @Query("switch") String aSwitch);

    @FormUrlEncoded
    @POST("mgapi/livenc/mcenter/remindRoomSwitch?")
    Observable<RoomRemindRes> updateRoomRemindSwitch(@Query("host") String host, @Field("token") String token, @Field("room_id") String roomId, @Field("switch") String aSwitch);

    @FormUrlEncoded
    @POST("member_setting")
    Observable<RemindSwitchBean> fetchMemberSetting(@Query("host") String host, @Field("token") String token);
}
