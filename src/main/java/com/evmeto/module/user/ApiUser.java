/*
 * Declares the account HTTP endpoints as a Retrofit interface. These cover login and registration,
 * captcha and security-quiz requests, short-token exchange and logout, profile and nickname edits,
 * and phone or email binding. Each method returns an RxJava Observable, and Retrofit makes the
 * request when that Observable is subscribed. The reply is parsed into the declared bean or
 * returned as a String. Every method sends its host argument as the host query parameter. The
 * session token goes either as a token query parameter or as a token form field, depending on the
 * endpoint, so callers must follow each signature. Methods that send @Field or @FieldMap values
 * carry @FormUrlEncoded, because Retrofit requires it.
 */
package com.evmeto.module.user;

import com.evmeto.module.base.model.OffsideLoginBean;
import com.evmeto.module.user.bean.AvatarAuditBean;
import com.evmeto.module.user.bean.BizIdBean;
import com.evmeto.module.user.bean.LoginCaptchaBean;
import com.evmeto.module.user.bean.ModifyNicknameCostBean;
import com.evmeto.module.user.bean.NickNameVerifyBean;
import com.evmeto.module.user.bean.NobleAccountBean;
import com.evmeto.module.user.bean.SsoTokenBean;
import com.evmeto.module.user.bean.UserBean;
import com.evmeto.sdk.net.annotations.Code;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface ApiUser {
    /**
     * Sends the token as a form field and parses the reply into UserBean, the type that
     * UserInfoManager.updateUserBean stores and converts.
     */
    @FormUrlEncoded
    @POST("my_info?auth_position=auth_position_url")
    Observable<UserBean> getUserInfo(@Query("host")String host,
                                     @Field("token") String token);


    /**
     * TokenManager.refreshToken calls this with the long token and the default channel id as
     * biz_type, then passes the returned SsoTokenBean to UserInfoManager.updateSsoToken. logout
     * sends the same two field names.
     */
    @FormUrlEncoded
    @POST("app/getShortToken?auth_position=auth_position_url")
    Observable<SsoTokenBean> getShortToken(@Query("host")String host,
                                           @Field("long_token") String longToken,
                                           @Field("biz_type") String bizType);


    /**
     * Like the other Livenc/phone methods, this sends a biz_id form field. getPhoneInfo is the
     * method here that returns a BizIdBean.
     */
    @FormUrlEncoded
    @POST("Livenc/phone/validateOldPhoneCode")
    Observable<String> validateOldPhoneCode(@Query("host") String host, @Query("token") String token, @Field("biz_id") String bizId, @Field("code") String code);

    /**
     * Changes only the server copy. The local copy in UserInfoManager is updated separately
     * through its setSex, setBirthday and setLocation methods.
     */
    @FormUrlEncoded
    @POST("set_userinfo_custom")
    Observable<String> setUserInfoCustom(@Query("host")String host,
                                         @Query("token")String token,
                                         @Field("sex")String sex,
                                         @Field("birthday")String birthday,
                                         @Field("location")String location);

    /**
     * Returns an SsoTokenBean, the same token type that register and getShortToken return.
     */
    @FormUrlEncoded
    @POST("app/remoteLogin?auth_position=auth_position_url")
    Observable<SsoTokenBean> remoteLogin(@Query("host") String host,
                                   @Field("biz_type")String type,
                                   @Field("code")String code,
                                   @Field("phoneCaptcha")String phoneCaptcha,
                                   @Field("verify_type")String verifyType,
                                   @Field("quizId")String quizId);

    /**
     * Shares its path with verifyAccountWithFields, but adds the auth_position query and fixed
     * form fields, where that method takes a map built by the caller.
     */
    @FormUrlEncoded
    @POST("livenc/accountVerify/verifyValidate?auth_position=auth_position_url")
    Observable<String> verifyAccountCode(@Query("host")String host,
                                         @Query("token")String token,
                                         @Field("black_type") String blackType,
                                         @Field("code") String code,
                                         @Field("verify")String verify,
                                         @Field("quizId") String quizId,
                                         @Field("room_id") String roomId);

    @Code("result")
    @FormUrlEncoded
    @POST("sendPhoneCaptcha2?")
    Observable<String> sendPhoneCaptchaWithGeetest(@Query("host")String host,
                                                   @Field("token")String token,
                                                   @Field("areaCode") String areaCode,
                                                   @Field("bindphonenum")String bindphonenum,
                                                   @Field("geetest_challenge") String geetestChallenge,
                                                   @Field("geetest_validate")String geetestValidate,
                                                   @Field("geetest_seccode")String geetestSeccode,
                                                   @Field("confirm")String confirm);

    @Code("no_code")
    @FormUrlEncoded
    @POST("app/{login}?auth_position=auth_position_url")
    Observable<String> loginWithFields(@Path("login") String login,
                          @Query("host") String host,
                          @FieldMap Map<String, String> fields);

    @POST("set_userinfo")
    Observable<String> setUserInfoBody(@Query("host")String host,@Query("key") String key, @Body RequestBody map);

    @FormUrlEncoded
    @POST("app/loginCaptcha2?auth_position=auth_position_url")
    Observable<LoginCaptchaBean> requestLoginCaptcha(@Query("host") String host,
                                            @FieldMap Map<String, String> fields);


    /**
     * Returns the same UserBean type as getUserInfo, but from a different path.
     */
    @FormUrlEncoded
    @POST("mgapi/livenc/mcenter/myinfo?")
    Observable<UserBean> getMyInfo(@Query("host")String host,
                                     @Field("token") String token);


    /**
     * The value passed as longToken is sent under the code form field, not long_token.
     * sendEmailCaptcha does the same.
     */
    @FormUrlEncoded
    @POST("app/sendPhoneCaptcha?auth_position=auth_position_url")
    Observable<String> sendPhoneCaptcha(@Query("host")String host,
                                        @Field("biz_type")String bizType,
                                        @Field("code")String longToken);

    @FormUrlEncoded
    @POST("Livenc/phone/validateOldPhone")
    Observable<String> validateOldPhone(@Query("host") String host, @Query("token") String token, @Field("biz_id") String bizId, @Field("phone") String phone);

    /**
     * The new nickname goes in a field named new. getModifyNicknameCaptcha and
     * getModifyNicknameVoiceCaptcha use the same name for it.
     */
    @FormUrlEncoded
    @POST("livenc/user/modifyNickname")
    Observable<String> modifyNickname(@Query("host") String host, @Query("token") String token, @Field("new") String nick, @Field("captcha") String captcha, @Field("card") String card);

    /**
     * Posts to the same path as sendOldPhoneSms and adds the three captcha fields.
     */
    @FormUrlEncoded
    @POST("Livenc/phone/sendOldPhoneSms")
    Observable<String> sendOldPhoneSmsWithGeetest(@Query("host") String host, @Query("token") String token, @Field("biz_id") String bizId, @Field("geetest_challenge") String challenge, @Field("geetest_validate") String validate, @Field("geetest_seccode") String seccode);

    @FormUrlEncoded
    @POST("Livenc/user/checkThirdModifyNicknameGeetestCaptcha2")
    Observable<String> checkThirdModifyNicknameGeetest(@Query("host") String host, @Query("token") String token, @Field("new") String nick, @Field("geetestChallenge") String geetestChallenge, @Field("geetestValidate") String geetestValidate, @Field("geetestSeccode") String geetestSeccode, @Field("card") String card);

    @FormUrlEncoded
    @POST("livenc/accountVerify/verifyValidate")
    Observable<String> verifyAccountWithFields(@Query("host")String host,
                                      @Query("token")String token,
                                      @FieldMap Map<String, String> fields);
    @Code("no_code")
    @FormUrlEncoded
    @POST("app/unionLogin?auth_position=auth_position_url")
    Observable<String> unionLogin(@Query("host")String host,
                                  @FieldMap Map<String, String> fields);

    /**
     * The phone number is sent under the yzphonenum field.
     */
    @Code("result")
    @FormUrlEncoded
    @POST("bindphone2?")
    Observable<String> bindMobile(@Query("host")String host,
                                  @Field("token")String token,
                                  @Field("yzphonenum")String phoneNumber);

    /**
     * Posts the code field and returns OffsideLoginBean.Quiz. getAccountSecurityQuiz returns the
     * same type but uses the token query instead.
     */
    @FormUrlEncoded
    @POST("app/securityQuiz?auth_position=auth_position_url")
    Observable<OffsideLoginBean.Quiz> getSecurityQuiz(@Query("host")String host,
                                                      @Field("code")String code);

    @FormUrlEncoded
    @POST("app/sendEmail?auth_position=auth_position_url")
    Observable<String> sendEmailCaptcha(@Query("host")String host,
                                            @Field("biz_type")String bizType,
                                            @Field("code")String longToken);

    @FormUrlEncoded
    @POST("Livenc/phone/validateEmailCode")
    Observable<String> validateEmailCode(@Query("host") String host, @Query("token") String token, @Field("biz_id") String bizId, @Field("code") String code);

    @FormUrlEncoded
    @POST("Livenc/phone/sendPhoneSms2")
    Observable<String> sendPhoneSms(@Query("host") String host, @Query("token") String token, @Field("biz_id") String bizId, @Field("area_code") String areaCode, @Field("phone") String phone, @Field("confirm") String confirm);

    @FormUrlEncoded
    @POST("app/register?auth_position=auth_position_url")
    Observable<SsoTokenBean> register(@Query("host")String host,
                                      @FieldMap Map<String, String> fields);

    @POST("livenc/accountVerify/securityQuiz?auth_position=auth_position_url")
    Observable<OffsideLoginBean.Quiz> getAccountSecurityQuiz(@Query("host")String host,
                                                             @Query("token")String token);

    @FormUrlEncoded
    @POST("app/logout")
    Observable<String> logout(@Query("host")String host,
                              @Field("long_token")String longToken,
                              @Field("biz_type")String biz_type);

    /**
     * The verification code is sent under the captcha field. UserInfoManager.bindEmail is the
     * local step that marks the email as bound.
     */
    @FormUrlEncoded
    @POST("bind_verify_email?")
    Observable<String> bindVerifyEmail(@Query("host")String host,
                                       @Field("token")String token,
                                       @Field("email")String email,
                                       @Field("captcha")String verify_code);

    /**
     * Sends the new area code and phone together with biz_id and code, the same pair that
     * validateOldPhoneCode sends.
     */
    @FormUrlEncoded
    @POST("Livenc/phone/modifyPhone")
    Observable<String> modifyPhone(@Query("host") String host, @Query("token") String token, @Field("biz_id") String bizId, @Field("code") String code, @Field("area_code") String areaCode, @Field("phone") String phone);

    @FormUrlEncoded
    @POST("app/registerCaptcha2?auth_position=auth_position_url")
    Observable<String>  registerCaptcha(@Query("host")String host,
                                        @FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("getAvatarAudit")
    Observable<AvatarAuditBean>  getAvatarAudit(@Query("host")String host,
                                                @Field("token") String token);

    @FormUrlEncoded
    @POST("Livenc/phone/sendOldPhoneSms")
    Observable<String> sendOldPhoneSms(@Query("host") String host, @Query("token") String token, @Field("biz_id") String bizId);

    @FormUrlEncoded
    @POST("livenc/user/getModifyNicknameCaptcha")
    Observable<String> getModifyNicknameCaptcha(@Query("host") String host, @Query("token") String token, @Field("new") String nick, @Field("card") String card);

    @POST("Livenc/Member/getMyGolds?")
    Observable<NobleAccountBean> getMyGolds(@Query("host") String host, @Query("token") String token);

    @FormUrlEncoded
    @POST("Livenc/phone/sendEmail")
    Observable<String> sendPhoneEmail(@Query("host") String host, @Query("token") String token, @Field("biz_id") String bizId);

    @FormUrlEncoded
    @POST("livenc/user/getModifyNicknameVoiceCaptcha")
    Observable<String> getModifyNicknameVoiceCaptcha(@Query("host") String host, @Query("token") String token, @Field("new") String nick, @Field("card") String card);

    @POST("Livenc/phone/info")
    Observable<BizIdBean> getPhoneInfo(@Query("host") String host, @Query("token") String token);

    /**
     * The key value is fixed in the path's query string, and Retrofit adds val as a further query
     * parameter. The token still goes as a form field.
     */
    @FormUrlEncoded
    @POST("set_userinfo?key=qq")
    Observable<String>  setQqUserInfo(@Query("host")String host,
                                      @Field("token") String token, @Query("val") String qqOpenId);

    @FormUrlEncoded
    @POST("getGeeStatus")
    Observable<String> getGeeStatus(@Query("host") String host, @Field("token")String token);

    /**
     * As a GET, every argument is a query parameter. sendAccountPhoneCaptcha,
     * getThirdModifyNicknameCaptchaType and sendAccountEmail follow the same pattern.
     */
    @GET("livenc/user/getModifyNicknameCost")
    Observable<ModifyNicknameCostBean> getModifyNicknameCost(@Query("host") String host, @Query("token") String token);

    @FormUrlEncoded
    @POST("send_verify_email?")
    Observable<String> sendVerifyEmail(@Query("host") String host, @Field("token")String token, @Field("email")String email);

    @GET("livenc/accountVerify/sendPhoneCaptcha")
    Observable<String> sendAccountPhoneCaptcha(@Query("host") String host, @Query("token") String token);

    @GET("Livenc/user/getThirdModifyNicknameCaptchaType2")
    Observable<NickNameVerifyBean> getThirdModifyNicknameCaptchaType(@Query("host") String host, @Query("token") String token, @Query("new") String newName);

    @GET("livenc/accountVerify/sendEmail")
    Observable<String> sendAccountEmail(@Query("host") String host, @Query("token") String token);
}
