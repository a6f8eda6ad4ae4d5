/*
 * Declares Retrofit endpoints, each returning an RxJava Observable, for reading and setting the
 * global reminder switch, setting one room's switch and listing followed rooms. Every method sends
 * the target host as a "host" query parameter next to its real arguments. ReminderModel calls
 * getRemindSwitch, setRemindSwitchMcenter, setRoomRemindSwitchMcenter, getRemindFollowList and
 * getFollowListByRids. Their switch values are the "1"/"2" strings from IReminderModel.Constant.
 * No request is made until a caller subscribes to the returned Observable.
 */
package com.evmeto.reminder;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface IRemindAPI {

    /**
     * Returns the raw response body as a String, paged by offset and limit.
     */
    @GET("remind_list?auth_position=auth_position_url")
    Observable<String> getRemindList(@Query("host") String ss,
                                     @Query("offset") int offset,
                                     @Query("limit") int PAGE_SIZE,
                                     @Query("token") String token);

    //获取全局的提醒开关状态
    @FormUrlEncoded
    @POST("member_setting")
    Observable<RemindSwitchBean> getMemberSetting(@Query("host") String host,
                                                  @Field("token") String token);

    //设置全局的提醒开关
    @FormUrlEncoded
    @POST("remind_switch")
    Observable<RemindSwitchBean> setRemindSwitch(@Query("host") String host,
                                                 @Field("token") String token,
                                                 @Query("switch") String status);

    //设置房间的提醒开关
    @FormUrlEncoded
    @POST("remind_room_switch")
    Observable<RoomRemindRes> setRoomRemindSwitch(@Query("host") String host,
                                                  @Field("token") String token,
                                                  @Field("room_id") String roomId,
                                                  @Field("switch") String status);

    //获取关注房间列表
    @FormUrlEncoded
    @POST("mgapi/livenc/mcenter/remindList?")
    Observable<List<RemindFollowListBean>> getRemindFollowList(@Query("host") String host,
                                                               @Field("offset") int offset,
                                                               @Field("limit") int limit,
                                                               @Field("token") String token);

    //获取全局的提醒开关状态
    @FormUrlEncoded
    @POST("mgapi/livenc/mcenter/getRemindSwitch?")
    Observable<RemindSwitchBean> getRemindSwitch(@Query("host") String host,
                                                 @Field("token") String token);

    //设置全局的提醒开关
    @FormUrlEncoded
    @POST("mgapi/livenc/mcenter/remindSwitch?")
    Observable<RemindSwitchBean> setRemindSwitchMcenter(@Query("host") String host,
                                                        @Field("token") String token,
                                                        @Field("switch") String status);

    //设置房间的提醒开关
    @FormUrlEncoded
    @POST("mgapi/livenc/mcenter/remindRoomSwitch?")
    Observable<RoomRemindRes> setRoomRemindSwitchMcenter(@Query("host") String host,
                                                         @Field("token") String token,
                                                         @Field("room_id") String roomId,
                                                         @Field("switch") String status);

    /**
     * The leading slash makes Retrofit resolve this path from the root of the base URL instead of
     * appending it to the base path. The rids argument is the comma-joined room id list from
     * ReminderModel.joinRids, for example "12,34".
     */
    @FormUrlEncoded
    @POST("/Livenc/UserRelation/followListManageByRid")
    Observable<List<RemindFollowListBean>> getFollowListByRids(@Field("rids") String rids,
                                                               @Query("host") String host);

}
