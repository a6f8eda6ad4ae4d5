package app.geetest;

import com.evmeto.lib.geetest.bean.GeeTest3ValidateBean;
import com.evmeto.lib.geetest.bean.GeeTestInfoBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 极验二次验证使用的接口
 *
 */
public interface GeetestApi {
    /**
     * 极验获取验证码
     *
     * @param host  该请求发往的域名
     * @param token 该deviceinfo 的token
     * @param type  操作类型
     * @return
     */
    @FormUrlEncoded
    @POST("livenc/Captcha/getGeeTest")
    Observable<GeeTestInfoBean> getCaptchaInfo(@Query("host") String host, @Field("token") String token, @Field("op_type") String type);


    /**
     * @param host       该请求发往的域名
     * @param token      该deviceinfo 的token
     * @param devicecode
     * @param type       操作类型
     * @param ctVersion  APP 版本号
     * @return 是否验证成功
     */
    @FormUrlEncoded
    @POST("livenc/member/getGeeTestValidate?")
    Observable<GeeTest3ValidateBean> validateGeeTest(@Query("host") String host, @Query("token") String token,
                                                     @Field("device_id") String devicecode, @Field("op_type") String type,
                                                     @Field("ct_version") String ctVersion);
}
