/*
 * Declares the account and login HTTP endpoints as a Retrofit interface whose methods each return
 * an RxJava Observable, either of a bean or of the raw String reply. Every method takes a host
 * query value. The session token travels as a query parameter on some endpoints and as a form
 * field on others, so copy the annotations of a matching method rather than assuming one style.
 * Callers get an instance from ServiceFactory.createService, as TokenRefresher does for
 * getShortToken. The Livenc/phone methods share a biz_id form field, and getBizIdInfo on the same
 * path prefix returns a BizIdBean.
 */
package user.session;

import com.evmeto.module.base.model.OffsideLoginBean;
import com.evmeto.module.user.bean.AvatarAuditBean;
import com.evmeto.module.user.bean.BizIdBean;
import com.evmeto.module.user.bean.LoginCaptchaBean;
import com.evmeto.module.user.bean.ModifyNicknameCostBean;
import com.evmeto.module.user.bean.NewLoginResult;
import com.evmeto.module.user.bean.NickNameVerifyBean;
import com.evmeto.module.user.bean.NobleAccountBean;
import com.evmeto.module.user.bean.SsoTokenBean;
import com.evmeto.module.user.bean.ThirdSsoTokenBean;
import com.evmeto.module.user.bean.UserBean;
import com.evmeto.module.user.binder.model.VerifyCheckBean;
import com.evmeto.sdk.net.annotations.Code;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Methods only declare requests; with an Rx call adapter nothing is sent until the returned
 * Observable is subscribed, which is where TokenRefresher attaches its handling.
 */
public interface AccountApi {
    /**
     * 获取用户账户信息
     */
    @POST("Livenc/Member/getMyGolds?")
    Observable<NobleAccountBean> getMyGolds(@Query("host") String host, @Query("token") String token);
    /**
     * 获取第三方改昵称的验证方式
     */
    @GET("Livenc/user/getThirdModifyNicknameCaptchaType2")
    Observable<NickNameVerifyBean> getThirdModifyNicknameCaptcha(@Query("host") String host, @Query("token") String token, @Query("new") String nickname);

    /**
     * 校验邮箱
     */
    @FormUrlEncoded
    @POST("Livenc/phone/validateEmailCode")
    Observable<String> validateEmailCode(@Query("host") String host, @Query("token") String token, @Field("biz_id") String biz_id, @Field("code") String code);

    /**
     * 修改昵称
     */
    @FormUrlEncoded
    @POST("livenc/user/modifyNickname")
    Observable<String> modifyNickname(@Query("host") String host, @Query("token") String token, @Field("new") String nickname, @Field("captcha") String captcha, @Field("card") String card);

    /**
     * Shares its path with sendOldPhoneSmsCode below; this variant also posts the three geetest
     * challenge, validate and seccode fields, so choose between them by whether geetest values are
     * at hand.
     */
    @FormUrlEncoded
    @POST("Livenc/phone/sendOldPhoneSms")
    Observable<String> sendOldPhoneSms(@Query("host") String host, @Query("token") String token, @Field("biz_id") String biz_id, @Field("geetest_challenge") String geetest_challenge, @Field("geetest_validate") String geetest_validate, @Field("geetest_seccode") String geetest_seccode);

    /**
     * 验证极验信息
     */
    @FormUrlEncoded
    @POST("Livenc/user/checkThirdModifyNicknameGeetestCaptcha2")
    Observable<String> checkThirdModifyNicknameGeetestCaptcha(@Query("host") String host, @Query("token") String token, @Field("new") String nickname, @Field("geetestChallenge") String geetestChallenge, @Field("geetestValidate") String geetestValidate, @Field("geetestSeccode") String geetestSeccode, @Field("card") String card);

    /**
     * 获取短信验证码
     */
    @Code("result")
    @FormUrlEncoded
    @POST("sendPhoneCaptcha2?")
    Observable<String> sendPhoneCaptcha(@Query("host") String host, @Field("token") String token, @Field("areaCode") String areaCode, @Field("bindphonenum") String bindphonenum, @Field("geetest_challenge") String geetest_challenge, @Field("geetest_validate") String geetest_validate, @Field("geetest_seccode") String geetest_seccode, @Field("confirm") String confirm);

    /**
     * 风控验证接口
     */
    @FormUrlEncoded
    @POST("livenc/accountVerify/verifyValidate")
    Observable<String> verifyValidate(@Query("host") String host, @Query("token") String token, @FieldMap Map<String, String> parMap);

    /**
     * 设置用户资料
     */
    @POST("set_userinfo")
    Observable<String> setUserInfo(@Query("host") String host, @Query("key") String key, @Body RequestBody bodyStr);

    /**
     * 获取登录验证码
     */
    @FormUrlEncoded
    @POST("app/loginCaptcha2?auth_position=auth_position_url")
    Observable<LoginCaptchaBean> getLoginCaptcha(@Query("host") String host, @FieldMap Map<String, String> parMap);

    /**
     * 获取修改昵称所需费用
     */
    @GET("livenc/user/getModifyNicknameCost")
    Observable<ModifyNicknameCostBean> getModifyNicknameCost(@Query("host") String host, @Query("token") String token);

    /**
     * 设置QQ
     */
    @FormUrlEncoded
    @POST("set_userinfo?key=qq")
    Observable<String> setUserInfoQq(@Query("host") String host, @Field("token") String token, @Query("val") String qq);

    /**
     * Posts token, email and captcha all as form fields; sendVerifyEmail posts the same token and
     * email fields without the captcha.
     */
    @FormUrlEncoded
    @POST("bind_verify_email?")
    Observable<String> bindVerifyEmail(@Query("host") String host, @Field("token") String token, @Field("email") String email, @Field("captcha") String captcha);

    /**
     * 用户资料自定义接口
     */
    @FormUrlEncoded
    @POST("set_userinfo_custom")
    Observable<String> setUserInfoCustom(@Query("host") String host,
                                         @Query("token") String token,
                                         @Field("sex") String sex,
                                         @Field("birthday") String birthday,
                                         @Field("location") String location);

    /**
     * Sends no session token, only biz_type, code, phoneCaptcha, verify_type and quizId; the Java
     * parameter phoneCode maps to the field phoneCaptcha. Returns an SsoTokenBean, the same type
     * register and getShortToken return.
     */
    @FormUrlEncoded
    @POST("app/remoteLogin?auth_position=auth_position_url")
    Observable<SsoTokenBean> remoteLogin(@Query("host") String host, @Field("biz_type") String bizType, @Field("code") String code, @Field("phoneCaptcha") String phoneCode, @Field("verify_type") String verifyType, @Field("quizId") String quizId);

    /**
     * Posts to the same accountVerify/verifyValidate path as verifyValidate, but with the
     * auth_position query and a fixed set of fields instead of a map; the Java parameter type is
     * sent as black_type.
     */
    @FormUrlEncoded
    @POST("livenc/accountVerify/verifyValidate?auth_position=auth_position_url")
    Observable<String> verifyBlackCode(@Query("host") String host, @Query("token") String token, @Field("black_type") String type, @Field("code") String code, @Field("verify") String verify, @Field("quizId") String quizId, @Field("room_id") String room_id);

    /**
     * 用户授权登录
     */
    @Headers("header_place_holder_device_info_key:header_place_holder_device_info_value")
    @FormUrlEncoded
    @POST("app/unionLoginNew?auth_position=auth_position_url")
    Observable<ThirdSsoTokenBean> unionLoginNew(@Header("User-Device") String ua, @Query("host") String host, @FieldMap Map<String, String> parMap);

    /**
     * 手机号验证注册
     */
    @FormUrlEncoded
    @POST("app/register?auth_position=auth_position_url")
    Observable<SsoTokenBean> register(@Query("host") String host, @FieldMap Map<String, String> parMap);

    /**
     * Takes a code instead of a token and returns the same OffsideLoginBean.Quiz type as
     * securityQuizVerify, which asks with a token query instead.
     */
    @FormUrlEncoded
    @POST("app/securityQuiz?auth_position=auth_position_url")
    Observable<OffsideLoginBean.Quiz> securityQuiz(@Query("host") String host, @Field("code") String code);

    /**
     * Posts only biz_id, with the token in the query; validateEmailCode takes the same biz_id plus
     * the code the user received.
     */
    @FormUrlEncoded
    @POST("Livenc/phone/sendEmail")
    Observable<String> sendEmail(@Query("host") String host, @Query("token") String token, @Field("biz_id") String biz_id);

    /**
     * Unlike validateOldPhoneCode, posts the phone number itself rather than a received code, both
     * under the same biz_id field.
     */
    @FormUrlEncoded
    @POST("Livenc/phone/validateOldPhone")
    Observable<String> validateOldPhone(@Query("host") String host, @Query("token") String token, @Field("biz_id") String biz_id, @Field("phone") String phone);

    /**
     * 修改手机号
     */
    @FormUrlEncoded
    @POST("Livenc/phone/modifyPhone")
    Observable<String> modifyPhone(@Query("host") String host, @Query("token") String token, @Field("biz_id") String biz_id, @Field("code") String code, @Field("area_code") String area_code, @Field("phone") String phone);

    /**
     * 通行证登录
     */
    @Headers("header_place_holder_device_info_key:header_place_holder_device_info_value")
    @FormUrlEncoded
    @POST("mgapi/member/passport/login?auth_position=auth_position_url")
    Observable<NewLoginResult> passportLogin(@Header("User-Device") String ua,
                                             @Query("host") String host,
                                             @FieldMap Map<String, String> parMap);

    /**
     * 手机号注册获取验证码
     */
    @FormUrlEncoded
    @POST("app/registerCaptcha2?auth_position=auth_position_url")
    Observable<String> registerCaptcha(@Query("host") String host,
                                       @FieldMap Map<String, String> parMap);

    /**
     * A GET under accountVerify with only host and token; it takes no address, unlike
     * sendVerifyEmail.
     */
    @GET("livenc/accountVerify/sendEmail")
    Observable<String> sendVerifyEmailCode(@Query("host") String host, @Query("token") String token);

    /**
     * The parameter named longToken is posted in the code field beside biz_type, whereas logout
     * and getShortToken send their long token as long_token.
     */
    @FormUrlEncoded
    @POST("app/sendEmail?auth_position=auth_position_url")
    Observable<String> sendAppEmail(@Query("host") String host, @Field("biz_type") String bizType, @Field("code") String longToken);

    /**
     * 获取改昵称的验证码
     */
    @FormUrlEncoded
    @POST("livenc/user/getModifyNicknameCaptcha")
    Observable<String> getModifyNicknameCaptcha(@Query("host") String host, @Query("token") String token, @Field("new") String nickname, @Field("card") String card);

    /**
     * Calls sendPhoneSms2 with biz_id, area_code, phone and confirm; modifyPhone posts the same
     * biz_id, area_code and phone fields plus code.
     */
    @FormUrlEncoded
    @POST("Livenc/phone/sendPhoneSms2")
    Observable<String> sendPhoneSms(@Query("host") String host, @Query("token") String token, @Field("biz_id") String biz_id, @Field("area_code") String area_code, @Field("phone") String phone, @Field("confirm") String confirm);

    /**
     * Puts the token in the form body, not the query; getMemberInfo returns the same UserBean type
     * from the mcenter path.
     */
    @FormUrlEncoded
    @POST("my_info?auth_position=auth_position_url")
    Observable<UserBean> getUserInfo(@Query("host") String host, @Field("token") String token);

    /**
     * Sends the address to verify and hands back the raw String reply for the caller to parse.
     */
    @FormUrlEncoded
    @POST("send_verify_email?")
    Observable<String> sendVerifyEmail(@Query("host") String host, @Field("token") String token, @Field("email") String email);

    /**
     * 校验老手机号验证码
     */
    @FormUrlEncoded
    @POST("Livenc/phone/validateOldPhoneCode")
    Observable<String> validateOldPhoneCode(@Query("host") String host, @Query("token") String token, @Field("biz_id") String biz_id, @Field("code") String code);

    /**
     * Posts the token as a form field and maps the reply to AvatarAuditBean.
     */
    @FormUrlEncoded
    @POST("getAvatarAudit")
    Observable<AvatarAuditBean> getAvatarAudit(@Query("host") String host, @Field("token") String token);

    /**
     * The host value arrives through a parameter named url; long_token and biz_type are the same
     * pair getShortToken takes.
     */
    @FormUrlEncoded
    @POST("app/logout")
    Observable<String> logout(@Query("host") String url, @Field("long_token") String longToken, @Field("biz_type") String bizType);
    /**
     * 获取改昵称语音验证码
     */
    @FormUrlEncoded
    @POST("livenc/user/getModifyNicknameVoiceCaptcha")
    Observable<String> getModifyNicknameVoiceCaptcha(@Query("host") String host, @Query("token") String token, @Field("new") String nickname, @Field("card") String card);
    /**
     * 获取风控验证码
     */
    @GET("livenc/accountVerify/sendPhoneCaptcha")
    Observable<String> sendPhoneCaptchaForVerify(@Query("host") String host, @Query("token") String token);

    /**
     * TokenRefresher.refreshToken calls this with ApiConfig.PASSPORT_URL as host, the stored long
     * token, and ApiConfig.APP_ID as biz_type, then stores the returned SsoTokenBean through
     * UserManager.saveToken.
     */
    @FormUrlEncoded
    @POST("app/getShortToken?auth_position=auth_position_url")
    Observable<SsoTokenBean> getShortToken(@Query("host") String host,
                                           @Field("long_token") String longToken,
                                           @Field("biz_type") String bizType);

    /**
     * 获取用户的滑块状态
     */
    @FormUrlEncoded
    @POST("getGeeStatus")
    Observable<String> getGeeStatus(@Query("host") String host, @Field("token") String token);
    /**
     * 获取APP版本的验证码
     */
    @FormUrlEncoded
    @POST("app/sendPhoneCaptcha?auth_position=auth_position_url")
    Observable<String> sendAppPhoneCaptcha(@Query("host") String host,
                                           @Field("biz_type") String bizType,
                                           @Field("code") String phoneNum);

    /**
     * A GET whose parameter named bizType is sent as host and whose phoneNum is sent as
     * code_token; the reply maps to VerifyCheckBean.
     */
    @GET("mgapi/member/passport/getCode")
    Observable<VerifyCheckBean> getPassportCode(@Query("host") String bizType,
                                                @Query("code_token") String phoneNum);

    @Code("result")
    @FormUrlEncoded
    @POST("bindphone2?")
    Observable<String> bindPhone(@Query("host") String url, @Field("token") String token, @Field("yzphonenum") String phoneNum);

    /**
     * Has no form body: host and token are both query parameters, and the reply is a BizIdBean.
     */
    @POST("Livenc/phone/info")
    Observable<BizIdBean> getBizIdInfo(@Query("host") String host, @Query("token") String token);

    /**
     * Same path as sendOldPhoneSms, but posts biz_id only, with no geetest fields.
     */
    @FormUrlEncoded
    @POST("Livenc/phone/sendOldPhoneSms")
    Observable<String> sendOldPhoneSmsCode(@Query("host") String host, @Query("token") String token, @Field("biz_id") String biz_id);

    /**
     * 获取问题列表
     */
    @POST("livenc/accountVerify/securityQuiz?auth_position=auth_position_url")
    Observable<OffsideLoginBean.Quiz> securityQuizVerify(@Query("host") String host, @Query("token") String token);

    /**
     * 获取个人中心的用户资料信息
     */
    @FormUrlEncoded
    @POST("mgapi/livenc/mcenter/myinfo?")
    Observable<UserBean> getMemberInfo(@Query("host") String host, @Field("token") String token);

}
