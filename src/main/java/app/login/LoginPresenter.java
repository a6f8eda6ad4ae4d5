/*
 * Drives the login screen: login builds a signed request from LoginParams and sends it, and the
 * inherited subscribers route the outcome back into onLoginSuccess, onLoginError or
 * onLoginErrorWithData. Error codes pick the next step: a forced phone-bind screen, a
 * GeetestVerifier challenge, a numeric-code dialog or a security-quiz dialog. Each successful
 * challenge stores its result in the shared params object and calls login again with it.
 * CaptchaCountdown sends verification-code requests and runs a one-minute timer, re-entering
 * showGeeTest when that request needs a challenge; onActivityResult completes the flow when the
 * phone-bind screen returns.
 */
package app.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.evmeto.lib.geetest.bean.GeeTest3SecondValidateBean;
import com.evmeto.lib.utils.DYDeviceUtils;
import com.evmeto.module.base.model.OffsideLoginBean;
import com.evmeto.module.user.bean.LoginCaptchaBean;
import com.evmeto.module.user.bean.LoginInputBean;
import com.evmeto.module.user.bean.NewLoginResult;
import com.evmeto.module.user.bean.RegTranBean;
import com.evmeto.module.user.bean.SsoTokenBean;
import com.evmeto.module.user.bean.SsoTokenBeans;
import com.evmeto.module.user.bean.UserBean;
import com.evmeto.module.user.binder.model.VerifyCheckBean;

import app.config.ApiConfig;
import app.config.ServiceFactory;
import app.geetest.GeetestVerifier;
import app.logger.AppLog;
import app.util.Md5Utils;
import app.util.ToastUtils;
import account.web.RequestSigner;
import network.url.UrlClient;
import net.jalrenix.UrlSigner;
import phonebind.PhoneBindHelper;
import subscriber.SimpleSubscriber;
import user.offside.NumberVerifyDialog;
import user.offside.OffsideLoginVerifyDialog;
import user.session.AccountApi;
import user.session.UserManager;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Func1;

/**
 * 登录相关逻辑总控制器
 */
public class LoginPresenter extends BaseLoginPresenter {

    /**
     * 极验验证码dialog
     */
    public GeetestVerifier geeTest;

    /**
     * 登录界面
     */
    public LoginView view;

    /**
     * Serves as the Context for phone encryption and as the host of dialogs and the bind screen;
     * the numeric-code dialog casts it to FragmentActivity.
     */
    public Activity activity;

    /**
     * 获取验证码倒计时
     */
    public CaptchaCountdown captchaCountdown;

    /**
     * 登录参数 包括二次验证信息
     */
    public LoginParams params;

    /**
     * Counts challenges opened by showGeeTest for the life of this presenter; nothing in this
     * class resets it, so once MAX_GEETEST_RETRY is reached the challenge code falls through to
     * the normal failure handling.
     */
    public int geeTestRetryCount = 0;
    public static final int MAX_GEETEST_RETRY = 10;

    /**
     * Error code that calls for a challenge; both the login failure path and the code-request
     * failure path compare against it.
     */
    public static final int CODE_GEETEST = 81;

    /**
     * 安全问题
     */
    public static final int CODE_SECURITY_QUIZ = 130014;

    /**
     * Only keeps references; nothing is requested until login or startCaptcha is called.
     */
    public LoginPresenter(Activity activity, LoginView view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * 开始登录
     *
     * @param loginData 登录数据
     */
    public void login(LoginParams loginData) {
        // A null input is logged and ignored; the view gets neither a start nor an error callback.
        if (loginData == null) {
            AppLog.logError("xiaoming-", "登录信息为空 ");
            return;
        }

        // Phone-based params (encrypted true) need an area code and number, nickname params a
        // nickname and password; a missing value ends the call before onLoginStart, with no
        // callback at all.
        if (loginData.encrypted) {
            if (TextUtils.isEmpty(loginData.areaCode) || TextUtils.isEmpty(loginData.phoneNum)) {
                return;
            }
        } else {
            if (TextUtils.isEmpty(loginData.nickname) || TextUtils.isEmpty(loginData.password)) {
                return;
            }
        }

        if (view != null) {
            view.onLoginStart();
        }

        // Kept so the challenge callbacks and onLoginErrorWithData can amend this same object and
        // resubmit it through login.
        params = loginData;

        LoginInputBean loginInputBean = new LoginInputBean();
        loginInputBean.nickname = loginData.nickname;
        loginInputBean.password = loginData.password;
        // The account field carries the encrypted phone number when one is present, otherwise the
        // encrypted nickname; forNickname sets phoneNum to an empty string, so a nickname login
        // sends the nickname here.
        if (!TextUtils.isEmpty(loginData.phoneNum)) {
            loginInputBean.nicknameOrPhoneEncrypt = encryptPhone(activity, loginData.phoneNum);
        } else {
            loginInputBean.nicknameOrPhoneEncrypt = encryptPhone(activity, loginData.nickname);
        }
        loginInputBean.areaCodeEncrypt = encryptPhone(activity, loginData.areaCode);
        loginInputBean.phoneNumEncrypt = encryptPhone(activity, loginData.phoneNum);
        loginInputBean.phoneCaptcha = loginData.captchaCode;
        loginInputBean.biz_type = ApiConfig.APP_ID;
        // These getters return empty strings until a challenge succeeds and fills geeTestResult.
        loginInputBean.geetest_challenge = loginData.getGeeTestChallenge();
        loginInputBean.geetest_validate = loginData.getGeeTestValidate();
        loginInputBean.geetest_seccode = loginData.getGeeTestSeccode();

        RegTranBean regTranBean = loginData.regTranInfo;
        if (regTranBean != null) {
            loginInputBean.room_id = regTranBean.roomId;
            loginInputBean.cate_id = regTranBean.cateId;
            loginInputBean.tag_id = regTranBean.tagId;
            loginInputBean.child_id = regTranBean.childId;
            loginInputBean.vid = regTranBean.vid;
            loginInputBean.lon = regTranBean.lon;
            loginInputBean.lat = regTranBean.lat;
            loginInputBean.imei = regTranBean.imei;
            loginInputBean.fac = regTranBean.fac;
        }
        loginInputBean.type = "1";

        loginInputBean.device_name = DYDeviceUtils.getDashedModel();
        loginInputBean.device_model = DYDeviceUtils.getDashedModel();
        loginInputBean.gt_version = "v3";

        // Filled by onLoginErrorWithData and by the numeric-code dialog, so a resubmitted login
        // carries the challenge type, its token and the user's answer.
        loginInputBean.code_type = loginData.codeType;
        loginInputBean.code_token = loginData.codeToken;
        loginInputBean.code_data = loginData.codeData;

        // Round-trips the bean through fastjson to get a plain map keyed by the bean's JSON names,
        // which is what the signing step and the request take.
        Map fields = (Map) JSON.parse(JSON.toJSONString(loginInputBean));

        RequestSigner.sign(fields);

        // The response is mapped to SsoTokenBeans before LoginResultSubscriber sees it, so the
        // inherited success and failure handling applies.
        ServiceFactory.createService(AccountApi.class)
                .passportLogin(UrlSigner.buildEncodedInfo(),
                        ApiConfig.PASSPORT_OAUTH_URL, fields)
                .map(new Func1<NewLoginResult, SsoTokenBeans>() {
                    @Override
                    public SsoTokenBeans call(NewLoginResult newLoginResult) {
                        return newLoginResult.toSsoTokenBeans();
                    }
                })
                .subscribe(new LoginResultSubscriber());
    }

    /**
     * 验证码倒计时是否在进行
     *
     * @return 进行中返回true
     */
    public boolean isCaptchaCounting() {
        // False as well when no code has been requested yet.
        return captchaCountdown != null && captchaCountdown.counting;
    }

    /**
     * 进行极验验证，如果需要的话
     *
     * @param jsonObject json对象
     * @param isCaptcha  是否是验证码请求的
     * @return 如果验证则返回true
     */
    private boolean showGeeTest(int code, String jsonObject, final boolean isCaptcha) {
        // Only the challenge code opens a challenge; any other code returns false, leaving the
        // caller to report the error itself.
        if (code != CODE_GEETEST) {
            return false;
        }

        // 防止极验陷入死循环
        if (geeTestRetryCount >= MAX_GEETEST_RETRY) {
            AppLog.logError("xiaoming-", "极验次数过多");
            return false;
        }
        ++geeTestRetryCount;

        // The verifier is created once and reused, but its callback is replaced on every call so
        // isCaptcha matches the latest request.
        if (geeTest == null) {
            geeTest = new GeetestVerifier(activity);
        }

        geeTest.setCallback(new GeetestVerifier.VerifyCallback() {
            @Override
            public void onValidated(GeeTest3SecondValidateBean secondValidate) {
                geeTest.finishTest();
                if (view != null) {
                    view.onGeeTestVerified(isCaptcha);
                }
                // A code-request challenge resends the code with the challenge values; a login
                // challenge stores the result in params and resubmits, so login picks it up
                // through the geeTest getters.
                if (isCaptcha) {
                    if (captchaCountdown != null) {
                        captchaCountdown.sendCaptcha(secondValidate.getChallenge(),
                                secondValidate.getValidate(), secondValidate.getSeccode());
                    }
                } else if (params != null) {
                    params.geeTestResult = secondValidate;
                    login(params);
                }
            }

            @Override
            public void onCancel() {
                if (view != null) {
                    view.onGeeTestCancelled(isCaptcha);
                }
            }

            // Whatever value success has, the view is told a challenge is still required.
            @Override
            public void onFinished(boolean success) {
                geeTest.finishTest();
                if (view != null) {
                    view.onGeeTestRequired(isCaptcha);
                }
            }
        });
        // The challenge starts from the text passed in, which tryGeeTest supplies as code_data or
        // as the error message.
        geeTest.startWithJson(jsonObject);
        if (view != null) {
            view.onGeeTestShown();
        }
        return true;
    }

    @Override
    public void onLoginSuccess() {
        if (view != null) {
            view.onLoginSucceeded();
        }
    }

    @Override
    public void onLoginError(int code, String msg) {
        // A challenge code opens the challenge instead of reporting the error; the view hears of
        // other codes, or of this one once the retry limit is reached.
        if (tryGeeTest(code, msg)) {
            return;
        }
        if (view != null) {
            view.onRequestError(code, msg);
        }
    }

    @Override
    public void onLoginErrorWithData(int code, String msg, String res) {
        // These two codes hand the raw body to the forced phone-bind flow, the second with its
        // flag true; the outcome comes back through onActivityResult.
        if (code == 130026) {
            PhoneBindHelper.startForceBind(activity, res, false);
            return;
        }
        if (code == 131011) {
            PhoneBindHelper.startForceBind(activity, res, true);
            return;
        }

        // Malformed JSON is only logged, leaving the bean null.
        VerifyCheckBean verifyCheckBean = null;

        try {
            verifyCheckBean = JSON.parseObject(res, VerifyCheckBean.class);
        } catch (Exception e) {
            AppLog.logError("error", Log.getStackTraceString(e));
        }

        // Without a parsed body, or for any code other than the challenge code, the type stays "1"
        // with no token; for example code 130014 with a valid body reaches the quiz branch because
        // tryGeeTest returns false for it.
        String codeToken = null;
        String codeType = "1";
        if (verifyCheckBean != null && CODE_GEETEST == code) {
            codeType = !TextUtils.isEmpty(verifyCheckBean.code_type) ? verifyCheckBean.code_type : "1";//codetype验证方式：1-极验 2-数字验证码
            codeToken = verifyCheckBean.code_token;
        }

        // Written to the shared params before branching, so a resubmitted login sends the new
        // type; a null token clears any earlier one.
        params.codeType = codeType;
        params.codeToken = codeToken;

        switch (codeType) {
            case "1"://极验
            {
                // Type "1" tries a challenge first, using code_data when present and the message
                // otherwise, then the security quiz, and reports a plain failure only when both
                // decline.
                if (!tryGeeTest(code, verifyCheckBean != null && !TextUtils.isEmpty(verifyCheckBean.code_data) ? verifyCheckBean.code_data : msg)) {
                    if (!handleSecurityQuiz(code, res)) {
                        if (view != null) {
                            view.onLoginFailed(code, msg);
                        }
                    }
                }
            }
            break;
            case "2"://数字验证码
            {
                // Type "2" shows the numeric-code dialog; when the body lacks image data nothing
                // is shown and the view gets no callback.
                showNumCodeVerify(verifyCheckBean);
            }
            break;
            // Any other type leaves the view without a callback.
            default:
        }
    }

    /**
     * 数字验证码
     *
     * @param bean
     */
    private void showNumCodeVerify(VerifyCheckBean bean) {
        if (bean == null || bean.num_code_data == null || TextUtils.isEmpty(bean.num_code_data.base64_data)) {
            return;
        }
        new NumberVerifyDialog().showNumberVerify(((FragmentActivity) activity).getSupportFragmentManager(), "",
                bean, new NumberVerifyDialog.NumberVerifyListener() {//传递base64
                    @Override
                    public void onVerified(String code_data) {
                        // An empty answer is ignored; a non-empty one goes into params.codeData
                        // and the login is resent with it.
                        if (!TextUtils.isEmpty(code_data)) {
                            params.codeData = code_data;
                            login(params);
                        }
                    }

                    @Override
                    public void onDismiss() {
                        if (view != null) {
                            view.onGeeTestCancelled(false);
                        }
                    }
                });
    }

    /**
     * 处理安全问题验证
     *
     * @param code 错误码
     * @param res  返回结果
     */
    private boolean handleSecurityQuiz(int code, String res) {
        if (code != CODE_SECURITY_QUIZ) {
            return false;
        }

        OffsideLoginBean loginBean = null;
        try {
            // The securityQuiz field may be an object or a plain value. A non-object value is
            // nulled so mapping into the Quiz type does not fail, then rebuilt afterwards as a
            // Quiz whose securityMsg is that value's text.
            final com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(res);

            Object securityQuiz = jsonObject.get("securityQuiz");

            if (!(securityQuiz instanceof com.alibaba.fastjson.JSONObject)) {
                jsonObject.put("securityQuiz", null);
            }

            loginBean = JSON.parseObject(jsonObject.toJSONString(), OffsideLoginBean.class);

            if (!((securityQuiz instanceof com.alibaba.fastjson.JSONObject) || securityQuiz == null)) {
                loginBean.securityQuiz = new OffsideLoginBean.Quiz();
                loginBean.securityQuiz.securityMsg = securityQuiz.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (loginBean == null) {
            return false;
        }

        // 展示二次校验dialog
        OffsideLoginVerifyDialog offLineVerifyDialog = new OffsideLoginVerifyDialog(
                activity, loginBean,
                new OffsideLoginVerifyDialog.VerifyListener() {

                    @Override
                    public void dismiss() {
                        if (view != null) {
                            view.onBindReady();
                        }
                    }

                    // The dialog supplies its own token; after saving it this path goes straight
                    // to the member-info request and does not call onLoginSuccess.
                    @Override
                    public void onLoginSuccess(SsoTokenBean ssoTokenBean) {
                        UserManager.getInstance().saveToken(ssoTokenBean);
                        ServiceFactory.createService(AccountApi.class)
                                .getMemberInfo(ApiConfig.API_V3_URL,
                                        UserManager.getInstance().getToken())
                                .subscribe(new UserInfoSubscriber());
                    }
                });

        offLineVerifyDialog.show();
        return true;
    }

    /**
     * Passes false as isCaptcha, so a successful challenge resubmits params rather than a code
     * request.
     */
    private boolean tryGeeTest(int code, String res) {
        if (!showGeeTest(code, res, false)) {
            return false;
        }
        return true;
    }

    @Override
    public void onUserInfo(UserBean userBean) {
        if (view != null) {
            view.onUserInfo(userBean);
        }
    }

    /**
     * 开始获取验证码验证
     *
     * @param areaCode 区号
     * @param phone    手机号
     */
    public void startCaptcha(String areaCode, String phone) {
        // One countdown object is kept per presenter; later calls retarget it to the new number,
        // and requestCaptcha ignores the call while a countdown runs.
        if (captchaCountdown == null) {
            captchaCountdown = new CaptchaCountdown(areaCode, phone);
        } else {
            captchaCountdown.setPhone(areaCode, phone);
        }
        captchaCountdown.requestCaptcha();
    }

    /**
     * 获取验证码倒计时
     */
    public class CaptchaCountdown {
        public String areaCode;
        public String phoneNum;
        public CountDownTimer timer;
        public boolean counting = false;

        public CaptchaCountdown(String areaCode, String phoneInput) {
            this.areaCode = areaCode;
            this.phoneNum = phoneInput;
        }

        /**
         * 开始倒计时
         */
        private void startCountdown() {
            // Set before the timer starts so requestCaptcha rejects repeated requests at once.
            counting = true;

            // 1000 * 60 + 400 gives 60,400 ms in total, ticking every 1000 ms.
            timer = new CountDownTimer(1000 * 60 + 400, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (view != null) {
                        view.onCountdownTick(millisUntilFinished);
                    }
                }

                @Override
                public void onFinish() {
                    counting = false;
                    if (view != null) {
                        view.onCountdownFinish();
                    }
                }
            }.start();
            if (view != null) {
                view.onCountdownStart();
            }
        }

        /**
         * 提前停止倒计时
         */
        public void stopCountdown() {
            timer.cancel();
            counting = false;
        }

        public void setPhone(String areaCode, String phone) {
            this.areaCode = areaCode;
            this.phoneNum = phone;
        }

        public void sendCaptcha(String challenge, String validate, String seccode) {
            // Challenge fields are added only when non-empty, so the first request from
            // requestCaptcha (all null) carries only the app id, number and area code.
            final Map<String, String> fields = new HashMap<>();
            fields.put("biz_type", ApiConfig.APP_ID);
            fields.put("phoneNum", phoneNum);
            fields.put("areaCode", areaCode);
            if (!TextUtils.isEmpty(challenge)) {
                fields.put("geetest_challenge", challenge);
            }
            if (!TextUtils.isEmpty(validate)) {
                fields.put("geetest_validate", validate);
            }
            if (!TextUtils.isEmpty(seccode)) {
                fields.put("geetest_seccode", seccode);
            }

            RequestSigner.sign(fields);

            ServiceFactory.createService(AccountApi.class)
                    .getLoginCaptcha(ApiConfig.PASSPORT_OAUTH_URL, fields)
                    .subscribe(new SimpleSubscriber<LoginCaptchaBean>() {
                        @Override
                        public void onNext(LoginCaptchaBean bean) {
                            // A response with tips shows them instead of the sent notice.
                            if (bean == null || TextUtils.isEmpty(bean.tips)) {
                                if (view != null) {
                                    view.onCaptchaSent();
                                }
                            } else {
                                if (view != null) {
                                    view.showTip(bean.tips);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg,
                                              Throwable throwable) {
                            // 跳转极验
                            if (!showGeeTest(code, msg, true)) {
                                if (view != null) {
                                    view.updateLoginInfo(String.valueOf(code),
                                            msg);
                                }
                                // 如果不是极验导致的失败，就直接停止计时
                                if (timer != null) {
                                    timer.onFinish();
                                    timer.cancel();
                                }
                            }
                            if (view != null) {
                                view.onCaptchaSent();
                            }
                        }
                    });
        }

        public void requestCaptcha() {
            // The timer starts without waiting for the reply; a failure then ends it from inside
            // sendCaptcha.
            if (counting) {
                return;
            }
            sendCaptcha(null, null, null);
            startCountdown();
        }
    }


    /**
     * 数据加密
     *
     * @param context 上下文
     * @param data    待加密数据
     * @return 加密后的数据
     */
    public static String encryptPhone(Context context, String data) {
        // Delegates to UrlClient with both extra arguments 0; login calls it even for empty
        // values, such as the area code of a nickname login.
        return UrlClient.getInstance().encryptData(context, data, 0, 0);
    }

    /**
     * 登录界面
     */
    public interface LoginView extends LoginListener {
        /**
         * 显示验证码请求返回的提示
         *
         * @param msg 提示信息
         */
        void showTip(String msg);

        /**
         * 更新登录页面上的提示信息
         *
         * @param tips 错误码
         * @param msg  详细的提示信息
         */
        void updateLoginInfo(String tips, String msg);

        /**
         * 极验验证码展示
         */
        void onGeeTestShown();

        /**
         * 安全问题验证弹窗关闭
         */
        void onBindReady();

        /**
         * 验证码请求结束
         */
        void onCaptchaSent();

        /**
         * 验证码倒计时开始
         */
        void onCountdownStart();

        /**
         * 极验验证结束
         *
         * @param captcha 是否是验证码，否则是登录
         */
        void onGeeTestRequired(boolean captcha);

        /**
         * 验证码倒计时每秒一次回调（late 还剩时间 ms）
         *
         * @param late 还剩时间 ms
         */
        void onCountdownTick(long late);

        /**
         * 验证码倒计时结束
         */
        void onCountdownFinish();

        /**
         * 极验第二次验证通过
         *
         * @param captcha 是否是验证码，否则是登录
         */
        void onGeeTestVerified(boolean captcha);

        /**
         * 极验第二次验证取消
         *
         * @param captcha 是否是验证码，否则是登录
         */
        void onGeeTestCancelled(boolean captcha);

    }

    /**
     * 登录参数类
     */
    public static class LoginParams {
        /**
         * Selects which inputs login checks: area code and number when true, nickname and password
         * otherwise.
         */
        public boolean encrypted;
        public boolean verified;
        public String nickname;
        public String password;
        public String areaCode;
        public String phoneNum;
        public String captchaCode;
        public String codeType;//type 验证方式，1-极验，2-数字验证码;
        public String codeToken;
        public String codeData;
        public GeeTest3SecondValidateBean geeTestResult;
        public RegTranBean regTranInfo;

        /**
         * The password is hashed here, so login sends it as given; the phone fields are empty
         * strings, which makes login encrypt the nickname as the account.
         */
        public static LoginParams forNickname(String name, String password) {
            LoginParams loginParams = new LoginParams();
            loginParams.encrypted = false;
            loginParams.verified = false;
            loginParams.nickname = name;
            loginParams.password = Md5Utils.md5(password);
            loginParams.areaCode = "";
            loginParams.phoneNum = "";
            loginParams.captchaCode = "";
            loginParams.geeTestResult = null;
            return loginParams;
        }

        public static LoginParams forPhone(String areaCode, String phoneNum,
                                           String password) {
            LoginParams loginParams = new LoginParams();
            loginParams.encrypted = true;
            loginParams.verified = true;
            loginParams.nickname = "";
            loginParams.password = Md5Utils.md5(password);
            loginParams.areaCode = areaCode;
            loginParams.phoneNum = phoneNum;
            loginParams.captchaCode = "";
            loginParams.geeTestResult = null;
            return loginParams;
        }

        /**
         * Captcha login carries an empty password; login checks only the area code and number for
         * it.
         */
        public static LoginParams forPhoneCaptcha(String areaCode,
                                                  String phoneNum, String captchaCode) {
            LoginParams loginParams = new LoginParams();
            loginParams.encrypted = true;
            loginParams.verified = true;
            loginParams.nickname = "";
            loginParams.password = "";
            loginParams.areaCode = areaCode;
            loginParams.phoneNum = phoneNum;
            loginParams.captchaCode = captchaCode;
            loginParams.geeTestResult = null;
            return loginParams;
        }

        /**
         * Each getter returns an empty string until a challenge succeeds.
         */
        public String getGeeTestChallenge() {
            return geeTestResult == null ? "" : geeTestResult.getChallenge();
        }

        public String getGeeTestValidate() {
            return geeTestResult == null ? "" : geeTestResult.getValidate();
        }

        public String getGeeTestSeccode() {
            return geeTestResult == null ? "" : geeTestResult.getSeccode();
        }
    }

    /**
     * Handles the phone-bind screen's result under request code 10888; a success result carries a
     * token that is replayed through LoginResultSubscriber as if the login itself had returned it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10888) {
            AppLog.logError("phone_binder", "昵称登录->绑定手机号 ->绑定结束回来->requestCode:" + requestCode + "_resultCode:" + resultCode + "_data:" + (data == null ? "" : data));
            if (resultCode == 10099) {
                AppLog.logError("phone_binder", "绑定登录成功了");
                if (data != null) {
                    SsoTokenBeans tokenBean = null;
                    try {
                        // A wrong extra type is logged and treated like a missing token.
                        tokenBean = (SsoTokenBeans) data.getSerializableExtra("key_login_token");
                    } catch (ClassCastException e) {
                        AppLog.logError("nickLogin", "token传递时转型失败了？");
                    }
                    if (tokenBean != null) {
                        //登录成功
                        LoginResultSubscriber loginResultSubscriber = new LoginResultSubscriber();
                        loginResultSubscriber.onNext(tokenBean);
                    }
                }
                // The toast shows for this result code even when no token arrived.
                ToastUtils.showShortToast("登录成功");
            } else if (resultCode == 10100) {
                AppLog.logError("phone_binder", "绑定登录失败了");
                int code = data.getIntExtra("key_error_code", 0);
                String msg = data.getStringExtra("key_error_msg");
                // A zero code, the default when the extra is absent, is ignored; otherwise the
                // message serves as both msg and body, which LoginResultSubscriber converts with
                // coverOldJson.
                if (code != 0) {
                    LoginResultSubscriber loginResultSubscriber = new LoginResultSubscriber();
                    loginResultSubscriber.onFailure(code, msg, msg);
                }
            } else if (resultCode == 10101) {
                AppLog.logError("phone_binder", "绑定登录取消了");
                // A cancelled bind reaches the view only through onBindCancelled.
                if (view != null) {
                    view.onBindCancelled();
                }
            }
        }
    }


}
