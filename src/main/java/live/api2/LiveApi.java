/*
 * Retrofit declarations for four live-room GET requests, each returning an RxJava 1 Observable of
 * the parsed body; the host value travels as a query parameter on every call.
 */
package live.api2;

import com.evmeto.liveplayer.model.bean.AvatarStatusBean;
import com.evmeto.liveplayer.model.bean.RoomBean2;
import com.evmeto.liveplayer.model.bean.WidgetBean;
import com.evmeto.liveplayer.share.ShareCateContent;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface LiveApi {

    /**
     * The leading slash makes Retrofit resolve this path from the root of the base URL, dropping
     * any path the base URL carries, unlike the other three.
     */
    @GET("/mgapi/live/speedapp/liveroom/widgetInfo")
    Observable<List<WidgetBean>> getWidgetInfo(@Query("host") String host,
                                               @Query("token") String token);

    /**
     * 获取分享卡片
     */
    @GET("live/Share/getShareCateContent?")
    Observable<ShareCateContent> getShareCateContent(@Query("host") String host,
                                                     @Query("rid") String rid,
                                                     @Query("cid2") String cid2);
    /**
     * offset and limit are sent as given, so paging is left to the caller.
     */
    @GET("live/roomlist/getRecommendRoomList")
    Observable<List<RoomBean2>> getRecommendRoomList(@Query("host") String host,
                                                     @Query("cate2_id") String cate2Id,
                                                     @Query("offset") int offset,
                                                     @Query("limit") int limit);

    @GET("getAvatarAudit")
    Observable<AvatarStatusBean> getAvatarStatus(@Query("host") String host,
                                               @Query("token") String token);
}
