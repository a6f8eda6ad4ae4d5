/*
 * Drives phone binding in two stages through SessionCallback. onSuccess encrypts the phone and
 * area code into binderBean and requests an SMS captcha, signing the shared parameters with
 * UrlSigner. The captcha callback either starts the resend countdown or handles errors. Those
 * errors cover a phone already bound, a customer-service prompt for code 20003, or a Geetest
 * challenge; after the challenge the validation result is kept in geeTestBean and the request is
 * retried. onError then submits the captcha to passportLogin (bindType 2) or unionLoginNew
 * (bindType 1) and hands the resulting SsoTokenBeans to the view. binderBean, geeTestBean,
 * verifier and countDownTimer are shared across these callbacks.
 */
package app.user.bindphone;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.geetest.bean.GeeTest3SecondValidateBean;
import com.evmeto.lib.utils.DYNetUtils;
import com.evmeto.module.base.provider.IModuleSettingsProvider;
import com.evmeto.module.user.R;
import com.evmeto.module.user.bean.NewLoginResult;
import com.evmeto.module.user.bean.SsoTokenBeans;
import com.evmeto.module.user.bean.ThirdSsoTokenBean;
import com.evmeto.module.user.binder.model.BinderBean;
import com.evmeto.module.user.binder.model.GeeTestBean;
import com.evmeto.module.user.binder.model.PhoneBindErrorBean;
import com.evmeto.module.user.binder.model.VerifyCheckBean;
import com.evmeto.sdk.net.bean.SdkNetParameterBean;

import api.LoginApi;
import api.SessionCallback;

import app.config.ApiConfig;
import app.config.ServerTime;
import app.config.ServiceFactory;
import app.dialog.AlertDialogs;
import app.geetest.GeetestVerifier;
import app.handler.CountUpController;
import app.logger.AppLog;
import theme.ThemeUtils;
import app.user.binder.PhoneBinderView;
import app.util.ToastUtils;

import mvp.BasePresenter;

import net.jalrenix.UrlSigner;

import network.rx.ApiSubscriber;
import network.url.UrlClient;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

import user.session.AccountApi;

public class PhoneBindPresenter extends BasePresenter<PhoneBinderView> implements SessionCallback, CountUpController {
    /**
     * 1 selects unionLoginNew and 2 selects passportLogin in onError; with any other value onError
     * sends nothing.
     */
    public int bindType = 0;
    public String bindSource = "";
    public BinderBean binderBean;
    public CountDownTimer countDownTimer;
    /**
     * Read from the bundle key key_intent_force_bind, default false, and exposed only through
     * isConnected.
     */
    public final boolean forceBind;
    /**
     * Null until a captcha request fails; once set, its parameters replace the default
     * gt_version=v3 entry in the next signed request.
     */
    public GeeTestBean geeTestBean;
    public GeetestVerifier verifier;

    public PhoneBindPresenter(int bindType, String bindSource, @NonNull Bundle bundle) {
        this.bindType = bindType;
        this.bindSource = bindSource;
        this.forceBind = bundle.getBoolean("key_intent_force_bind", false);
        this.binderBean = new BinderBean(this.bindType, this.bindSource);
    }

    /**
     * Returns a four-element array: the function name, the host without a trailing slash, the auth
     * value and a key-to-value map; createCaptchaRequest casts each slot back. Binder parameters
     * come first, then either the Geetest parameters or the single gt_version v3 entry. Entries
     * with a null value are left out of the map but are still part of what gets signed.
     */
    private Object[] buildCaptchaParams() {
        List<SdkNetParameterBean> paramsList = this.binderBean.getParamsList();
        paramsList.addAll(this.geeTestBean == null ? Collections.singletonList(new SdkNetParameterBean("gt_version", "v3")) : this.geeTestBean.getParamsList());
        AppLog.logError("phone_binder", paramsList.toString());
        String signedUrl = UrlSigner.signUrl("bindPhoneCaptcha" + "?", null, paramsList);
        String auth = "";
        try {
            // the auth value is whatever follows the last '=' of the signed url
            auth = signedUrl.subSequence(signedUrl.lastIndexOf("=") + 1, signedUrl.length()).toString();
        } catch (Exception e) {
            AppLog.logError("error", Log.getStackTraceString(e));
        }
        HashMap hashMap = new HashMap();
        for (SdkNetParameterBean bean : paramsList) {
            String value = bean.value;
            if (value != null) {
                hashMap.put(bean.key, value);
            }
        }
        AppLog.logError("phone_binder", "loginCaptcha url:" + ApiConfig.PASSPORT_OAUTH_URL + "bindPhoneCaptcha");
        String host = ApiConfig.PASSPORT_OAUTH_URL.trim();
        // Only one trailing slash is removed, e.g. "host/" becomes "host".
        if (host.endsWith("/")) {
            host = host.substring(0, ApiConfig.PASSPORT_OAUTH_URL.length() - 1);
        }
        return new Object[]{"bindPhoneCaptcha", host, auth, hashMap};
    }

    private Observable<String> createCaptchaRequest() {
        Object[] params = buildCaptchaParams();
        AppLog.logError("phone_binder", "请求验证码接口参数封装后，全部打印出来！！！");
        AppLog.logError("phone_binder", "p[0]+funcUrl" + ((String) params[0]));
        AppLog.logError("phone_binder", "p[1]host" + ((String) params[1]));
        AppLog.logError("phone_binder", "p[2]auth:" + ((String) params[2]));
        AppLog.logError("phone_binder", "p[3]params:" + params[3].toString());
        AppLog.logError("phone_binder", "请求验证码接口参数封装后，全部打印出来！！！");
        // The timestamp is the server clock, not the device clock, and is sent as a decimal string
        // along with the fixed value "rush".
        return ServiceFactory.createService(LoginApi.class).loginWithParams((String) params[0], (String) params[1], "rush", String.valueOf(ServerTime.getCurrentServerTime()), (String) params[2], (Map) params[3]);
    }

    /**
     * The timer is built once and reused; cancel then start makes each successful captcha request
     * restart the full 60400 ms window instead of running two timers. Both callbacks check
     * isViewAttached, because the timer can outlive the view.
     */
    private void restartCountdown() {
        if (this.countDownTimer == null) {
            this.countDownTimer = new CountDownTimer(60400L, 1000L) {
                @Override
                public void onFinish() {
                    if (PhoneBindPresenter.this.isViewAttached()) {
                        PhoneBindPresenter.this.getView().showError();
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    if (PhoneBindPresenter.this.isViewAttached()) {
                        PhoneBindPresenter.this.getView().setUserId(millisUntilFinished);
                    }
                }
            };
        }
        this.countDownTimer.cancel();
        this.countDownTimer.start();
    }

    private ApiSubscriber<String> createCaptchaCallback() {
        return new ApiSubscriber<String>() {
            // handleVerifyError runs first and returns true when the view is gone or the error was
            // fully handled. Otherwise the message is parsed as a VerifyCheckBean. Only code 81
            // with a parsed bean sets codeType, which defaults to "1" when code_type is empty.
            // Code 81 with type "1" starts a Geetest challenge; every other error is toasted and
            // the view is set back to loading true.
            @Override
            public void onError(int code, String message, String data) {
                AppLog.logError("phone_binder", "获取验证码接口请求失败，code=" + code + "_message:" + message + "_data(能用不？):" + data);
                if (!PhoneBindPresenter.this.handleVerifyError(code, message, data)) {
                    VerifyCheckBean verifyBean = PhoneBindPresenter.this.parseVerifyBean(message);
                    String codeType = null;
                    if (verifyBean != null && 81 == code) {
                        codeType = !TextUtils.isEmpty(verifyBean.code_type) ? verifyBean.code_type : "1";
                        String codeToken = verifyBean.code_token;
                    }
                    // Replaced on every unhandled error, even when verifyBean is null, so a later
                    // retry signs with fresh Geetest parameters.
                    PhoneBindPresenter.this.geeTestBean = new GeeTestBean();
                    PhoneBindPresenter.this.geeTestBean.geeBeans = verifyBean;
                    if (TextUtils.equals(codeType, "1")) {
                        if (PhoneBindPresenter.this.verifier == null) {
                            // One verifier is kept per presenter; its callback is replaced on each
                            // challenge, so only the latest handler is used.
                            PhoneBindPresenter.this.verifier = new GeetestVerifier(PhoneBindPresenter.this.getView().getActivity());
                        }
                        PhoneBindPresenter.this.verifier.setCallback(new GeetestVerifier.VerifyCallback() {
                            @Override
                            public void onFinished(boolean result) {
                                AppLog.logError("phone_binder", "极·验证失败：" + result);
                                if (PhoneBindPresenter.this.isViewAttached()) {
                                    PhoneBindPresenter.this.getView().hideLoading();
                                }
                            }

                            @Override
                            public void onCancel() {
                                AppLog.logError("phone_binder", "极·验证,被取消了");
                                if (PhoneBindPresenter.this.isViewAttached()) {
                                    PhoneBindPresenter.this.getView().hideLoading();
                                }
                            }

                            @Override
                            public void onValidated(GeeTest3SecondValidateBean validateBean) {
                                AppLog.logError("phone_binder", "极·验证成功：回传数据=" + validateBean + "当前缓存数据是否有效？geeTestBean:" + (PhoneBindPresenter.this.geeTestBean == null ? "null" : PhoneBindPresenter.this.geeTestBean.toString()));
                                PhoneBindPresenter.this.verifier.finishTest();
                                if (PhoneBindPresenter.this.geeTestBean != null) {
                                    PhoneBindPresenter.this.geeTestBean.setGeeTestBean(validateBean);
                                }
                                // After a successful challenge the captcha request is sent again
                                // with a new callback, so another code 81 can start a further
                                // challenge.
                                PhoneBindPresenter.this.createCaptchaRequest().subscribe(PhoneBindPresenter.this.createCaptchaCallback());
                            }
                        });
                        if (verifyBean != null && !TextUtils.isEmpty(verifyBean.code_data)) {
                            message = verifyBean.code_data;
                        }
                        // The verifier gets code_data when the server sent it, otherwise the raw
                        // error message.
                        PhoneBindPresenter.this.verifier.startWithJson(message);
                        return;
                    }
                    ToastUtils.showShortToast(message);
                    if (PhoneBindPresenter.this.isViewAttached()) {
                        PhoneBindPresenter.this.getView().setLoading(true);
                    }
                }
            }

            // A transport success can still carry a server error: a nonzero "error" field sends
            // the "data" string to onError as both message and data. A body that fails to parse,
            // or has no "error" field, lands in the catch and is only logged, so the view is left
            // as it was.
            @Override
            public void onNext(String response) {
                AppLog.logError("phone_binder", "获取手机验证码接口请求成功：s=" + response);
                try {
                    JSONObject json = JSON.parseObject(response);
                    int errorCode = json.getInteger("error").intValue();
                    if (errorCode != 0) {
                        String errorData = json.getString("data");
                        onError(errorCode, errorData, errorData);
                    } else if (PhoneBindPresenter.this.isViewAttached()) {
                        PhoneBindPresenter.this.getView().setLoading(false);
                        // The countdown starts only on a confirmed error of 0 while the view is
                        // attached.
                        PhoneBindPresenter.this.restartCountdown();
                    }
                } catch (Exception e) {
                    AppLog.logError("phone_binder", "获取手机验证码接口请求成功,butJson转型失败了");
                }
            }
        };
    }

    public int getBindType() {
        return this.bindType;
    }

    @Override
    public boolean isConnected() {
        return this.forceBind;
    }

    public boolean isThirdPartyBind() {
        return this.bindType == 1;
    }

    /**
     * Builds the request parameters from binderBean with the given loginType and captcha; the
     * captcha key is "phoneCaptcha" for bindType 2 and "captcha" for bindType 1. Both API results
     * are mapped to SsoTokenBeans, so one subscriber handles success for either path.
     */
    @Override
    public void onError(final String loginType, String captcha) {
        Observable observable;
        Map<String, String> map = null;
        if (this.bindType == 2) {
            map = this.binderBean.getParamMap(loginType, captcha, "phoneCaptcha");
            observable = ServiceFactory.createService(AccountApi.class).passportLogin(UrlSigner.buildEncodedInfo(), ApiConfig.PASSPORT_OAUTH_URL, map).map(new Func1<NewLoginResult, SsoTokenBeans>() {
                @Override
                public SsoTokenBeans call(NewLoginResult newLoginResult) {
                    return newLoginResult.toSsoTokenBeans();
                }
            });
        } else {
            if (this.bindType == 1) {
                map = this.binderBean.getParamMap(loginType, captcha, "captcha");
                observable = ServiceFactory.createService(AccountApi.class).unionLoginNew(UrlSigner.buildEncodedInfo(), ApiConfig.PASSPORT_OAUTH_URL, map).map(new Func1<ThirdSsoTokenBean, SsoTokenBeans>() {
                    @Override
                    public SsoTokenBeans call(ThirdSsoTokenBean thirdSsoTokenBean) {
                        return thirdSsoTokenBean.toSsoTokenBeans();
                    }
                });
            } else {
                observable = null;
            }
        }
        if (map != null) {
            AppLog.logError("phone_binder", "授权登录接口再请求+params：" + map.toString());
        }
        if (observable != null) {
            observable.subscribe(new ApiSubscriber<SsoTokenBeans>() {
                @Override
                public void onNext(SsoTokenBeans ssoTokenBeans) {
                    AppLog.logInfo("phone_binder", "第三方授权登录手机号绑定，接口返回成功");
                    if (PhoneBindPresenter.this.isViewAttached()) {
                        PhoneBindPresenter.this.getView().saveSsoToken(ssoTokenBeans);
                        PhoneBindPresenter.this.getView().hideLoading();
                    }
                }

                // Bound-phone codes 130027 and 180003 are handled first. Code 20003 only toasts
                // and leaves loading shown. Any other code hides loading, then loginType "3"
                // passes code and message to the view's onResult. Other login types get fixed
                // toasts for 31 and 130029, or the server message.
                @Override
                public void onError(int code, String message, String data) {
                    AppLog.logInfo("phone_binder", "第三方授权登录手机号绑定，接口返回失敗了！！！：code=" + code + "_message:" + message + "_data：" + data);
                    String errorData = PhoneBindPresenter.this.bindType == 2 ? NewLoginResult.coverOldJson(data) : data;
                    if (!PhoneBindPresenter.this.handleBindCodeError(code, message, errorData)) {
                        if (code == 20003) {
                            ToastUtils.showShortToast(message);
                        } else {
                            if (PhoneBindPresenter.this.isViewAttached()) {
                                PhoneBindPresenter.this.getView().hideLoading();
                            }
                            if (TextUtils.equals(loginType, "3")) {
                                if (PhoneBindPresenter.this.isViewAttached()) {
                                    PhoneBindPresenter.this.getView().onResult(code, message);
                                }
                            } else if (code == 31) {
                                ToastUtils.showShortToast("账号异常，登录失败");
                            } else if (code == 130029) {
                                ToastUtils.showShortToast("账号风险，登录失败");
                            } else {
                                ToastUtils.showShortToast(message);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * With no network nothing is encrypted or sent, and a resource toast is shown.
     */
    @Override
    public void onSuccess(String areaCode, String phone) {
        if (!DYNetUtils.isNetworkAvailable()) {
            ToastUtils.showShortResToast(R.string.network_disconnect);
            return;
        }
        this.binderBean.phoneNumber = UrlClient.getInstance().encryptData(getView().getActivity(), phone, 0, 0);
        this.binderBean.areaNunber = UrlClient.getInstance().encryptData(getView().getActivity(), areaCode, 0, 0);
        // Clearing the Geetest result makes a fresh request sign the default gt_version v3
        // parameter rather than a stale challenge answer.
        if (this.geeTestBean != null) {
            this.geeTestBean = null;
        }
        createCaptchaRequest().subscribe(createCaptchaCallback());
    }

    /**
     * The text passed in is parsed as a PhoneBindErrorBean. A parse failure, a null bean or a
     * missing field returns without showing anything. The phone number is coloured from index 3,
     * just after the three-character prefix of both templates.
     */
    private void showPhoneBoundError(String json, boolean thirdParty) {
        PhoneBindErrorBean phoneBindErrorBean;
        if (isViewAttached()) {
            try {
                phoneBindErrorBean = JSON.parseObject(json, PhoneBindErrorBean.class);
            } catch (Exception e) {
                phoneBindErrorBean = null;
                AppLog.logError("phone_binder", "获取验证码，失败错误回传，接收数据转型失败了？");
            }
            if (phoneBindErrorBean == null) {
                return;
            }
            if (thirdParty) {
                if (phoneBindErrorBean.phoneNumber == null || phoneBindErrorBean.thirdType == null) {
                    AppLog.logError("phone_binder", "验证码获取错误提示：有数据异常" + phoneBindErrorBean.toString());
                    return;
                }
                String format = String.format("手机号%s已绑定其他%s。如需继续绑定，请先登录原帐号解绑", new Object[]{phoneBindErrorBean.phoneNumber, phoneBindErrorBean.thirdType});
                // the third type starts after the 3 chars before the number and the 5 chars after it
                int length = phoneBindErrorBean.phoneNumber.length() + 8;
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(format);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(ThemeUtils.resolveThemeColor(getView().getActivity(), R.attr.ft_maincolor)), 3, phoneBindErrorBean.phoneNumber.length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(ThemeUtils.resolveThemeColor(getView().getActivity(), R.attr.ft_maincolor)), length, phoneBindErrorBean.thirdType.length() + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                getView().showMessage(spannableStringBuilder, true);
            } else if (phoneBindErrorBean.phoneNumber == null || phoneBindErrorBean.nickname == null) {
                AppLog.logError("phone_binder", "验证码获取错误提示：有数据异常" + phoneBindErrorBean.toString());
            } else {
                String format = String.format("手机号%s已绑定其他星河帐号%s", new Object[]{phoneBindErrorBean.phoneNumber, phoneBindErrorBean.nickname});
                // The nickname ends the account template, so its span starts at the message length
                // minus the nickname length, e.g. a 20-character message with a 4-character
                // nickname colours 16 to 20.
                int length = format.length() - phoneBindErrorBean.nickname.length();
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(format);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(ThemeUtils.resolveThemeColor(getView().getActivity(), R.attr.ft_maincolor)), 3, phoneBindErrorBean.phoneNumber.length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(ThemeUtils.resolveThemeColor(getView().getActivity(), R.attr.ft_maincolor)), length, format.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                getView().showMessage(spannableStringBuilder, false);
            }
        }
    }

    /**
     * Returns true only for 130027, which shows the account-bound message, and 180003, which shows
     * the third-party-bound message; in both cases the message text, not data, is parsed.
     */
    private boolean handleBindCodeError(int code, String message, String data) {
        if (code == 130027) {
            showPhoneBoundError(message, false);
            return true;
        } else if (code != 180003) {
            return false;
        } else {
            showPhoneBoundError(message, true);
            return true;
        }
    }

    /**
     * Returns null when the text is not valid JSON for VerifyCheckBean; callers must allow for
     * null.
     */
    private VerifyCheckBean parseVerifyBean(String json) {
        VerifyCheckBean verifyCheckBean = null;
        try {
            verifyCheckBean = JSON.parseObject(json, VerifyCheckBean.class);
        } catch (Exception e) {
            AppLog.logError("phone_binder", "获取验证码，失败错误回传，接收数据转型失败了？");
        }
        return verifyCheckBean;
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        // onFinish is called directly after super.detachView, so its isViewAttached check decides
        // whether showError still runs. Setting the timer to null makes the next restartCountdown
        // build a new timer.
        if (this.countDownTimer != null) {
            this.countDownTimer.onFinish();
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
    }

    private boolean handleVerifyError(int code, String message, String data) {
        // A detached view counts as handled, so the captcha callback does nothing further.
        if (!isViewAttached()) {
            return true;
        }
        if (handleBindCodeError(code, message, data)) {
            return true;
        }
        if (code != 20003) {
            return false;
        }
        // Code 20003 stops the loading state and offers customer service instead of showing a
        // toast.
        getView().hideLoading();
        showCustomerServiceDialog(getView().getActivity());
        return true;
    }

    private void showCustomerServiceDialog(Activity activity) {
        // The dialog is shown only for an activity that is neither finishing nor destroyed. A
        // touch outside cannot dismiss it. The positive button opens customer service only if the
        // router returns a settings provider.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            Dialog dialog = new AlertDialogs.CMDialogBuilder(getView().getActivity()).setMessage((CharSequence) "您输入的手机号存在使用异常，请联系客服处理").setNegativeButton("取消").setPositiveButton("联系客服", new AlertDialogs.CMDialogClickListener() {
                @Override
                public boolean onClick(View view) {
                    IModuleSettingsProvider iModuleSettingsProvider = DYRouter.getInstance().navigation(IModuleSettingsProvider.class);
                    if (iModuleSettingsProvider != null) {
                        iModuleSettingsProvider.openCustomerService(PhoneBindPresenter.this.getView().getActivity());
                    }
                    return false;
                }
            }).create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }
}
