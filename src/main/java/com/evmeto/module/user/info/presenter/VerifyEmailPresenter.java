/*
 * Verifies the account through an emailed code during the phone change. It reuses the
 * mobile-verification view contract. sendEmailCode starts a 60-second countdown that turns off the
 * next button and blocks resends, then asks the server to email a code for bizId. A failed send
 * ends the countdown early. verifyEmailCode checks the entered code and calls the caller's jump
 * callback only on success.
 */
package com.evmeto.module.user.info.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;

import app.util.ToastUtils;
import com.evmeto.module.base.mvp.MvpRxPresenter;
import com.evmeto.module.user.ApiUser;
import com.evmeto.module.user.R;
import com.evmeto.module.user.UserInfoManager;
import com.evmeto.module.user.info.view.IVerifyMobileView;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;

public class VerifyEmailPresenter extends MvpRxPresenter<IVerifyMobileView> {

    private ApiUser apiUser;
    private CountDownTimer countDownTimer;

    private String bizId;
    /**
     * Set by startCountDown and cleared by onCountDownFinish. While true, sendEmailCode does
     * nothing.
     */
    private boolean isCounting = false;


    private ApiUser getApiUser() {
        if (apiUser == null) {
            apiUser = ServiceGenerator.create(ApiUser.class);
        }
        return apiUser;
    }


    /**
     * Reads the bizId used by both requests and shows the user's stored email address through
     * showVerifyError.
     */
    public void initFromBundle(Context context, Bundle bundle) {
        bizId = bundle.getString("biz_id");
        getView().showVerifyError(UserInfoManager.getInstance().getUserInfo().email);
    }

    /**
     * Used for the send request, where success needs no action. Any error is shown as a toast and
     * resets the countdown so a new send is allowed.
     */
    APISubscriber<String> createSubscriber(final Context context) {
        APISubscriber<String> subscriber = new APISubscriber<String>() {
            @Override
            public void onNext(String s) {
                handleSpecialCode(s);
            }


            @Override
            protected void handleError(int code, String msg, Throwable e) {
                ToastUtils.showToast(msg);
                onCountDownFinish(context);
            }

            public void handleSpecialCode(String s) {
            }
        };
        return subscriber;
    }


    /**
     * The countdown begins before the request, so repeated taps during the call are dropped by the
     * isCounting check.
     */
    public void sendEmailCode(final Context context) {
        if (isCounting) {
            return;
        }
        startCountDown(context);
        APISubscriber<String> subscriber = createSubscriber(context);
        getApiUser()
                .sendPhoneEmail(DYHostAPI.videoApiHost, UserInfoManager.getInstance().getToken(), bizId)
                .subscribe(subscriber);
        addSubscription(subscriber);
    }

    /**
     * Disables the next button and shows remaining seconds once per second, for example 30000 ms
     * left displays 30.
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
     * Restores the email-method label and re-enables the next button. It is called both when the
     * timer ends and when the send fails.
     */
    private void onCountDownFinish( Context context) {
        isCounting = false;
        getView().showMobileNumber(context.getString(R.string.m_user_verify_method_email));
        getView().setNextEnabled(true);
    }


    /**
     * An empty code is rejected with a toast before any request. A server error only toasts, so
     * the user stays on this step.
     */
    public void verifyEmailCode(final String verificationCode, final ChangeMobileActPresenter.JumpToBindMobile jumpListener) {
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
                jumpListener.onJump();
            }

            @Override
            protected void handleError(int code, String msg, Throwable e) {
                ToastUtils.showToast(msg);
            }
        };
        getApiUser()
                .validateEmailCode(DYHostAPI.videoApiHost, UserInfoManager.getInstance().getToken(), bizId, verificationCode)
                .subscribe(subscriber);
        addSubscription(subscriber);
    }

    /**
     * Safe to call before any send, since it checks for a timer first.
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
