/*
 * Runs an email-code verification step. init stores the biz id from the bundle and shows the
 * current user's email. sendEmailCode starts a 60-second countdown and asks the account API to
 * email a code. verifyCode submits the typed code and calls the step listener's next on success.
 * The counting flag is shared by the countdown and sendEmailCode, so repeat sends are ignored
 * until the timer finishes or the send fails. Both requests send the bizId set by init.
 */
package app.user.bindphone;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.evmeto.module.user.R;

import app.config.ApiConfig;
import app.config.ServiceFactory;
import app.util.ToastUtils;

import mvp.RxPresenter;

import network.rx.SimpleSubscriber;

import page.LoadingView;

import user.session.AccountApi;
import user.session.UserManager;

public class EmailVerifyPresenter extends RxPresenter<LoadingView> {
    public String bizId;
    public CountDownTimer countDownTimer;
    public boolean counting = false;
    /**
     * Created on first use by getUserApi and reused for every later request from this presenter.
     */
    public AccountApi userApi;

    private AccountApi getUserApi() {
        if (this.userApi == null) {
            this.userApi = ServiceFactory.createService(AccountApi.class);
        }
        return this.userApi;
    }

    public void init(Context context, Bundle bundle) {
        this.bizId = bundle.getString("biz_id");
        getView().showLoadingText(UserManager.getInstance().getUserInfo().email);
    }

    public void cancelCountdown() {
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
    }

    public void sendEmailCode(final Context context) {
        // While a countdown is running, taps are ignored, so at most one code request goes out per
        // 60-second window.
        if (!this.counting) {
            // The countdown starts before the request is sent, so an error from the request can
            // cancel the timer and re-enable sending.
            startCountdown(context);
            SimpleSubscriber resendCallback = createResendCallback(context);
            getUserApi().sendEmail(ApiConfig.API_URL, UserManager.getInstance().getToken(), this.bizId).subscribe(resendCallback);
            // Registered with the presenter so the base class can manage this request along with
            // its other subscriptions.
            addSubscriber(resendCallback);
        }
    }

    public void verifyCode(String code, final BindPhoneFlowPresenter.StepListener nextStepListener) {
        // An empty or null code is rejected locally with a toast, and no request is made.
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showShortResToast(R.string.m_user_msg_verify_toast);
            return;
        }
        SimpleSubscriber simpleSubscriber = new SimpleSubscriber<String>() {
            @Override
            public void onNext(String result) {
                nextStepListener.next();
            }

            @Override
            public void onError(int errorCode, String message, Throwable throwable) {
                ToastUtils.showShortToast(message);
            }
        };
        getUserApi().validateEmailCode(ApiConfig.API_URL, UserManager.getInstance().getToken(), this.bizId, code).subscribe(simpleSubscriber);
        addSubscriber(simpleSubscriber);
    }

    private void startCountdown(final Context context) {
        this.counting = true;
        getView().setRefreshing(false);
        // Runs for 60000 ms, ticking every 1000 ms; each tick shows whole seconds left, e.g. 42700
        // ms left shows 42.
        this.countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                EmailVerifyPresenter.this.getView().showToastText(context.getString(R.string.m_user_change_mobile_resend, new Object[]{Long.valueOf(millisUntilFinished / 1000)}));
            }

            @Override
            public void onFinish() {
                EmailVerifyPresenter.this.showEmailMethod(context);
            }
        };
        this.countDownTimer.start();
    }

    private void showEmailMethod(Context context) {
        // Clearing counting here is what lets sendEmailCode send again, whether the timer ran out
        // or the send failed.
        this.counting = false;
        getView().showToastText(context.getString(R.string.m_user_verify_method_email));
        getView().setRefreshing(true);
    }

    public SimpleSubscriber createResendCallback(final Context context) {
        return new SimpleSubscriber<String>() {
            @Override
            public void onNext(String result) {
            }

            @Override
            public void onError(int errorCode, String message, Throwable throwable) {
                ToastUtils.showShortToast(message);
                // On a failed send the countdown is stopped early and the view is reset at once,
                // so the user can retry without waiting 60 seconds.
                EmailVerifyPresenter.this.cancelCountdown();
                EmailVerifyPresenter.this.showEmailMethod(context);
            }
        };
    }
}
