/*
 * Verifies the current phone by sending a code to it and checking what the user enters, before a
 * new number can be bound. sendCode starts a 60-second countdown and requests the SMS. If the
 * server replies with error 81, the message is parsed as JSON and its "geetest" object starts a
 * GeeTest3 challenge. A passed challenge resends the request with the challenge, validate and
 * seccode values. Cancelling or failing the challenge, or any other error, ends the countdown. A
 * correct code calls the listener's onJump, and skipVerify hands off to onSkip for the fallback
 * path.
 */
package com.evmeto.module.user.info.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.evmeto.lib.geetest.GeeTest3Manager;
import com.evmeto.lib.geetest.bean.GeeTest3SecondValidateBean;
import app.util.ToastUtils;
import com.evmeto.module.base.mvp.MvpRxPresenter;
import com.evmeto.module.user.ApiUser;
import com.evmeto.module.user.R;
import com.evmeto.module.user.UserInfoManager;
import com.evmeto.module.user.info.view.IVerifyMobileView;
import com.evmeto.module.user.util.ProviderUtils;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyMobilePresenter extends MvpRxPresenter<IVerifyMobileView> {

    private CountDownTimer countDownTimer;

    private String mobile;
    private String bizId;
    private boolean isCounting = false;

    private ApiUser apiUser;

    /**
     * Key of the object inside the error message JSON that holds the challenge setup data.
     */
    private static final String GEETEST_JSON_KEY = "geetest";
    /**
     * Server error code that means a challenge is needed before the SMS can be sent.
     */
    private static final int GEETEST_ERROR_CODE = 81;

    private ApiUser getApiUser() {
        if (apiUser == null) {
            apiUser = ServiceGenerator.create(ApiUser.class);
        }
        return apiUser;
    }

    /**
     * Shows the mobile and the captcha hint. The countdown display is shown only for users without
     * a bound email.
     */
    public void initFromBundle(Context context, Bundle bundle) {
        mobile = bundle.getString("mobile");
        bizId = bundle.getString("biz_id");
        getView().showVerifyError(mobile);
        showCaptchaHint(context);
        if (!UserInfoManager.getInstance().getUserInfo().isBindEmail) {
            getView().showCountdown();
        }
    }

    /**
     * Serves both sendCode and submitGeetestValidate, so an error 81 on the retry starts a new
     * challenge the same way.
     */
    APISubscriber<String> createSubscriber(final Context context) {
        APISubscriber<String> subscriber = new APISubscriber<String>() {
            @Override
            public void onNext(String s) {
                handleSpecialCode(s);
            }

            @Override
            protected void handleError(int code, String msg, Throwable e) {
                // The countdown is not reset on this branch, so it keeps running while the
                // challenge is on screen and resends stay blocked.
                if (code == GEETEST_ERROR_CODE) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg).getJSONObject(GEETEST_JSON_KEY);
                        startGeetest(context, jsonObject.toString());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    ToastUtils.showToast(msg);
                    onCountDownFinish(context);
                }
            }

            public void handleSpecialCode(String s) {
            }
        };
        return subscriber;
    }


    /**
     * Returns at once while a countdown is running. Otherwise the countdown starts before the
     * request, so taps during the call are ignored.
     */
    public void sendCode(final Context context) {
        if (isCounting) {
            return;
        }
        startCountDown(context);
        APISubscriber<String> subscriber = createSubscriber(context);
        getApiUser()
                .sendOldPhoneSms(DYHostAPI.videoApiHost, UserInfoManager.getInstance().getToken(), bizId)
                .subscribe(subscriber);
        addSubscription(subscriber);
    }

    /**
     * Called only from a successful challenge, and sends the three validation values in place of a
     * plain SMS request.
     */
    void submitGeetestValidate(final Context context, GeeTest3SecondValidateBean secondValidateBean) {
        APISubscriber<String> subscriber = createSubscriber(context);
        getApiUser()
                .sendOldPhoneSmsWithGeetest(DYHostAPI.videoApiHost, UserInfoManager.getInstance().getToken(),
                        bizId, secondValidateBean.getChallenge(), secondValidateBean.getValidate(), secondValidateBean.getSeccode()
                )
                .subscribe(subscriber);
        addSubscription(subscriber);
    }

    /**
     * Each call creates a new manager for the given setup JSON. Cancel and failure both end the
     * countdown, and success closes the dialog before resubmitting.
     */
    void startGeetest(final Context context, String registerJsonString) {
        final GeeTest3Manager geeTest3Manager = new GeeTest3Manager(context);
        geeTest3Manager.setDelegate(new GeeTest3Manager.GeeTest3Delegate() {
            @Override
            public void onCancel() {
                onCountDownFinish(context);
            }

            @Override
            public void onFailure(boolean isShow) {
                geeTest3Manager.dismiss();
                onCountDownFinish(context);
            }

            @Override
            public void onSuccess(GeeTest3SecondValidateBean geeTest3SecondValidateBean) {
                geeTest3Manager.dismiss();
                submitGeetestValidate(context, geeTest3SecondValidateBean);
            }
        });
        geeTest3Manager.start(registerJsonString);
    }

    /**
     * Ticks every second for 60 s, turning off the next button and showing the remaining whole
     * seconds, for example 59 after the first tick.
     */
    private void startCountDown(final Context context) {
        isCounting = true;
        getView().setNextEnabled(false);
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getView().showMobileNumber(context.getString(R.string.m_user_change_mobile_resend, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                onCountDownFinish(context);
            }
        };
        countDownTimer.start();
    }

    /**
     * Cancels the timer as well, so an error or a cancelled challenge stops the ticks and restores
     * the hint and the next button.
     */
    private void onCountDownFinish(final Context context) {
        isCounting = false;
        showCaptchaHint(context);
        getView().setNextEnabled(true);
        cancelCountDown();
    }


    /**
     * A null listener is ignored, and no request is made.
     */
    public void skipVerify(ChangeMobileActPresenter.JumpToBindMobile listener) {
        if (listener != null) {
            listener.onSkip();
        }
    }


    /**
     * An empty code is rejected locally with a toast. A server error only toasts, and onJump runs
     * only after a successful response.
     */
    public void verifyMobile(final String verificationCode, final ChangeMobileActPresenter.JumpToBindMobile listener) {
        if (TextUtils.isEmpty(verificationCode)) {
            ToastUtils.showToastRes(R.string.m_user_msg_verify_toast);
            return;
        }
        APISubscriber<String> subscriber = new APISubscriber<String>() {
            @Override
            public void onNext(String s) {
                handleSpecialCode(s);
            }

            public void handleSpecialCode(String s) {
                listener.onJump();
            }

            @Override
            protected void handleError(int code, String msg, Throwable e) {
                ToastUtils.showToast(msg);
            }
        };
        getApiUser()
                .validateOldPhoneCode(DYHostAPI.videoApiHost, UserInfoManager.getInstance().getToken(), bizId, verificationCode)
                .subscribe(subscriber);
        addSubscription(subscriber);
    }

    /**
     * Checks for a null timer, so it can be called before any code was sent.
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Chooses between the message and voice captcha hint strings, using the foreign-number flag
     * and the matching ProviderUtils setting.
     */
    void showCaptchaHint(Context context) {
        boolean isVoice;
        if (UserInfoManager.getInstance().getUserInfo().isForeignTel) {
            isVoice = ProviderUtils.isForeignCaptchaRequired(true);
        } else {
            isVoice = ProviderUtils.isMainlandCaptchaRequired(true);
        }
        if (isVoice) {
            getView().showMobileNumber(context.getString(R.string.m_user_get_msg_captcha));
        } else {
            getView().showMobileNumber(context.getString(R.string.m_user_get_voice_captcha));
        }
    }
}
