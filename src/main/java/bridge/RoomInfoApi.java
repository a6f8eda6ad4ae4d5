/*
 * Retrofit GET that fetches room info by host and room_id query parameters into a RoomInfoBean.
 */
package bridge;

import com.evmeto.module.bridge.bean.RoomInfoBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface RoomInfoApi {

    @GET("live/room/getRoomInfo")
    Observable<RoomInfoBean> getRoomInfo(@Query("host") String host, @Query("room_id") String roomId);

}
