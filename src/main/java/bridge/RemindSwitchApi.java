/*
 * Retrofit form POSTs that set and read a reminder switch. Both carry token in the body and host
 * as a query parameter, and both parse into RemindSwitchBean. setRemindSwitch also sends the new
 * value as the "switch" field.
 */
package bridge;

import com.evmeto.module.bridge.bean.RemindSwitchBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface RemindSwitchApi {

    /**
     * 打开关闭提醒开关
     */
    @FormUrlEncoded
    @POST("mgapi/livenc/mcenter/remindSwitch?")
    Observable<RemindSwitchBean> setRemindSwitch(@Field("switch") String switchV, @Field("token") String token, @Query("host") String host);

    /**
     * 获取提醒开关
     */
    @FormUrlEncoded
    @POST("mgapi/livenc/mcenter/getRemindSwitch?")
    Observable<RemindSwitchBean> getRemindSwitch(@Field("token") String token, @Query("host") String host);
}
