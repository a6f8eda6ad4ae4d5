/*
 * Handles sending the SMS code and binding a new phone number for the bind-phone step. sendCode
 * validates the number, starts a 60-second resend countdown and requests a code. Error 130018
 * opens a confirm dialog that resends with captchaType "1". bindNewPhone submits the code and, on
 * success, stores a masked number and closes the view. bizId must come from initFromArguments, and
 * the country picker can replace areaCode through onActivityResult.
 */
package app.user.bindphone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.user.R;
import com.evmeto.module.user.country.CountryChooseActivity;

import mvp.RxPresenter;
import page.ContainerView;

import net.subscriber.SimpleSubscriber;

import user.session.AccountApi;
import user.session.UserManager;

import account.web.AccountWebHelper;

import app.config.ApiConfig;
import app.config.ServiceFactory;
import app.util.PhoneUtils;
import app.util.ToastUtils;

public class SmsCodePresenter extends RxPresenter<ContainerView> {

    /**
     * Used until the country picker returns another code.
     */
    public static final String DEFAULT_AREA_CODE = "86";
    public static final String ERROR_CODE_501 = "501";
    public static final String ERROR_CODE_130018 = "130018";

    public String areaCode;
    public String bizId;
    /**
     * Request code 0x111, which is 273; openCountryPicker and onActivityResult must use the same
     * value.
     */
    public final int REQUEST_COUNTRY_CHOOSE = 0x111;
    public AccountApi userService;
    public CountDownTimer countdown;
    /**
     * True from startCountdown until resetCountdownState runs. While set, sendCode returns at
     * once, so only one request runs per countdown.
     */
    public boolean counting = false;

    public SmsCodePresenter() {
        areaCode = DEFAULT_AREA_CODE;
    }

    public void sendCode(final Context context, String phone, final String captchaType) {
        if (counting)
            return;
        if (!validatePhone(phone, areaCode))
            return;
        // The countdown starts before the request is sent, so a second tap during the request is
        // already ignored.
        startCountdown(context);
        final String thePhone = phone;
        SimpleSubscriber<String> sender = new SimpleSubscriber<String>() {
            @Override
            public void onError(int errCode, String error, Throwable t) {
                // errCode is an int, so it is turned into a string before being compared with
                // "130018".
                if (TextUtils.equals("" + errCode, ERROR_CODE_130018)) {
                    showVoiceConfirm(SmsCodePresenter.this, context, thePhone, error);
                } else {
                    ToastUtils.showShortToast((CharSequence) error);
                }
                // Every error ends the countdown at once, so the user can retry without waiting 60
                // seconds.
                onCountdownFinished(SmsCodePresenter.this, context);
            }

            @Override
            public void onNext(String s) {

            }
        };
        // The area code gets a "00" prefix, so 86 is sent as "0086".
        getUserService().sendPhoneSms(ApiConfig.API_URL, UserManager.getInstance().getToken(), this.bizId, "00" + areaCode, thePhone, captchaType).subscribe(sender);
        addSubscriber(sender);
    }

    private static void showVoiceConfirm(final SmsCodePresenter presenter, final Context context, final String phone, String errMsg) {
        presenter.showConfirmDialog(context, phone, errMsg);
    }

    public void bindNewPhone(String code, final String phone) {
        // The phone is checked first, then an empty code; each failure shows its own toast and
        // sends nothing.
        if (!validatePhone(phone, areaCode))
            return;
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showShortResToast(R.string.m_user_msg_verify_toast);
            return;
        }
        SimpleSubscriber<String> subscriber = new SimpleSubscriber<String>() {
            @Override
            public void onError(int errCode, String error, Throwable t) {
                ToastUtils.showShortToast((CharSequence) error);
            }

            @Override
            public void onNext(String userMix) {
                ToastUtils.showShortToast((CharSequence) "修改绑定成功");
                // The masked number is stored before the view finishes.
                showMaskedPhone(phone);
                getView().finish();
            }
        };
        getUserService().modifyPhone(ApiConfig.API_URL, UserManager.getInstance().getToken(), bizId, code,
                "00" + areaCode, phone).subscribe(subscriber);
        addSubscriber(subscriber);
    }

    public void cancelCountdown() {
        if (countdown != null)
            countdown.cancel();
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_COUNTRY_CHOOSE && resultCode == Activity.RESULT_OK) {
            String countryName = data.getStringExtra("country");
            String cc = data.getStringExtra("mobile_area_code");
            // The picked code replaces areaCode for every later send and bind. The view gets the
            // country name and the code with "+", such as "+44".
            this.areaCode = cc;
            getView().showMessage(countryName, "+" + areaCode);
        }
    }

    public void initFromArguments(Context context, Bundle arguments) {
        // bizId comes from the "biz_id" argument; it is sent with both the SMS request and the
        // bind request.
        this.bizId = arguments.getString("biz_id");
        updateCaptchaText(context);
    }

    public void openCountryPicker(Activity activity) {
        Intent intent = new Intent(activity, CountryChooseActivity.class);
        activity.startActivityForResult(intent, REQUEST_COUNTRY_CHOOSE);
    }

    private AccountApi getUserService() {
        if (userService == null)
            userService = ServiceFactory.createService(AccountApi.class);
        return userService;
    }

    /**
     * The timer lasts 60000 ms and ticks every 1000 ms. Each tick shows the whole seconds left;
     * for example, 42500 ms gives 42. setLoading(false) here is undone by setLoading(true) in
     * resetCountdownState.
     */
    private void startCountdown(Context context) {
        counting = true;
        getView().setLoading(false);
        final Context finalContext = context;
        countdown = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getView().showToast(finalContext.getString(R.string.m_user_change_mobile_resend, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                onCountdownFinished(SmsCodePresenter.this, finalContext);
            }
        }.start();
    }


    private static void onCountdownFinished(SmsCodePresenter presenter, Context context) {
        presenter.resetCountdownState(context);
    }

    /**
     * Runs both on timer finish and on a send error. In the error case, cancelCountdown stops the
     * ticks that are still pending.
     */
    private void resetCountdownState(Context context) {
        counting = false;
        updateCaptchaText(context);
        getView().setLoading(true);
        cancelCountdown();
    }

    /**
     * Picks between the SMS-captcha and voice-captcha text. The choice depends on the session
     * user's isForeignTel flag and the matching AccountWebHelper check.
     */
    private void updateCaptchaText(Context context) {
        boolean showCaptcha;
        boolean isForeignTel = UserManager.getInstance().getUserInfo().isForeignTel;
        if (isForeignTel) { // 国外
            showCaptcha = AccountWebHelper.isForeignCaptcha(true);
        } else { // 大陆
            showCaptcha = AccountWebHelper.isMainlandCaptcha(true);
        }
        if (showCaptcha) {
            getView().showToast(context.getString(R.string.m_user_get_msg_captcha));
        } else {
            // 需要语音验证码
            getView().showToast(context.getString(R.string.m_user_get_voice_captcha));
        }
    }

    /**
     * Shows the dialog only if the router returns a user provider; otherwise nothing appears. A
     * click resends with captchaType "1". By then onError has already reset counting, so that
     * resend is not blocked.
     */
    private void showConfirmDialog(Context context, String phone, String errMsg) {
        final Context finalContext = context;
        final String finalPhone = phone;
        IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        if (userProvider != null) {
            userProvider.showLoginDialog(getView().getFragmentManager(), "confirm", errMsg, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendCode(finalContext, finalPhone, "1");
                }
            });
        }
    }

    /**
     * An empty phone is always rejected. The format check applies only when the area code is "86",
     * so under any other code, any non-empty string passes.
     */
    private boolean validatePhone(String phone, String cc) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortResToast(R.string.m_user_empty_phone_toast);
            return false;
        }
        // 大陆
        boolean matched = TextUtils.equals(cc, "86");
        if (matched && !PhoneUtils.isMobileNumber(phone)) {
            ToastUtils.showShortResToast(R.string.m_user_wrong_phone_toast);
            return false;
        }
        return true;
    }

    public void showMaskedPhone(String phone) {
        // For area code 86 and phone 13800001234, this gives "008613800001234", 15 characters.
        String targetPhone = "00" + areaCode + phone;
        // Only numbers longer than 7 characters are stored. The first three characters and the
        // last four are kept around eight asterisks, so the example becomes "008********1234".
        if (targetPhone.length() > 7) {
            String PhoneString_headerThree = targetPhone.substring(0, 3);
            int PhoneString_leng = targetPhone.length();
            String PhoneString_footThree = targetPhone.substring(PhoneString_leng - 4, PhoneString_leng);
            String PhoneString_header = PhoneString_headerThree + "********" + PhoneString_footThree;
            UserManager.getInstance().updatePhone(PhoneString_header);
        }
    }


}
