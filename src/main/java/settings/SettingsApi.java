/*
 * Retrofit declarations for user settings endpoints: the ad and recommendation switches and a user
 * report. Every call takes the host as a query parameter, and results arrive as RxJava Observables
 * of typed beans or raw strings.
 */
package settings;

import com.evmeto.rush.setting.beans.RecAdSwitchBean;
import com.evmeto.rush.setting.beans.SettingsSwitchBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface SettingsApi {

    /**
     * The caller's value named userId is sent as the token query parameter.
     */
    @GET("japi/inspire/userConfig/get")
    Observable<RecAdSwitchBean> getRecAdConfig(@Query("host") String recHost, @Query("token") String userId);

    /**
     * Here the token goes in an HTTP header rather than a form field, and the switch state is sent
     * as a string field.
     */
    @POST("japi/universe/userSwitch/setSwitch")
    @FormUrlEncoded
    Observable<String> setRecommendSwitch(@Query("host") String recHost, @Header("token") String userId, @Field("recommendSwitch") String isChecked);

    /**
     * Form keys differ from the Java names: questionType is sent as title and reportType as type.
     */
    @POST("report_message")
    @FormUrlEncoded
    Observable<String> reportMessage(@Query("host") String host,
                                     @Field("title") String questionType,
                                     @Field("content") String content,
                                     @Field("type") String reportType,
                                     @Field("ua") String ua,
                                     @Field("version") String version,
                                     @Field("uid") String uid,
                                     @Field("token") String token);

    /**
     * A POST whose form body holds only the token; the response is parsed into a
     * SettingsSwitchBean.
     */
    @POST("japi/universe/userSwitch/getSwitch")
    @FormUrlEncoded
    Observable<SettingsSwitchBean> getSettingsSwitch(@Query("host") String recHost, @Field("token") String token);

    @POST("japi/inspire/userConfig/add")
    @FormUrlEncoded
    Observable<String> addAdConfig(@Query("host") String recHost, @Field("token") String token, @Field("adxConfig") String isChecked);

}
