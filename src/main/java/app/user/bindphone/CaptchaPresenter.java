/*
 * Runs the SMS-code step of the bind-phone flow against AccountApi's old-phone endpoints and
 * reports to a LoadingView. initFromBundle must run first because it sets bizId, which every
 * request sends along with the current token and ApiConfig.API_URL. sendCode starts a 60-second
 * countdown and requests a code. An error coded GEETEST_CODE opens a captcha dialog whose result
 * is re-sent through verifyGeeTest, while other failures unlock sending via resetState. verifyCode
 * checks the entered code and passes success to the flow's StepListener.
 */
package app.user.bindphone;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.evmeto.lib.geetest.bean.GeeTest3SecondValidateBean;
import com.evmeto.module.user.R;

import app.config.ApiConfig;
import app.config.ServiceFactory;
import app.geetest.GeetestVerifier;
import app.subscriber.SimpleSubscriber;
import app.util.ToastUtils;
import account.web.AccountWebHelper;
import mvp.RxPresenter;
import page.LoadingView;
import user.session.AccountApi;
import user.session.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptchaPresenter extends RxPresenter<LoadingView> {

    public String mobile;

    public String bizId;
    /**
     * Error code meaning the server wants a captcha; any other code is shown as a toast and
     * unlocks sending.
     */
    public static final int GEETEST_CODE = 0x51;

    public CountDownTimer countDownTimer;
    /**
     * Blocks repeated sendCode calls from countdown start until resetState clears it.
     */
    public boolean counting = false;

    public final static String GEETEST_KEY = "geetest";
    public AccountApi smsApi;

    /**
     * Undoes startCountdown: clears counting, shows the hint again, sets refreshing back to true
     * and stops the timer.
     */
    private void resetState(final Context context) {
        counting = false;
        showCaptchaHint(context);
        getView().setRefreshing(true);
        cancelCountdown();
    }

    private void startCountdown(final Context context) {
        counting = true;
        getView().setRefreshing(false);
        // Runs for 60,000 ms with a 1,000 ms tick. onTick shows whole seconds by integer division,
        // so 42,700 ms left shows 42.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onFinish() {
                resetState(context);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                getView().showToastText(context.getString(
                        R.string.m_user_change_mobile_resend,
                        (millisUntilFinished / 1000)));
            }
        };
        countDownTimer.start();
    }

    private AccountApi getSmsApi() {
        // Created lazily and reused for every later request.
        if (smsApi == null) {
            smsApi = ServiceFactory.createService(AccountApi.class);
        }
        return smsApi;
    }

    public void sendCode(final Context context) {
        if (counting) {
            return;
        }
        // The countdown starts before the request, so each failure path must call resetState, or
        // sending stays locked until the timer ends.
        startCountdown(context);
        SimpleSubscriber subscriber = createSubscriber(context);
        getSmsApi().sendOldPhoneSmsCode(ApiConfig.API_URL, UserManager.getInstance().getToken(), bizId).subscribe(subscriber);
        addSubscriber(subscriber);
    }

    public void showCaptchaHint(Context context) {
        boolean isForeign = UserManager.getInstance().getUserInfo().isForeignTel;
        // Foreign numbers use the foreign captcha check and others the mainland one; true selects
        // the text-message hint, false the voice hint.
        boolean show = isForeign ? AccountWebHelper.isForeignCaptcha(true) : AccountWebHelper
                .isMainlandCaptcha(true);
        if (show) {
            getView().showToastText(context.getString(R.string.m_user_get_msg_captcha));
        } else {
            getView().showToastText(context.getString(R.string.m_user_get_voice_captcha));
        }
    }

    public void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void initFromBundle(Context context, Bundle bundle) {
        mobile = bundle.getString("mobile");
        bizId = bundle.getString("biz_id");
        getView().showLoadingText(mobile);
        showCaptchaHint(context);
        // The loading view is hidden only when the user has no bound email.
        if (!UserManager.getInstance().getUserInfo().isBindEmail) {
            getView().hideLoading();
        }
    }

    public SimpleSubscriber createSubscriber(final Context context) {
        return new SimpleSubscriber<String>() {
            @Override
            public void onError(int error, String message, Throwable t) {
                if (error == GEETEST_CODE) {
                    try {
                        // The error message is expected to be JSON holding a "geetest" object. If
                        // parsing fails, the stack trace is printed and sending stays locked until
                        // the countdown ends.
                        JSONObject object = new JSONObject(message);
                        JSONObject geetestObject = object.getJSONObject(GEETEST_KEY);
                        showGeeTestDialog(context, geetestObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showShortToast(message);
                    resetState(context);
                }
            }

            @Override
            public void onNext(String s) {
            }
        };
    }

    public void verifyGeeTest(final Context context, GeeTest3SecondValidateBean bean) {
        SimpleSubscriber subscriber = createSubscriber(context);
        // Uses the same subscriber factory, so another GEETEST_CODE error opens a fresh dialog.
        getSmsApi().sendOldPhoneSms(ApiConfig.API_URL, UserManager.getInstance().getToken(), bizId, bean.getChallenge(),
                bean.getValidate(), bean.getSeccode()).subscribe(subscriber);
        addSubscriber(subscriber);
    }


    public void showGeeTestDialog(final Context context, String geeTestJson) {
        final GeetestVerifier verifier = new GeetestVerifier(context);
        verifier.setCallback(new GeetestVerifier.VerifyCallback() {
            @Override
            public void onValidated(GeeTest3SecondValidateBean data) {
                // The dialog is closed before the follow-up request is sent.
                verifier.finishTest();
                verifyGeeTest(context, data);
            }

            @Override
            public void onCancel() {
                resetState(context);
            }

            @Override
            public void onFinished(boolean isSuccess) {
                verifier.finishTest();
                resetState(context);
            }
        });
        verifier.startWithJson(geeTestJson);
    }

    /**
     * Reports cancel, not next, to the flow; a null listener is ignored.
     */
    public void runCallback(BindPhoneFlowPresenter.StepListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    public void verifyCode(final String code, final BindPhoneFlowPresenter.StepListener listener) {
        // An empty code only shows a toast; no request is made.
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showShortResToast(R.string.m_user_msg_verify_toast);
            return;
        }

        SimpleSubscriber subscriber = new SimpleSubscriber<String>() {

            @Override
            public void onNext(String s) {
                listener.next();
            }

            @Override
            public void onError(int error_code, String error_msg, Throwable t) {
                // Errors only show a toast; the countdown and the counting flag are left as they
                // are.
                ToastUtils.showShortToast(error_msg);
            }
        };
        getSmsApi().validateOldPhoneCode(ApiConfig.API_URL, UserManager.getInstance().getToken(), bizId, code).subscribe(subscriber);
        addSubscriber(subscriber);
    }

}
