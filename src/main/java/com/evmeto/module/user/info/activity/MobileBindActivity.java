/*
 * Lets a signed-in user bind a phone number in two steps: request a code, then submit it.
 * getGeeStatus checks the number, asks the server for GeeTest parameters and starts a 60-second
 * countdown at once. The returned JSON opens the GeeTest dialog, whose validated result feeds
 * requestSmsCode. A CAPTCHA_REQUIRED_CODE error there can re-send the request with the check
 * skipped once the user confirms. bindMobile then posts the typed code and, on success, saves a
 * masked number, broadcasts a user-info refresh and finishes with RESULT_OK; every request's
 * Subscription goes into a shared list that onDestroy unsubscribes.
 */
package com.evmeto.module.user.info.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.geetest.bean.GeeTest3SecondValidateBean;
import com.evmeto.lib.utils.DYNetUtils;
import com.evmeto.module.base.SoraActivity;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.user.R;
import com.evmeto.module.user.R2;
import com.evmeto.module.user.country.CountryChooseActivity;

import user.session.AccountApi;
import user.session.UserManager;

import app.util.ActivityStackHelper;
import app.util.PhoneUtils;
import app.util.ToastUtils;

import app.config.ApiConfig;
import app.config.ServiceFactory;

import app.geetest.GeetestVerifier;

import account.web.AccountWebHelper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.rx.SimpleSubscriber;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class MobileBindActivity extends SoraActivity {


    /**
     * Intent extra key that readIntentExtras reads into fromType; when it is absent the value
     * defaults to 0.
     */
    public static final String EXTRA_FROM_TYPE = "KEY_FROM_TYPE";
    /**
     * Area code used until a country is chosen. buildTraceName checks the number's format only
     * while areaCode equals it, and it also selects the mainland branch in updateGetCodeText and
     * startCountdown.
     */
    public static final String DEFAULT_AREA_CODE = "86";

    /**
     * Set once in onCreate from the launching intent; this class only stores it.
     */
    public int fromType;
    public String fromActivityName;

    @BindView(R2.id.tip_text)
    public TextView mTvTip;
    @BindView(R2.id.mobile_txt)
    public EditText mobile_txt;

    @BindView(R2.id.country_txt)
    public TextView country_txt;


    @BindView(R2.id.mobile_area_code_txt)
    public TextView mobile_area_code_txt;


    @BindView(R2.id.verification_code_txt)
    public EditText verification_code_txt;

    @BindView(R2.id.resend_btn)
    public LinearLayout resend_btn;

    @BindView(R2.id.voice_txt)
    public TextView voice_txt;
    @BindView(R2.id.tv_bind_hint)
    public TextView tvBindHint;
    @BindView(R2.id.tv_get_code)
    public TextView tvGetCode;

    /**
     * Server error code that makes requestSmsCode show a confirm prompt instead of a toast;
     * confirming re-sends the request with ignoreGeetest set to "1".
     */
    public static final int CAPTCHA_REQUIRED_CODE = 130018;
    public static final String EXTRA_OPEN_BACK = "KEY_OPEN_BACK";
    public static final int ERROR_CODE_501 = 501;

    /**
     * Request code for the country picker; onActivityResult acts only on results that carry it
     * together with RESULT_OK.
     */
    public final int REQUEST_CODE_COUNTRY = 273;

    /**
     * Null until the first request. Each request method creates it lazily and appends its
     * Subscription, and unsubscribeAll walks it on destroy.
     */
    public List<Subscription> subscriptions = null;

    /**
     * Country dialing code without a leading plus; it is sent as "00" + areaCode and shown as "+"
     * + areaCode.
     */
    public String areaCode = DEFAULT_AREA_CODE;
    /**
     * Refreshed from the input field on every buildTraceName call, so requestSmsCode and
     * reportMaskedMobile use the number that was checked last.
     */
    public String mobileNumber;
    /**
     * True while a bind request is in flight. bindMobile returns early while it is set, and it is
     * cleared on error or in finishWithUserUpdate.
     */
    public boolean submitting;
    /**
     * Set when a validated GeeTest result is being sent and cleared on either outcome of
     * requestSmsCode; getGeeStatus returns early while it is true.
     */
    public boolean geeTestPending;
    /**
     * True from startCountdown until the timer finishes or stopCountdown runs; while it is set,
     * onActivityResult leaves the code label alone so the running count is not overwritten.
     */
    public boolean countingDown = false;
    public static final String TAG4 = MobileBindActivity.class.getSimpleName();

    /**
     * Replaced on each startCountdown call; onDestroy and stopCountdown cancel the current one.
     */
    public CountDownTimer countDownTimer;

    public interface MobileBindState {
        int STATE_ZERO = 0;
        int STATE_ONE = 1;
        int STATE_TWO = 2;
        int STATE_THREE = 3;
        int STATE_FOUR = 4;
        int STATE_FIVE = 5;
    }

    /**
     * 绑定手机号
     *
     * @param fromType 从哪里进入到绑定手机号
     * @param rc       requestCode
     */
    public static void startForResult(Activity activity, int fromType, int rc) {
        // Only the from-type extra is set here, and the caller's request code lets it receive
        // RESULT_OK or RESULT_CANCELED.
        Intent intent = new Intent(activity, MobileBindActivity.class);
        intent.putExtra(EXTRA_FROM_TYPE, fromType);
        activity.startActivityForResult(intent, rc);
    }

    public static void start(Activity activity) {//只是跳转绑定
        startWithFromType(activity, 0);
    }

    public static void startWithFromType(Activity activity, int fromType) {
        startWithOpenBack(activity, fromType, true);
    }

    /**
     * Uses startActivity rather than startActivityForResult, so no result reaches the caller.
     */
    public static void startWithOpenBack(Context context, int fromType, boolean openBack) {//只是跳转绑定
        Intent intent = new Intent(context, MobileBindActivity.class);
        intent.putExtra(EXTRA_FROM_TYPE, fromType);
        intent.putExtra(EXTRA_OPEN_BACK, openBack);
        context.startActivity(intent);
    }

    private void initEmptyHook() {

    }

    @Override
    public String getPageTitle() {
        return getString(R.string.m_user_activity_phone_bind_title);
    }

    /**
     * Click handler for the bind button. The checks run in order: network, duplicate submit, phone
     * number, then the typed code. submitting is set only when all of them pass, so a failed check
     * never blocks a later tap.
     */
    public void bindMobile(View view) {
        if (!DYNetUtils.isNetworkAvailable()) {
            ToastUtils.showShortToast("网络未连接");
            return;
        }

        if (submitting) {
            return;
        }

        if (!buildTraceName()) {
            return;
        }

        String captcha = verification_code_txt.getText().toString();
        if (TextUtils.isEmpty(captcha)) {
            ToastUtils.showShortToast("请输入验证码");
            verification_code_txt.requestFocus();
            return;
        }


        submitting = true;
        // The request carries only the session token and the code; the number is not sent here and
        // is used only for the locally saved masked copy.
        Subscription subscription = ServiceFactory.createService(AccountApi.class)
                .bindPhone(ApiConfig.CAPI_API_URL, UserManager.getInstance().getToken(), captcha)
                .subscribe(new SimpleSubscriber<String>() {

                    @Override
                    public void onNext(String s) {

                        reportMaskedMobile(mobileNumber);

                        ToastUtils.showShortToast("绑定手机号码成功");

                        // Broadcasts the refresh, sets RESULT_OK and finishes; the helper call
                        // after it passes this activity to ActivityStackHelper as well.
                        finishWithUserUpdate();
                        ActivityStackHelper.finishActivity(MobileBindActivity.this);

                    }

                    @Override
                    public void onError(int code, String msg, Throwable e) {

                        // A null message shows nothing, but submitting is still cleared so the
                        // user can retry.
                        if (msg != null)
                            ToastUtils.showShortToast(msg);

                        submitting = false;
                    }
                });

        if (subscriptions == null) {
            subscriptions = new ArrayList<>();
        }
        subscriptions.add(subscription);
    }

    /**
     * Opens the country list; the picked name and area code come back through onActivityResult.
     */
    public void chooseCountry(View view) {
        Intent intent = new Intent(this, CountryChooseActivity.class);
        startActivityForResult(intent, REQUEST_CODE_COUNTRY);
    }

    /**
     * Click handler for the get-code button. After the network, pending and number checks, it
     * requests GeeTest parameters; an error stops the countdown again.
     */
    public void getGeeStatus(View view) {
        if (!DYNetUtils.isNetworkAvailable()) {
            ToastUtils.showShortResToast(R.string.network_disconnect);
            return;
        }

        if (geeTestPending) {
            return;
        }

        if (!buildTraceName()) {
            return;
        }

        Subscription subscription = ServiceFactory.createService(AccountApi.class)
                .getGeeStatus(ApiConfig.CAPI_API_URL, UserManager.getInstance().getToken())
                .subscribe(new SimpleSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        showGeeTestDialog(s);
                    }

                    @Override
                    public void onError(int code, String msg, Throwable e) {
                        ToastUtils.showShortToast(msg);
                        stopCountdown();
                    }
                });

        if (subscriptions == null) {
            subscriptions = new ArrayList<>();
        }
        subscriptions.add(subscription);

        // Runs right after subscribing, without waiting for the reply, so the resend button stays
        // hidden through the round trip and the GeeTest dialog.
        startCountdown();
    }

    @Override
    public void onContentViewSet() {
        super.onContentViewSet();

        // Fills the @BindView fields; they stay null until this runs.
        ButterKnife.bind(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Example: a pick that returns mobile_area_code "1" sets areaCode to "1" and shows "+1".
        // From then on buildTraceName skips the format check, because only "86" is validated.
        if (requestCode == REQUEST_CODE_COUNTRY && resultCode == RESULT_OK) {
            String countryName = data.getStringExtra("country");

            areaCode = data.getStringExtra("mobile_area_code");

            mobile_area_code_txt.setText("+" + areaCode);

            country_txt.setText(countryName);
            //在一分钟范围内不要打断读秒
            if (!countingDown) {
                updateGetCodeText();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_CANCELED is set before the default back handling so that a caller of
        // startForResult sees a cancel.
        setResult(RESULT_CANCELED);
        super.onBackPressed();

        ActivityStackHelper.finishActivity(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_user_activity_mobile_bind);
        readIntentExtras();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching views after destroy.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        unsubscribeAll();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Missing extras give fromType 0 and a null fromActivityName.
     */
    private void readIntentExtras() {
        Intent startIntent = getIntent();
        fromType = startIntent.getIntExtra(EXTRA_FROM_TYPE, 0);
        fromActivityName = startIntent.getStringExtra("fromActivityName");
    }

    /**
     * Chooses between text-message and voice wording. For area code 86 it asks
     * AccountWebHelper.isMainlandCaptcha, otherwise isForeignCaptcha; true hides the bind hint and
     * shows the message label, while false shows the hint and the voice label.
     */
    private void updateGetCodeText() {
        boolean isMainlandCaptcha = TextUtils.equals(areaCode, DEFAULT_AREA_CODE)
                ? AccountWebHelper.isMainlandCaptcha(true)
                : AccountWebHelper.isForeignCaptcha(true);

        if (isMainlandCaptcha) {
            tvBindHint.setVisibility(View.GONE);
            tvGetCode.setText(getResources().getString(R.string.m_user_get_msg_captcha));
        } else {
            tvBindHint.setVisibility(View.VISIBLE);
            tvGetCode.setText(getResources().getString(R.string.m_user_get_voice_captcha));
        }
    }

    /**
     * Hides the resend button, shows the countdown text and runs a 60-second timer that ticks each
     * second; the label prefix uses the same mainland-or-foreign check as updateGetCodeText.
     */
    private void startCountdown() {
        //开始
        updateResendVisibility(true);
        countingDown = true;

        boolean isMainlandCaptcha = TextUtils.equals(areaCode, DEFAULT_AREA_CODE)
                ? AccountWebHelper.isMainlandCaptcha(true)
                : AccountWebHelper.isForeignCaptcha(true);

        final String simStatePrefix = isMainlandCaptcha ? "发送中...(" : "拨号中...(";

        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59,400 ms left shows as 59.
                voice_txt.setText(simStatePrefix + millisUntilFinished / 1000 + ")");
            }

            // On expiry the resend button returns and the code label is re-evaluated for the
            // current area code.
            public void onFinish() {//结束
                updateResendVisibility(false);
                countingDown = false;
                //一分钟后根据手机重新判断
                updateGetCodeText();
            }
        };
        countDownTimer.start();
    }

    /**
     * Called when a request fails or the GeeTest dialog closes. It resets the flag and label and
     * cancels the timer, then posts the resend-button change through runOnUiThread so the view
     * update runs on the main thread even from a callback.
     */
    private void stopCountdown() {
        countingDown = false;
        updateGetCodeText();

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateResendVisibility(false);

            }
        });
    }

    private void updateResendVisibility(boolean isCountingDown) {
        if (isCountingDown) {
            resend_btn.setVisibility(View.GONE);
            voice_txt.setVisibility(View.VISIBLE);
        } else {
            resend_btn.setVisibility(View.VISIBLE);
            voice_txt.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing for a null or empty list; the list itself is kept.
     */
    private void unsubscribeAll() {
        if (subscriptions != null && subscriptions.size() > 0) {
            for (Subscription subscription : subscriptions) {
                subscription.unsubscribe();
            }
        }
    }

    /**
     * Reads the phone field into mobileNumber and validates it. Empty input fails for any area
     * code, while PhoneUtils.isMobileNumber is applied only for area code 86; a false return has
     * already shown a toast.
     */
    private boolean buildTraceName() {
        mobileNumber = mobile_txt.getText().toString();
        if (TextUtils.isEmpty(mobileNumber)) {
            ToastUtils.showShortToast("请输入手机号码");
            return false;
        }

        //校验手机号
        if (DEFAULT_AREA_CODE.equals(areaCode) && !PhoneUtils.isMobileNumber(mobileNumber)) {
            ToastUtils.showShortToast("请输入正确手机号码");
            return false;
        }


        return true;
    }

    /**
     * 完成绑定，发广播更新UserInfo
     */
    private void finishWithUserUpdate() {
        // Local broadcast with this action so that in-app receivers reload user info; submitting
        // is cleared before finishing.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.evmeto.rush.action.update.user.info"));
        submitting = false;

        setResult(RESULT_OK);

        finish();
    }

    /**
     * Builds "00" + areaCode + number and keeps the first three and last four characters around
     * eight asterisks. Example: area 86 and 13800001234 give 008613800001234, which is saved as
     * 008********1234. Strings of seven characters or fewer are not saved.
     */
    public void reportMaskedMobile(String mobile) {
        String fullMobile = "00" + areaCode + mobile;
        if (fullMobile.length() > 7) {
            String firstPart = fullMobile.substring(0, 3);
            String endPart = fullMobile.substring(fullMobile.length() - 4, fullMobile.length());
            final StringBuilder mStringBuilder = new StringBuilder();
            mStringBuilder.append(firstPart).append("********").append(endPart);
            // 本地保存操作
            UserManager.getInstance().bindPhone(mStringBuilder.toString());
        }
    }


    /**
     * Feeds the server JSON to the GeeTest verifier. A validated result sends the SMS request,
     * while cancel or the finished callback calls stopCountdown.
     */
    private void showGeeTestDialog(String json) {
        GeetestVerifier geeTestVerifier = new GeetestVerifier(this);
        geeTestVerifier.setCallback(new GeetestVerifier.VerifyCallback() {

            @Override
            public void onValidated(GeeTest3SecondValidateBean validateBean) {
                sendCodeAfterGeeTest(validateBean);
            }

            @Override
            public void onCancel() {
                stopCountdown();
            }

            @Override
            public void onFinished(boolean succ) {
                stopCountdown();
            }
        });
        geeTestVerifier.startWithJson(json);
    }


    private void sendCodeAfterGeeTest(GeeTest3SecondValidateBean secondValidateBean) {
        geeTestPending = true;
        requestSmsCode(secondValidateBean, null);
    }

    /**
     * ignoreGeetest is null on the first attempt and "1" after the user confirms the prompt; the
     * number and area code are the ones buildTraceName read last.
     */
    private void requestSmsCode(final GeeTest3SecondValidateBean secondValidateBean,
                                String ignoreGeetest) {
        Subscription subscription = ServiceFactory.createService(AccountApi.class)
                .sendPhoneCaptcha(ApiConfig.CAPI_API_URL, UserManager.getInstance().getToken(),
                        "00" + areaCode, mobileNumber, secondValidateBean.getChallenge(),
                        secondValidateBean.getValidate(), secondValidateBean.getSeccode(),
                        ignoreGeetest)
                .subscribe(new SimpleSubscriber<String>() {

                    @Override
                    public void onNext(String s) {
                        ToastUtils.showShortToast("验证码发送成功");
                        geeTestPending = false;
                    }

                    @Override
                    public void onError(int code, String msg, Throwable e) {
                        // The captcha-required code opens a confirm prompt and leaves the
                        // countdown running. Other errors with a message show a toast and stop it,
                        // and a null message does neither.
                        if (CAPTCHA_REQUIRED_CODE == code) {
                            showConfirmPrompt(msg, secondValidateBean);
                        } else if (msg != null) {
                            ToastUtils.showShortToast(msg);
                            stopCountdown();
                        }
                        geeTestPending = false;
                    }
                });

        if (subscriptions == null) {
            subscriptions = new ArrayList<>();
        }
        subscriptions.add(subscription);
    }

    /**
     * The dialog comes from the user-module provider found through DYRouter; if none is
     * registered, nothing is shown and no retry happens.
     */
    private void showConfirmPrompt(String msg, final GeeTest3SecondValidateBean secondValidateBean) {
        IModuleUserProvider service = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        if (service != null) {
            service.showLoginDialog(getSupportFragmentManager(), "confirm", msg, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 1 表示忽略验证
                    requestSmsCode(secondValidateBean, "1");
                }
            });
        }
    }

}
