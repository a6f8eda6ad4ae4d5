/*
 * Runs a login against the passport host with a nickname and password, or with a phone number and
 * either a captcha or a password, on top of the base class's token-then-user-info chain. login
 * copies a DouyuLoginBundle into a signed parameter map and posts it. parseSsoToken turns the raw
 * reply into an SsoTokenBean, and the inherited SSOSubscriber then takes over. Failures return
 * through onSsoFailed, which first tries a geetest round for code 81, then the remote login dialog
 * for code 130014, and otherwise reports to the progress listener. A passed geetest either stores
 * its result in the saved loginBundle and calls login again, or, if the round came from the
 * captcha path, asks the shared CaptchaMaker for the phone captcha again.
 */
package com.evmeto.module.user.login.controller;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.evmeto.lib.geetest.GeeTest3Manager;
import com.evmeto.lib.geetest.bean.GeeTest3SecondValidateBean;
import com.evmeto.lib.utils.DYMD5Utils;
import com.evmeto.module.base.model.OffsideLoginBean;
import com.evmeto.module.user.ApiUser;
import com.evmeto.module.user.UserInfoManager;
import com.evmeto.module.user.bean.LoginCaptchaBean;
import com.evmeto.module.user.bean.LoginInputBean;
import com.evmeto.module.user.bean.RegTranBean;
import com.evmeto.module.user.bean.SsoTokenBean;
import com.evmeto.module.user.bean.UserBean;
import com.evmeto.module.user.login.RemoteLoginVerifyDialog;
import account.web.RequestSigner;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;
import com.evmeto.sdk.net.exceptions.ServerException;
import com.orhanobut.logger.MasterLog;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * Douyu app login processor, implementing geetest and remote
 * login confirm dialog
 */
public class DouyuLoginProcessor extends LoginProcessor {

    /**
     * Listener for every stage; it may be null, so each callback is guarded.
     */
    private DouyuLoginProgress progress;
    /**
     * Last accepted bundle, kept so that a passed geetest can attach its result and resend the
     * same login.
     */
    private DouyuLoginBundle loginBundle;

    private Activity activity;
    /**
     * Created on the first sendCaptcha call and reused after that, so its countdown state lasts
     * across requests.
     */
    private CaptchaMaker captchaMaker;

    public DouyuLoginProcessor(Activity activity, DouyuLoginProgress progress) {
        this.activity = activity;
        this.progress = progress;
    }

    // Entry
    public void login(DouyuLoginBundle info) {
        // A null bundle is only logged; the listener gets no callback, not even onLoginStart.
        if (info == null) {
            MasterLog.error("login-", "登录信息为空 ");
            return;
        }
        // Phone mode needs only an area code and a number, and nickname mode needs a nickname and
        // a password; missing fields return silently before onLoginStart.
        if (info.phoneMode) {
            if (TextUtils.isEmpty(info.areaCode) || TextUtils.isEmpty(info.phoneNum)) {
                // Illegal phone arguments
                return;
            }
        } else {
            if (TextUtils.isEmpty(info.nickname) || TextUtils.isEmpty(info.password)) {
                // Illegal nickname arguments
                return;
            }
        }

        if (progress != null) {
            progress.onLoginStart();
        }

        // Stored only after the checks pass, so a rejected bundle never replaces the one that a
        // later geetest retry resends.
        loginBundle = info;

        LoginInputBean inputBean = new LoginInputBean();
        inputBean.nickname = info.nickname;
        inputBean.password = info.password;
        inputBean.areaCode = info.areaCode;
        inputBean.phoneNum = info.phoneNum;
        inputBean.phoneCaptcha = info.phoneCaptcha;
        inputBean.biz_type = DYHostAPI.defaultChannelId;
        // These are empty strings until a geetest round has set geeTestResult on this bundle.
        inputBean.geetest_challenge = info.getGeeTestChallenge();
        inputBean.geetest_validate = info.getGeeTestValidate();
        inputBean.geetest_seccode = info.getGeeTestSeccode();

        // The extra fields are copied only when the caller attached a RegTranBean; otherwise they
        // keep LoginInputBean's defaults.
        if (info.regTran != null) {
            RegTranBean regTranBean = info.regTran;
            inputBean.room_id = regTranBean.roomId;
            inputBean.cate_id = regTranBean.cateId;
            inputBean.tag_id = regTranBean.tagId;
            inputBean.child_id = regTranBean.childId;
            inputBean.vid = regTranBean.vid;
            inputBean.lon = regTranBean.lon;
            inputBean.lat = regTranBean.lat;
            inputBean.imei = regTranBean.imei;
            inputBean.fac = regTranBean.fac;
        }

        // Round-tripping through JSON turns the bean into a map keyed by field name, and
        // fastjson's default serialization drops fields that are null; this map is signed and sent
        // as the request fields.
        Map params = (Map) JSON.parse(JSON.toJSONString(inputBean));
        RequestSigner.sign(params);

        // sso api login
        ServiceGenerator.create(ApiUser.class)
                .loginWithFields("loginCheck2",
                        DYHostAPI.passportHost, params)
                .flatMap(new Func1<String, Observable<SsoTokenBean>>() {
                    @Override
                    public Observable<SsoTokenBean> call(String s) {
                        // The raw reply string becomes a token stream; the SSOSubscriber's
                        // handleError forwards failures to onSsoFailed.
                        return parseSsoToken(s);
                    }
                }).subscribe(new SSOSubscriber());
    }

    /**
     * Raw data to observable
     */
    public static Observable<SsoTokenBean> parseSsoToken(final String data) {

        // Parsing waits until subscription and runs again for each subscriber.
        return Observable.create(new Observable.OnSubscribe<SsoTokenBean>() {
            @Override
            public void call(Subscriber<? super SsoTokenBean> subscriber) {
                emitToken(subscriber);
            }

            public void emitToken(Subscriber<? super SsoTokenBean> subscriber) {
                // The reply's error field picks the outcome: for example
                // {"error":"0","data":{...}} emits one token and completes, while
                // {"error":"81","data":"..."} fails with ServerException(81, data text).
                JSONObject jsonObject = JSON.parseObject(data);
                String error = jsonObject.getString("error");
                if (TextUtils.equals("0", error)) {
                    SsoTokenBean ssoToken = JSON.
                            parseObject(jsonObject.getString("data"), SsoTokenBean.class);
                    subscriber.onNext(ssoToken);
                    subscriber.onCompleted();
                } else if (TextUtils.equals("130014", error)) {

                    // Code 130014 carries its details in ext, not in data, and that JSON text
                    // becomes the message that showRemoteLoginDialog later parses.
                    subscriber.onError(new ServerException(Integer.valueOf(error), jsonObject.getString("ext")));
                    subscriber.onCompleted();
                } else {
                    // Every other code, 81 included, uses the data field as the message.
                    subscriber.onError(new ServerException(Integer.valueOf(error),
                            jsonObject.getString("data")));
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * Counts geetest rounds for the whole life of this processor and is never reset here, so after
     * 10 rounds code 81 falls through to the plain failure callbacks.
     */
    private int geeTestRetryCount = 0;
    /**
     * Only this error code starts a geetest round.
     */
    private static final int GEETEST_CODE = 81;
    /**
     * Created lazily with the activity and then reused; each round replaces its delegate.
     */
    private GeeTest3Manager geeTestManager;
    private static final int MAX_GEETEST_RETRIES = 10;

    /**
     * If we should verification geetest here?
     */
    private boolean tryGeeTest(int code, String msg) {
        // Geetest for the login path; on success the saved bundle is resent.
        return verifyGeeTest(code, msg, false);
    }

    /**
     * Do geetest delegate, callback when end
     */
    private boolean verifyGeeTest(int code, String msg, boolean fromCaptcha) {
        // Returns true only when a round was started, which tells callers not to report the error
        // themselves; false means the caller must handle the code.
        if (code != GEETEST_CODE) {
            return false;
        }

        // The check comes before the increment, so exactly 10 rounds are allowed: counts 0 to 9
        // pass, and the eleventh call sees 10 and is refused.
        if (geeTestRetryCount >= MAX_GEETEST_RETRIES) {
            MasterLog.error("login-", "极验次数过多");
            return false;
        }

        geeTestRetryCount++;

        if (geeTestManager == null) {
            geeTestManager = new GeeTest3Manager(activity);
        }

        // The delegate captures fromCaptcha, so one shared manager sends each outcome to the
        // captcha or login path of the round that started it.
        geeTestManager.setDelegate(new GeeTest3Manager.GeeTest3Delegate() {
            @Override
            public void onCancel() {
                // Cancelling only notifies the listener; no retry follows.
                if (progress != null) {
                    progress.onGeeTestCancelled(fromCaptcha);
                }
            }

            @Override
            public void onFailed(boolean success) {
                geeTestManager.dismiss();
                if (progress != null) {
                    progress.onGeeTestFailed(fromCaptcha);
                }
            }

            @Override
            public void onSuccess(GeeTest3SecondValidateBean bean) {
                geeTestManager.dismiss();

                if (progress != null) {
                    progress.onGeeTestSucceeded(fromCaptcha);
                }

                // The captcha path requests the phone captcha again with the three validation
                // values; the login path stores them in the saved bundle and re-enters login,
                // which copies them into the request.
                if (fromCaptcha) {
                    if (captchaMaker != null) {
                        captchaMaker.requestCaptcha(bean.getChallenge(),
                                bean.getValidate(), bean.getSeccode());
                    }
                } else {
                    if (loginBundle != null) {
                        loginBundle.geeTestResult = bean;
                        login(loginBundle);
                    }
                }
            }
        });
        // msg, the error text of the failed request, goes straight to the manager as its verify
        // input.
        geeTestManager.startVerify(msg);

        // onVerifyStart fires once startVerify returns, before any outcome arrives.
        if (progress != null) {
            progress.onVerifyStart();
        }

        return true;
    }

    /**
     * Server code that requires remote login verification
     */
    private static final int SSO_REMOTE_LOGIN_CODE = 130014;

    /**
     * If we should show remote login dialog
     */
    private boolean showRemoteLoginDialog(int code, String msg) {
        // Returns true only if the dialog was shown; if msg cannot be parsed, offsideLoginBean
        // stays null and the error falls through to onLoginFailed.
        if (code != SSO_REMOTE_LOGIN_CODE) {
            return false;
        }

        OffsideLoginBean offsideLoginBean = null;
        try {
            JSONObject ext = JSONObject.parseObject(msg);
            // securityQuiz may be an object or a plain value; only an object binds to
            // OffsideLoginBean.Quiz, so anything else is set to null before binding.
            Object securityQuiz = ext.get("securityQuiz");
            if (!(securityQuiz instanceof JSONObject)) {
                ext.put("securityQuiz", null);
            }
            String json = ext.toJSONString();
            offsideLoginBean = JSON.parseObject(json, OffsideLoginBean.class);

            // A non-object quiz, such as a bare string, is kept by wrapping its text in a new Quiz
            // as securityMsg.
            if (!(securityQuiz instanceof JSONObject) && securityQuiz != null) {
                offsideLoginBean.securityQuiz = new OffsideLoginBean.Quiz();
                offsideLoginBean.securityQuiz.securityMsg = securityQuiz.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (offsideLoginBean != null) {
            RemoteLoginVerifyDialog dialog = new RemoteLoginVerifyDialog(activity,
                    offsideLoginBean, new RemoteLoginVerifyDialog.LoginSuccListener() {
                @Override
                public void onLoginSuccess(SsoTokenBean tokenBean) {
                    // The dialog finishes the login itself: the new token is stored, then user
                    // info is fetched through the same UserInfoSubscriber as the normal path, so
                    // success still ends in onUserInfoReceived.
                    UserInfoManager.getInstance().updateSsoToken(tokenBean);
                    ServiceGenerator
                            .create(ApiUser.class)
                            .getMyInfo(DYHostAPI.apiV3Host,
                                    UserInfoManager.getInstance().getToken())
                            .subscribe(new UserInfoSubscriber());
                }

                @Override
                public void onDismissed() {
                    // Reported to the listener as a cancelled remote login.
                    if (progress != null) {
                        progress.onRemoteLoginCancelled();
                    }
                }
            });

            dialog.show();
            return true;
        }

        return false;
    }

    /**
     * Order matters: code 81 is tried as geetest first, then 130014 as the remote login dialog,
     * and onLoginFailed fires only if neither took over, which includes code 81 once the retry
     * limit is reached.
     */
    @Override
    protected void onSsoFailed(int code, String msg) {
        // Try to do geetest when criteria satisfied
        if (!tryGeeTest(code, msg)) {
            // if we should show remote login dialog?
            if (!showRemoteLoginDialog(code, msg)) {
                if (progress != null) {
                    progress.onLoginFailed(code, msg);
                }
            }
        }
    }

    @Override
    protected void onTokenReceived() {
        if (progress != null) {
            progress.onTokenReceived();
        }
    }

    /**
     * User info errors get only the geetest check, not the remote login dialog; the base class has
     * already cleared UserInfoManager before this runs.
     */
    @Override
    protected void onUserInfoFailed(int code, String msg) {
        if (!tryGeeTest(code, msg)) {
            if (progress != null) {
                progress.onUserInfoFailed(code, msg);
            }
        }
    }

    /**
     * End of the whole chain, reached from a direct login or from the remote login dialog.
     */
    @Override
    protected void onUserInfoReceived(UserBean bean) {
        // Login success
        if (progress != null) {
            progress.onLoginSuccess(bean);
        }
    }

    /**
     * Captcha timer
     *
     */
    private class CaptchaMaker {
        /**
         * The number the next requestCaptcha sends; updatePhone replaces it, so a reused maker
         * targets the latest input.
         */
        String areaCode;
        String phoneNum;

        /**
         * Countdown of the latest sendCode; null until the first one.
         */
        private CountDownTimer countDownTimer;

        public CaptchaMaker(String areaCode, String phoneNum) {
            this.areaCode = areaCode;
            this.phoneNum = phoneNum;
        }

        public void updatePhone(String areaCode, String phoneNum) {
            this.areaCode = areaCode;
            this.phoneNum = phoneNum;
        }

        /**
         * Request the captcha code
         */
        public void requestCaptcha(String geetestChallenge,
                                   String geetestValidate, String geetestSeccode) {
            // Geetest fields are added only when non-empty, so the plain first request from
            // sendCode carries just biz_type, phoneNum and areaCode.
            Map<String, String> params = new HashMap<>();
            params.put("biz_type", DYHostAPI.defaultChannelId);
            params.put("phoneNum", phoneNum);
            params.put("areaCode", areaCode);
            if (!TextUtils.isEmpty(geetestChallenge)) {
                params.put("geetest_challenge", geetestChallenge);
            }
            if (!TextUtils.isEmpty(geetestValidate)) {
                params.put("geetest_validate", geetestValidate);
            }
            if (!TextUtils.isEmpty(geetestSeccode)) {
                params.put("geetest_seccode", geetestSeccode);
            }

            RequestSigner.sign(params);

            ServiceGenerator.create(ApiUser.class).
                    requestLoginCaptcha(DYHostAPI.passportHost, params)
                    .subscribe(new APISubscriber() {
                        @Override
                        public void onNext(Object result) {
                            // A null or tip-less result still signals completion through
                            // onCaptchaRequestDone.
                            handleCaptchaResult((LoginCaptchaBean) result);
                        }

                        public void handleCaptchaResult(LoginCaptchaBean result) {
                            // Handle result: just show message sent
                            if (result != null && !TextUtils.isEmpty(result.tips)) {
                                if (progress != null) {
                                    progress.onCaptchaTips(result.tips);
                                }
                            } else {
                                if (progress != null) {
                                    progress.onCaptchaRequestDone();
                                }
                            }
                        }

                        @Override
                        protected void handleError(int code, String msg, Throwable th) {
                            // Code 81 here starts a captcha-path geetest round, and its success
                            // calls requestCaptcha again with the validation values.
                            boolean hasGeetestTried =
                                    verifyGeeTest(code, msg, true);
                            if (!hasGeetestTried) {
                                // Error: handle captcha error display
                                if (progress != null) {
                                    progress.onCaptchaError(String.valueOf(code), msg);
                                }

                                // On any other error the countdown ends early: onFinish clears
                                // counting and tells the listener, then cancel stops further
                                // ticks, so the user can ask again at once.
                                if (countDownTimer != null) {
                                    countDownTimer.onFinish();
                                    countDownTimer.cancel();
                                }
                            }

                            // Finish
                            if (progress != null) {
                                // Runs in every error case, even while a geetest round is still
                                // open.
                                progress.onCaptchaRequestDone();
                            }
                        }
                    });
        }

        /**
         * True from startCountdown until onFinish or cancelCountdown; while true, sendCode does
         * nothing.
         */
        private boolean counting = false;

        /**
         * The countdown starts right after the request is sent, without waiting for its reply; an
         * error reply ends it early.
         */
        public void sendCode() {
            if (counting) {
                return;
            }

            requestCaptcha(null, null, null);
            startCountdown();
        }

        /**
         * Must follow a sendCode, because countDownTimer is null before the first one.
         */
        public void cancelCountdown() {
            countDownTimer.cancel();
            counting = false;
        }

        private void startCountdown() {
            counting = true;
            final int period = 1000;
            // 60,400 ms ticking every 1,000 ms, so the listener sees about 60 ticks counting down
            // from just over 60 seconds.
            final int duration = 60 * 1000 + 400;
            countDownTimer = new CountDownTimer(duration, period) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (progress != null) {
                        progress.onCaptchaTick(millisUntilFinished);
                    }
                }

                @Override
                public void onFinish() {
                    counting = false;
                    if (progress != null) {
                        progress.onCaptchaFinished();
                    }
                }
            };
            // onCaptchaStart fires after the timer starts and after the request has already been
            // sent.
            countDownTimer.start();

            if (progress != null) {
                progress.onCaptchaStart();
            }
        }
    }

    /**
     * Send phone captcha
     */
    public void sendCaptcha(String areaCode, String phone) {
        // The maker is reused, so a running countdown still blocks a new send, even for a
        // different number.
        if (captchaMaker == null) {
            captchaMaker = new CaptchaMaker(areaCode, phone);
        } else {
            captchaMaker.updatePhone(areaCode, phone);
        }

        captchaMaker.sendCode();
    }

    public boolean isCaptchaCounting() {
        // False before any captcha has been sent.
        return captchaMaker != null && captchaMaker.counting;
    }

    /**
     * Progress
     *
     */
    public interface DouyuLoginProgress extends IBaseLoginProgress {
        /**
         * Callbacks come from the login, geetest, dialog and captcha paths; fromCaptcha tells
         * which path a geetest round belongs to.
         */
        public void onCaptchaStart();

        public void onCaptchaTick(long left);

        public void onCaptchaFinished();

        public void onCaptchaRequestDone();

        public void onCaptchaTips(String tips);

        public void onCaptchaError(String code, String msg);

        public void onVerifyStart();

        public void onGeeTestCancelled(boolean fromCaptcha);

        public void onGeeTestFailed(boolean fromCaptcha);

        public void onGeeTestSucceeded(boolean fromCaptcha);

        public void onRemoteLoginCancelled();
    }

    /**
     * Public login bundle
     *
     */
    public static class DouyuLoginBundle {
        /**
         * Built only through the factory methods, which fill unused fields with empty strings so
         * that login's checks and request map get consistent values.
         */
        String nickname;
        String password;
        boolean phoneMode;

        boolean phoneModeFlag;

        String areaCode;
        String phoneNum;
        String phoneCaptcha;
        GeeTest3SecondValidateBean geeTestResult;
        public RegTranBean regTran;

        private DouyuLoginBundle() {
        }

        public static DouyuLoginBundle forNickname(
                String nickname, String password) {
            DouyuLoginBundle bundle = new DouyuLoginBundle();
            bundle.phoneMode = false;
            bundle.phoneModeFlag = false;
            bundle.nickname = nickname;
            // The bundle holds only DYMD5Utils.md5 of the password, never the typed text; the
            // phone-password mode does the same.
            bundle.password = DYMD5Utils.md5(password);
            bundle.areaCode = "";
            bundle.phoneNum = "";
            bundle.phoneCaptcha = "";
            bundle.geeTestResult = null;
            return bundle;
        }

        public static DouyuLoginBundle forPhoneCaptcha(String areaCode,
                                                       String phoneNum,
                                                       String phoneCaptcha) {
            DouyuLoginBundle bundle = new DouyuLoginBundle();
            bundle.phoneMode = true;
            bundle.phoneModeFlag = true;
            bundle.nickname = "";
            bundle.password = "";
            bundle.areaCode = areaCode;
            bundle.phoneNum = phoneNum;
            // The captcha is kept as typed, without hashing.
            bundle.phoneCaptcha = phoneCaptcha;
            bundle.geeTestResult = null;
            return bundle;
        }

        public static DouyuLoginBundle forPhonePassword(String areaCode,
                                                        String phoneNum,
                                                        String password) {
            DouyuLoginBundle bundle = new DouyuLoginBundle();
            bundle.phoneMode = true;
            bundle.phoneModeFlag = true;
            bundle.nickname = "";
            bundle.password = DYMD5Utils.md5(password);
            bundle.areaCode = areaCode;
            bundle.phoneNum = phoneNum;
            bundle.phoneCaptcha = "";
            bundle.geeTestResult = null;
            return bundle;
        }

        /**
         * Each getter yields "" when no geetest has passed, so the first login sends empty geetest
         * fields.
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
}
