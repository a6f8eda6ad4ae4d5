/*
 * Drives the final step of changing the account phone, which sends a captcha to a new number and
 * binds that number with the code the user enters. The area code defaults to China's and can be
 * replaced by the country chooser. sendCaptcha starts a 60-second countdown before its request,
 * and that countdown blocks repeat sends until it ends or the request fails. If the server says
 * the number is already bound, a confirmation dialog resends the captcha with translation "1".
 * bizId comes from initFromBundle, and both network calls need it. On a successful bind, a masked
 * copy of the full number is stored in UserInfoManager.
 */
package com.evmeto.module.user.info.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.utils.DYValidateUtils;
import app.util.ToastUtils;
import com.evmeto.module.base.mvp.MvpRxPresenter;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.user.ApiUser;
import com.evmeto.module.user.R;
import com.evmeto.module.user.UserInfoManager;
import com.evmeto.module.user.country.CountryChooseActivity;
import com.evmeto.module.user.info.view.IBindNewPhoneView;
import com.evmeto.module.user.util.ProviderUtils;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;

public class BindNewPhonePresenter extends MvpRxPresenter<IBindNewPhoneView> {

    /**
     * Holds the timer from the latest startCountDown so that cancelCountDown and onCountDownFinish
     * can stop it.
     */
    private CountDownTimer countDownTimer;
    private ApiUser apiUser;

    public static final String CHINA_AREA_CODE = "86";
    /**
     * Tags the country picker launch so that onActivityResult can recognise its reply.
     */
    private final int REQUEST_CODE_COUNTRY = 0x111;

    /**
     * Compared as a string, because handleError receives an int that is turned into text with code
     * + "".
     */
    private static final String ERROR_CODE_PHONE_BOUND = "130018";
    private static final String ERROR_CODE_VERIFY_FAILED = "501";

    private String bizId;

    /**
     * True from startCountDown until onCountDownFinish, and sendCaptcha returns early while it is
     * set.
     */
    private boolean isCounting = false;
    /**
     * Starts equal to CHINA_AREA_CODE, so validatePhone applies the mainland number check until a
     * country is chosen.
     */
    private String areaCode = "86";


    /**
     * Builds the API client on first use and reuses it for every later request from this
     * presenter.
     */
    private ApiUser getApiUser() {
        if (apiUser == null) {
            apiUser = ServiceGenerator.create(ApiUser.class);
        }
        return apiUser;
    }

    /**
     * Must run before sendCaptcha or bindNewPhone, because both send the bizId read here.
     */
    public void initFromBundle(Context context, Bundle bundle) {
        bizId = bundle.getString("biz_id");
        updateCaptchaHint(context);
    }

    public void chooseCountry(Activity context) {
        Intent intent = new Intent(context, CountryChooseActivity.class);
        context.startActivityForResult(intent, REQUEST_CODE_COUNTRY);
    }

    /**
     * Reached through ChangeMobileActPresenter forwarding the activity result, and other request
     * codes or a cancelled pick leave areaCode unchanged. The view gets the code with a plus sign,
     * for example "86" becomes "+86".
     */
    void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_COUNTRY && resultCode == Activity.RESULT_OK) {
            String country = data.getStringExtra("country");
            areaCode = data.getStringExtra("mobile_area_code");
            getView().showCodeSent(country, "+" + areaCode);
        }
    }


    /**
     * Runs for 60 s with 1 s ticks, and each tick shows the remaining whole seconds, for example
     * 42500 ms left gives 42.
     */
    private void startCountDown(final Context context) {
        isCounting = true;
        getView().showLoading(false);
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getView().showToast(context.getString(R.string.m_user_change_mobile_resend, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                onCountDownFinish(context);
            }
        };
        countDownTimer.start();
    }

    /**
     * Also called from the error path, so cancelling here stops a timer that would otherwise keep
     * ticking after a failed send.
     */
    private void onCountDownFinish(Context context) {
        isCounting = false;
        updateCaptchaHint(context);
        getView().showLoading(true);
        cancelCountDown();
    }

    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Returns without a request when a countdown is running or the number fails validation. The
     * countdown starts before the request so that taps during the call are ignored.
     */
    public void sendCaptcha(final Context context, final String phone, String translation) {
        if (isCounting) {
            return;
        }
        if (!validatePhone(phone, areaCode)) {
            return;
        }
        startCountDown(context);
        APISubscriber<String> subscriber = new APISubscriber<String>() {
            @Override
            public void onNext(String s) {
                handleSpecialCode(s);
            }

            @Override
            protected void handleError(int code, String msg, Throwable e) {
                // An already-bound number opens the confirm dialog, while any other error is only
                // shown as a toast. Both paths then end the countdown so the user can retry.
                if (TextUtils.equals(code + "", ERROR_CODE_PHONE_BOUND)) {
                    showConfirmDialog(context, phone, msg);
                } else {
                    ToastUtils.showToast(msg);
                }
                onCountDownFinish(context);
            }

            public void handleSpecialCode(String s) {
            }
        };
        // The area code goes out with a "00" prefix, for example "86" becomes "0086".
        getApiUser()
                .sendPhoneSms(DYHostAPI.videoApiHost, UserInfoManager.getInstance().getToken(), bizId, "00" + areaCode, phone, translation)
                .subscribe(subscriber);
        addSubscription(subscriber);
    }


    /**
     * Runs the same phone check as sendCaptcha, then requires a non-empty code. On success it
     * shows a toast, stores the masked number and hides loading.
     */
    public void bindNewPhone(final String verificationCode, final String phone) {
        if (!validatePhone(phone, areaCode)) {
            return;
        }
        if (TextUtils.isEmpty(verificationCode)) {
            ToastUtils.showToastRes(R.string.m_user_msg_verify_toast);
            return;
        }
        APISubscriber<String> subscriber = new APISubscriber<String>() {
            @Override
            public void onNext(String s) {
                handleSpecialCode(s);
            }

            @Override
            protected void handleError(int code, String msg, Throwable e) {
                ToastUtils.showToast(msg);
            }

            public void handleSpecialCode(String s) {
                ToastUtils.showToast("修改绑定成功");
                saveMaskedPhone(phone);
                getView().hideLoading();
            }
        };
        getApiUser()
                .modifyPhone(DYHostAPI.videoApiHost, UserInfoManager.getInstance().getToken(), bizId, verificationCode, "00" + areaCode, phone)
                .subscribe(subscriber);
        addSubscription(subscriber);
    }

    /**
     * Masks the international form of the number, for example areaCode "86" and phone
     * "13812345678" give "008613812345678", which is stored as "008********5678". Numbers of 7
     * characters or fewer after prefixing are not stored.
     */
    void saveMaskedPhone(String phone) {
        phone = "00" + areaCode + phone;
        //填充****
        if (phone.length() > 7) {
            String partialMaskedPhone = phone.substring(0, 3) + "********" + phone.substring(phone.length() - 4, phone.length());
            UserInfoManager.getInstance().setUserPhone(partialMaskedPhone);
        }
    }

    /**
     * For area codes other than China's, only emptiness is checked.
     */
    private boolean validatePhone(String phone, String areaCode) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToastRes(R.string.m_user_empty_phone_toast);
            return false;
        }
        if (CHINA_AREA_CODE.equals(areaCode)) {
            if (!DYValidateUtils.isMobileNumber(phone)) {
                ToastUtils.showToastRes(R.string.m_user_wrong_phone_toast);
                return false;
            }
        }
        return true;
    }

    /**
     * Nothing is shown if the router returns no provider. Confirming the dialog calls sendCaptcha
     * again with translation "1".
     */
    private void showConfirmDialog(final Context context, final String phone, String msg) {
        IModuleUserProvider provider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        if (provider != null) {
            provider.showConfirmDialog(getView().getFragmentManager(), "confirm", msg, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendCaptcha(context, phone, "1");
                }
            });
        }
    }

    /**
     * Chooses between two hint strings, based on whether the user has a foreign number and on the
     * matching ProviderUtils flag.
     */
    void updateCaptchaHint(Context context) {
        boolean isVoice;
        if (UserInfoManager.getInstance().getUserInfo().isForeignTel) {
            isVoice = ProviderUtils.isForeignCaptchaRequired(true);
        } else {
            isVoice = ProviderUtils.isMainlandCaptchaRequired(true);
        }
        if (isVoice) {
            getView().showToast(context.getString(R.string.m_user_get_msg_captcha));
        } else {
            getView().showToast(context.getString(R.string.m_user_get_voice_captcha));
        }
    }
}
