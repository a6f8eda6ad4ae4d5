/*
 * Runs a third-party login. It checks that the chosen app is installed, asks the UMShareAPI SDK
 * for that platform's credentials, and turns them into a signed account login request. startLogin
 * sets loginInProgress and currentParty, and the AuthListener callbacks clear the flag and report
 * to the LoginCallback. On usable credentials the request goes through AccountApi.unionLoginNew
 * and LoginResultSubscriber handles the result. Some login error codes hand off to a phone-binding
 * screen, whose outcome comes back through onActivityResult and is fed into the same subscriber,
 * so the hosting Activity must forward its onActivityResult here.
 */
package com.evmeto.module.user.login.controller;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.evmeto.lib.elsatix.log.StepLog;
import com.evmeto.lib.utils.DYDeviceUtils;
import com.evmeto.module.user.bean.RegTranBean;
import com.evmeto.module.user.bean.SsoTokenBeans;
import com.evmeto.module.user.bean.ThirdSsoTokenBean;
import com.evmeto.module.user.bean.UserBean;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import app.login.BaseLoginPresenter;
import app.logger.AppLog;
import app.config.ApiConfig;
import app.config.ServiceFactory;
import app.util2.AppConfig;
import net.jalrenix.UrlSigner;
import account.web.RequestSigner;
import phonebind.PhoneBindHelper;
import shareutil.ShareUtils;
import user.session.AccountApi;
import user.session.UserCache;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Func1;

/**
 * The overrides at the end of this class receive the results of the BaseLoginPresenter flow and
 * pass each one to listener when it is set.
 */
public class ThirdLoginProcessor extends BaseLoginPresenter {


    /**
     * 登录失败原因
     */
    public class LoginFailReason {
        /**
         * 没有相关授权信息
         */
        public static final int FAIL_INVALID_CREDENTIALS = 1;
        /**
         * 第三方返回了错误
         */
        public static final int FAIL_ERROR = 2;
        /**
         * 用户主动取消授权
         */
        public static final int FAIL_CANCELLED = 3;
    }

    /**
     * 第三方登录过程中的回调
     */
    public interface LoginCallback extends LoginListener {
        /**
         * 第三方登录授权成功
         */
        void onAuthorized(ThirdParty party);

        /**
         * 第三方登录授权失败
         */
        void onAuthFailed(ThirdParty party, int reason);
    }


    /**
     * Maps each supported platform to its SDK media, a tracking name and the code that is sent as
     * "provider" and saved in UserCache.
     */
    public enum ThirdParty {
        QQ("QQ", SHARE_MEDIA.QQ, "qq", "1"),
        WEIXIN("微信", SHARE_MEDIA.WEIXIN, "weixin", "3"),
        WEIBO("微博", SHARE_MEDIA.SINA, "sinawb", "4");

        public SHARE_MEDIA mShareMedia;
        public String mDotName;
        public String mPhpCode;
        public String mUIName;

        ThirdParty(String UIName, SHARE_MEDIA media, String dotName, String phpCode) {
            this.mShareMedia = media;
            mDotName = dotName;
            mPhpCode = phpCode;
            mUIName = UIName;
        }

        public String getDotName() {
            return mDotName;
        }

        public String getPhpCode() {
            return mPhpCode;
        }

        public String getUIName() {
            return mUIName;
        }
    }


    public UMShareAPI shareApi;
    public Activity activity;

    public LoginCallback listener;

    /**
     * Set in startLogin and never cleared, so after a login ends it still holds the last party
     * tried.
     */
    @Nullable
    public ThirdParty currentParty;

    /**
     * Optional extra context: when it is non-null its fields are added to the login request,
     * otherwise those keys are left out.
     */
    public RegTranBean regTranBean;

    /**
     * 登录操作是否正在进行中
     */
    public boolean loginInProgress;

    public ThirdLoginProcessor(Activity activity, LoginCallback listener) {
        this.activity = activity;
        shareApi = UMShareAPI.get(activity);
        this.listener = listener;
    }

    public boolean isLoginInProgress() {
        return loginInProgress;
    }

    @Nullable
    public ThirdParty getCurrentParty() {
        return currentParty;
    }

    /**
     * Any share media other than the three handled here counts as not installed.
     */
    private boolean isAppInstalled(ThirdParty thirdParty) {
        switch (thirdParty.mShareMedia) {
            case WEIXIN:
                return ShareUtils.isWeixinInstalled(activity);
            case QQ:
                return ShareUtils.isQqInstalled(activity);
            case SINA:
                return ShareUtils.isSinaInstalled(activity);
            default:
                return false;
        }
    }


    /**
     * 开始第三方登录
     */
    public void startLogin(ThirdParty thirdParty) {
        // A missing app returns without any listener callback, so onLoginStart and onAuthFailed
        // never fire in this case.
        if (!isAppInstalled(thirdParty)) {
            AppLog.logError("xiaoming-", "[登录]没有安装对应的app");
            return;
        }
        // Blocks a second authorization while one is pending; only the AuthListener callbacks
        // reset this flag.
        if (loginInProgress) {
            AppLog.logError("xiaoming-", "[登录]已经在进行第三方登录");
            return;
        }
        if (listener != null) {
            listener.onLoginStart();
        }
        // The flag and party are set before the SDK call, so any callback that clears the flag
        // runs after it was set.
        loginInProgress = true;
        currentParty = thirdParty;
        shareApi.getPlatformInfo(activity, thirdParty.mShareMedia, new AuthListener(thirdParty));

    }


    /**
     * Receives the SDK result for one party; each of onComplete, onError and onCancel clears
     * loginInProgress first.
     */
    public class AuthListener implements UMAuthListener {
        public ThirdParty party;

        public AuthListener(ThirdParty party) {
            this.party = party;
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            //no-op
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Cleared before the activity check, so a new login can start even when this result is
            // dropped.
            loginInProgress = false;

            // If the activity is gone or finishing, the result is discarded with no listener
            // callback.
            if (activity != null && !activity.isFinishing()) {

                String openId = "";
                String token = "";
                String unionId = "";
                String expires_in = "";
                String refreshToken = "";

                // Each platform stores its fields under different keys; a field the platform does
                // not set stays "", for example openId and refreshToken for QQ.
                switch (party) {
                    case WEIXIN:
                        token = data.get("access_token");
                        unionId = data.get("unionid");
                        openId = data.get("openid");
                        refreshToken = data.get("refreshToken");
                        expires_in = data.get("expires_in");
                        break;
                    case QQ:
                        token = data.get("access_token");
                        // For QQ the union_id is the configured app ID rather than a value
                        // returned by the SDK.
                        unionId = AppConfig.QQ_APP_ID;
                        expires_in = data.get("expires_in");
                        break;
                    case WEIBO:
                        // Uses access_key when present and non-empty, otherwise access_token.
                        token = data.get("access_key");
                        if (TextUtils.isEmpty(token)) {
                            token = data.get("access_token");
                        }
                        unionId = data.get("uid");
                        refreshToken = data.get("refreshToken");
                        expires_in = data.get("expires_in");
                        break;
                }
                // Both a token and a union id are required; if either is null or empty, the login
                // stops with FAIL_INVALID_CREDENTIALS.
                if (!TextUtils.isEmpty(unionId) && !TextUtils.isEmpty(token)) {
                    if (listener != null) {
                        listener.onAuthorized(party);
                    }
                    UserCache mCache = new UserCache();
                    // The provider code is saved before the request is sent, so it is stored even
                    // if the server login later fails.
                    mCache.putString("key_login_share_media", party.getPhpCode());

                    Map<String, String> params = new HashMap<>();
                    params.put("access_token", token);
                    params.put("provider", party.mPhpCode);
                    params.put("union_id", unionId);
                    params.put("biz_type", ApiConfig.APP_ID);
                    params.put("openid", openId);
                    params.put("refresh_token", refreshToken);
                    params.put("expiration", expires_in);
                    params.put("type", "1");

                    //这里将聚合登录的所有参数整合
                    if (regTranBean != null) {
                        params.put("room_id", regTranBean.roomId);
                        params.put("cate_id", regTranBean.cateId);
                        params.put("tag_id", regTranBean.tagId);
                        params.put("child_id", regTranBean.childId);
                        params.put("vid", regTranBean.vid);
                        params.put("lon", regTranBean.lon);
                        params.put("lat", regTranBean.lat);
                        params.put("imei", regTranBean.imei);
                        params.put("fac", regTranBean.fac);
                    }

                    params.put("device_model", DYDeviceUtils.getDashedModel());
                    params.put("device_name", DYDeviceUtils.getDashedModel());


                    //强制用户绑定
                    params.put("forceBind", "true");
                    // Signing comes after the last put, so every parameter is present when the
                    // request is signed.
                    RequestSigner.sign(params);

                    // The response is converted to SsoTokenBeans so the same LoginResultSubscriber
                    // handles both this path and a token returned from phone binding.
                    ServiceFactory.createService(AccountApi.class).unionLoginNew(UrlSigner.buildEncodedInfo(), ApiConfig.PASSPORT_URL, params)
                            .map(new Func1<ThirdSsoTokenBean, SsoTokenBeans>() {
                                @Override
                                public SsoTokenBeans call(ThirdSsoTokenBean thirdSsoTokenBean) {
                                    return thirdSsoTokenBean.toSsoTokenBeans();
                                }
                            })
                            .subscribe(new LoginResultSubscriber());
                } else {
                    if (listener != null) {
                        listener.onAuthFailed(party, LoginFailReason.FAIL_INVALID_CREDENTIALS);
                    }
                }

            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // An SDK error is reported as FAIL_ERROR.
            loginInProgress = false;
            if (listener != null) {
                //2:授权失败
                listener.onAuthFailed(party, LoginFailReason.FAIL_ERROR);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            // A user cancel is reported as FAIL_CANCELLED.
            loginInProgress = false;
            if (listener != null) {
                //3:授权取消
                listener.onAuthFailed(party, LoginFailReason.FAIL_CANCELLED);
            }
        }
    }

    /**
     * 请在Activity的onActivityResult中调用
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only phone-binding results are handled here; every request code is still passed to
        // shareApi below.
        if (requestCode == PhoneBindHelper.REQUEST_CODE_LOGIN_BIND) {
            StepLog.log("3rdLogin", "phone_binder.onActivityResult, requestCode: " + requestCode + ", resultCode: "
                    + resultCode + ", data: " + ((data == null) ? "null" : data.toString()));
            // The binding screen reports 10099 with a token, 10100 with an error code and message,
            // or 10101 for cancel.
            if (resultCode == 10099) {
                AppLog.logError("phone_binder", "绑定登录成功了");
                if (data != null) {
                    SsoTokenBeans token = null;
                    try {
                        // If the cast fails it is logged and token stays null, so no result is
                        // delivered.
                        token = (SsoTokenBeans) data.getSerializableExtra("key_login_token");
                    } catch (ClassCastException c) {
                        AppLog.logError("3rdLogin", "token传递时转型失败了？");
                    }

                    if (token != null) {
                        // The token is pushed straight into a new subscriber, the same handling a
                        // network login result gets.
                        new LoginResultSubscriber().onNext(token);
                    }
                }
            } else if (resultCode == 10100) {
                AppLog.logError("phone_binder", "绑定登录失败了");
                // The code defaults to 0 when the extra is absent, and 0 produces no failure
                // callback.
                int errorCode = data.getIntExtra("key_error_code", 0);
                String msg = data.getStringExtra("key_error_msg");
                if (errorCode != 0) {
                    new LoginResultSubscriber().onFailure(errorCode, msg, msg);
                }
            } else if (resultCode == 10101) {
                AppLog.logError("phone_binder", "绑定登录取消了");
                if (listener != null) {
                    listener.onBindCancelled();
                }
            }
        }
        // Forwarded for every request code so the SDK can finish its own authorization callbacks.
        if (shareApi != null) {
            shareApi.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onLoginSuccess() {
        if (listener != null) {
            listener.onLoginSucceeded();
        }
    }

    @Override
    public void onUserInfo(UserBean bean) {
        if (listener != null) {
            listener.onUserInfo(bean);
        }
    }

    @Override
    public void onLoginErrorWithData(int errorCode, String msg, @Nullable String jsonData) {
        // Codes 130026 and 131011 both open phone binding with the server JSON and differ only in
        // the boolean flag; neither calls the listener here, because the outcome arrives later
        // through onActivityResult.
        if (errorCode == 130026) {
            PhoneBindHelper.startBindPhone(activity, jsonData, false);
            return;
        } else if (errorCode == 131011) {
            PhoneBindHelper.startBindPhone(activity, jsonData, true);
            return;
        }
        // Codes 31 and 130029 replace the server message with fixed text; all other codes pass msg
        // through unchanged.
        if (errorCode == 31) {
            msg = "账号异常，登录失败";
        } else if (errorCode == 130029) {
            msg = "账号风险，登录失败";
        }
        if (listener != null) {
            listener.onLoginFailed(errorCode, msg);
        }
    }

    /**
     * Errors without data go to onRequestError, not onLoginFailed, so the listener can tell the
     * two kinds apart.
     */
    @Override
    public void onLoginError(int errorCode, String msg) {
        if (listener != null) {
            listener.onRequestError(errorCode, msg);
        }
    }
}
