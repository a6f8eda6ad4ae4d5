/*
 * Declares Retrofit GET endpoints that each return an RxJava Observable, for recommended rooms,
 * share content, widget info and avatar audit status. Every call passes a host query value, and
 * Retrofit builds the implementation from these annotations.
 */
package com.evmeto.liveplayer.model.api;

import com.evmeto.liveplayer.model.bean.AvatarStatusBean;
import com.evmeto.liveplayer.model.bean.RoomBean2;
import com.evmeto.liveplayer.model.bean.WidgetBean;
import com.evmeto.liveplayer.share.ShareCateContent;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface LivePlayerApi {

    /**
     * The offest parameter is sent under the offset query key.
     */
    @GET("live/roomlist/getRecommendRoomList")
    Observable<List<RoomBean2>> getRecommendRooms(@Query("host") String host, @Query("cate2_id") String cateId, @Query("offset") int offest, @Query("limit") int limit);

    @GET("live/Share/getShareCateContent?")
    Observable<ShareCateContent> getShareContent(@Query("host") String host, @Query("rid") String roomId, @Query("cid2") String cid2);

    /**
     * The leading slash makes Retrofit resolve this path from the root of the base URL, not
     * relative to its path.
     */
    @GET("/mgapi/live/speedapp/liveroom/widgetInfo")
    Observable<List<WidgetBean>> getWidgetInfo(@Query("host") String host, @Query("token") String token);

    @GET("getAvatarAudit")
    Observable<AvatarStatusBean> getAvatarStatus(@Query("host") String host, @Query("token") String token);
}
