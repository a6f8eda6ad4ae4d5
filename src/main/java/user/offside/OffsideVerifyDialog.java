/*
 * Runs a second-step verification dialog in which the user proves identity with a code sent to a
 * masked phone or email, or through security questions. Pressing the code button fetches captcha
 * data, starts a 60-second countdown and runs the captcha check; passing it sends the code over
 * the channel held in usePhone. The user types the code and submitNow posts it with the same
 * channel; success closes the dialog. usePhone is shared state that the method popup changes and
 * that decides labels, the send endpoint and the submitted "verify" value. The other-method link
 * opens SafetyQuestionDialog, whose callbacks write back into loginBean.securityQuiz.
 */
package user.offside;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evmeto.lib.geetest.bean.GeeTest3SecondValidateBean;
import com.evmeto.module.base.model.OffsideLoginBean;
import com.evmeto.module.user.R;
import com.evmeto.module.user.bean.SsoTokenBean;

import user.session.UserManager;

import app.util.ToastUtils;

import app.util2.ModuleNavigator;

import app.util.KeyboardUtils;

import app.util.DensityUtils;

import user.session.AccountApi;

import app.config.ApiConfig;
import app.config.ServiceFactory;

import app.geetest.GeetestVerifier;

import account.web.AccountWebHelper;

import network.SimpleSubscriber;

import java.util.HashMap;
import java.util.Map;

public class OffsideVerifyDialog extends Dialog implements View.OnClickListener {
    /**
     * Total countdown length; with ONE_SECOND_MS as the tick interval the button shows whole
     * seconds, for example 59000 ms left divided by 1000 gives 59.
     */
    public static final int SIXTY_SECONDS_MS = 60000;
    public static final int ONE_SECOND_MS = 1000;

    public ImageView closeIcon;
    public TextView phoneLabel;
    public EditText codeInput;
    public TextView commitView;
    public Button authCodeButton;
    public TextView otherMethodView;
    /**
     * Used for strings and resources, and cast to FragmentActivity when the security-question
     * dialog opens, so that path needs a FragmentActivity.
     */
    public Context context;
    /**
     * May be null; initView, the commit click and sendCodeRequest check it, and the label and
     * other-method listeners are only attached when it is non-null.
     */
    public OffsideLoginBean loginBean;
    /**
     * Replaced by a new timer on each startCountDown; restoreAuthButton and dismiss cancel the
     * current one.
     */
    public CountDownTimer countDownTimer;
    /**
     * Built on the first showMethodPopup call and reused afterwards, together with the two option
     * views below.
     */
    public PopupWindow methodPopup;
    public TextView popupPhoneView;
    public TextView popupMailView;
    /**
     * True selects the phone channel and false the email channel; it picks the send endpoint, the
     * submitted "verify" value and the label and button texts.
     */
    public boolean usePhone = true;

    /**
     * The view is built here, so the bean passed in decides which options are shown and clickable.
     */
    public OffsideVerifyDialog(Context context, OffsideLoginBean offsideLoginBean) {
        super(context, R.style.error_dialog);
        this.context = context;
        this.loginBean = offsideLoginBean;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rootView = inflater.inflate(R.layout.m_user_dialog_remote_login_verify, null);
        closeIcon = rootView.findViewById(R.id.close_btn);
        phoneLabel = rootView.findViewById(R.id.tv_phone_verification_label);
        codeInput = rootView.findViewById(R.id.et_phone_verification);
        commitView = rootView.findViewById(R.id.tv_phone_verification_commit);
        authCodeButton = rootView.findViewById(R.id.btn_get_auth_code);
        otherMethodView = rootView.findViewById(R.id.tv_other_method);
        // Fixed width of 295 dp converted to pixels, with the height following the content.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DensityUtils.dp2px(295.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setContentView(rootView, params);
        // Touches outside do not close the dialog, but the back key still cancels it.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        if (loginBean != null) {
            String libile = context.getString(R.string.m_user_dlg_content2_offside_login_verify, loginBean.hidePhone);
            phoneLabel.setText(libile);
            // The other-method link is made visible when there are quiz questions or a stored
            // security message; otherwise it keeps its layout visibility.
            if (loginBean.securityQuiz != null && loginBean.securityQuiz.quizContent != null && loginBean.securityQuiz.quizContent.size() > 0) {
                otherMethodView.setVisibility(View.VISIBLE);
            } else if (loginBean.securityQuiz != null && !TextUtils.isEmpty(loginBean.securityQuiz.securityMsg)) {
                otherMethodView.setVisibility(View.VISIBLE);
            }
            otherMethodView.setOnClickListener(this);

            // Only when a masked email exists does the label become clickable, get a drop-down
            // arrow and open the phone/email chooser.
            if (!TextUtils.isEmpty(loginBean.hideEmail)) {
                phoneLabel.setOnClickListener(this);

                final Drawable dropDown = context.getResources().getDrawable(R.drawable.icon_down_arrow);
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its minimum size first or nothing would show.
                dropDown.setBounds(0, 0, dropDown.getMinimumWidth(), dropDown.getMinimumHeight());
                phoneLabel.setCompoundDrawables(null, null, dropDown, null);
            }
        }
        authCodeButton.setOnClickListener(this);
        commitView.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        otherMethodView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//文字下划线
        otherMethodView.getPaint().setAntiAlias(true);//抗锯齿

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The commit view is enabled and orange only while at least one character is
                // entered; clearing the field disables it again.
                if (s != null && s.toString().length() > 0) {
                    commitView.setEnabled(true);
                    commitView.setBackgroundResource(R.drawable.bg_orange_radius);
                } else {
                    commitView.setEnabled(false);
                    commitView.setBackgroundResource(R.drawable.userlogin_bg_ddd_6);
                }
            }
        });

        // When isVoiceCaptchaDisabled returns true the voice-captcha text is used, otherwise the
        // SMS-captcha text; refreshMethodView repeats this choice for the phone channel.
        if (isVoiceCaptchaDisabled()) {
            authCodeButton.setText(context.getResources().getString(R.string.m_user_get_voice_captcha));
        } else {
            authCodeButton.setText(context.getResources().getString(R.string.m_user_get_msg_captcha));
        }
    }

    /**
     * Picks the foreign check when isForeignTel equals "1" and the mainland check otherwise,
     * including when loginBean is null, and returns the negation of the helper's result.
     */
    private boolean isVoiceCaptchaDisabled() {
        boolean isForeignUser = loginBean != null && TextUtils.equals("1", loginBean.isForeignTel);
        if (isForeignUser) {
            return !AccountWebHelper.isForeignCaptcha(true);
        } else {
            return !AccountWebHelper.isMainlandCaptcha(true);
        }
    }

    /**
     * First step of getting a code: fetch captcha data for the current user, then start the
     * captcha only if the dialog is still showing when the reply arrives; failures only show the
     * server message.
     */
    public void requestAuthCode() {
        ServiceFactory.createService(AccountApi.class)
                .getGeeStatus(ApiConfig.CAPI_API_URL, ModuleNavigator.getUserId())
                .subscribe(new SimpleSubscriber<String>() {
                    @Override
                    public void onNext(String geeData) {
                        if (isShowing()) {
                            showGeeTestVerify(geeData);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message, Throwable d) {
                        ToastUtils.showShortToast(message);
                    }
                });
    }

    /**
     * Does nothing if no timer has been started yet.
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Puts the button back in its obtainable state; the countdown must be cancelled too or the
     * next tick would disable it again.
     */
    private void restoreAuthButton() {
        authCodeButton.setEnabled(true);
        authCodeButton.setBackgroundResource(R.drawable.userlogin_send_yuwan_btn_bg);
        authCodeButton.setText(getContext().getString(R.string.m_user_to_obtain));
        cancelCountDown();
    }

    /**
     * Stopping the timer here keeps ticks from updating the button after the dialog is gone.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void showMethodPopup() {
        if (methodPopup == null) {
            View popupWindowView = getLayoutInflater().inflate(R.layout.popup_window_method, null);
            popupPhoneView = popupWindowView.findViewById(R.id.tv_phone);
            popupMailView = popupWindowView.findViewById(R.id.tv_mail);
            // The popup is as wide as the label at the moment of the first call and is focusable.
            methodPopup = new PopupWindow(popupWindowView, phoneLabel.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            methodPopup.setBackgroundDrawable(new BitmapDrawable());
            String phone = context.getString(R.string.m_user_dlg_content2_offside_login_verify, loginBean.hidePhone);
            popupPhoneView.setText(phone);
            String mail = context.getString(R.string.m_user_dlg_content3_offside_login_verify, loginBean.hideEmail);
            popupMailView.setText(mail);
            popupPhoneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switching the channel updates the shared flag, then the label and button
                    // texts, then closes the popup.
                    usePhone = true;
                    refreshMethodView();
                    methodPopup.dismiss();
                }
            });
            popupMailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    usePhone = false;
                    refreshMethodView();
                    methodPopup.dismiss();
                }
            });
        }
        // Re-syncs the selected option with usePhone before every show.
        refreshMethodView();
        methodPopup.showAsDropDown(phoneLabel);
    }

    /**
     * Sends the typed code for the current channel; an empty field only shows a toast and sends
     * nothing.
     */
    public void submitCode() {
        String code = codeInput.getText().toString();

        if (TextUtils.isEmpty(code)) {
            ToastUtils.showShortResToast(R.string.m_user_msg_verify_toast);
            return;
        }

        // "1" marks the phone channel and "2" the email channel, matching the endpoint
        // sendCodeRequest used.
        String channel = usePhone ? "1" : "2";
        Map<String, String> map = new HashMap<>();
        map.put("code", code);
        map.put("black_type", "1");
        map.put("verify", channel);
        ServiceFactory
                .createService(AccountApi.class)
                .verifyValidate(ApiConfig.API_URL, UserManager.getInstance().getToken(), map)
                .subscribe(new SimpleSubscriber<String>() {
                    @Override
                    public void onNext(String message) {
                        // On success the server message is shown and the dialog closes; on failure
                        // it stays open so the user can retry.
                        ToastUtils.showShortToast(message);
                        dismiss();
                    }

                    @Override
                    public void onFailure(int code, String message, Throwable d) {
                        ToastUtils.showShortToast(message);
                    }
                });
    }

    /**
     * The countdown starts before the captcha appears, so the button stays disabled during the
     * challenge; onCancel and onFinished restore it.
     */
    public void showGeeTestVerify(String data) {
        startCountDown();
        final GeetestVerifier verifier = new GeetestVerifier(getContext());
        verifier.setCallback(new GeetestVerifier.VerifyCallback() {
            @Override
            public void onValidated(GeeTest3SecondValidateBean geeTest3SecondValidateBean) {
                // A passed captcha closes the captcha view and only then requests the code.
                verifier.finishTest();
                sendCodeRequest();
            }

            @Override
            public void onCancel() {
                restoreAuthButton();
            }

            @Override
            public void onFinished(boolean canceled) {
                verifier.finishTest();
                restoreAuthButton();
            }
        });

        verifier.startWithJson(data);
    }

    /**
     * Reads the popup option views, so it may only run after showMethodPopup has created them; it
     * updates the label and button text for the chosen channel.
     */
    public void refreshMethodView() {
        if (usePhone) {
            popupPhoneView.setSelected(true);
            popupMailView.setSelected(false);
            String phone = context.getString(R.string.m_user_dlg_content2_offside_login_verify, loginBean.hidePhone);
            phoneLabel.setText(phone);
            if (isVoiceCaptchaDisabled()) {
                authCodeButton.setText(context.getResources().getString(R.string.m_user_get_voice_captcha));
            } else {
                authCodeButton.setText(context.getResources().getString(R.string.m_user_get_msg_captcha));
            }
        } else {
            popupPhoneView.setSelected(false);
            popupMailView.setSelected(true);
            String mail = context.getString(R.string.m_user_dlg_content3_offside_login_verify, loginBean.hideEmail);
            phoneLabel.setText(mail);
            authCodeButton.setText(context.getResources().getString(R.string.m_user_get_email_captcha));
        }
    }

    /**
     * Each tick disables the button again and writes the remaining seconds; onFinish restores the
     * same state as restoreAuthButton without cancelling a timer.
     */
    private void startCountDown() {
        countDownTimer = new CountDownTimer(SIXTY_SECONDS_MS, ONE_SECOND_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
                authCodeButton.setEnabled(false);
                authCodeButton.setBackgroundResource(R.drawable.userlogin_voice_txt_bg);
                // Integer division drops the fraction, so 45300 ms left shows as 45.
                String message = String.format(context.getResources().getString(R.string.m_user_dlg_count_down_offside_login_verify), millisUntilFinished / ONE_SECOND_MS);
                authCodeButton.setText(message);
            }

            @Override
            public void onFinish() {
                authCodeButton.setEnabled(true);
                authCodeButton.setBackgroundResource(R.drawable.userlogin_send_yuwan_btn_bg);
                authCodeButton.setText(context.getResources().getString(R.string.m_user_to_obtain));
            }
        };
        countDownTimer.start();
    }

    /**
     * Without a bean nothing is sent; one listener serves both channels: success moves focus to
     * the code field, and failure shows the message and restores the button, which also stops the
     * countdown.
     */
    private void sendCodeRequest() {
        if (loginBean == null)
            return;
        SimpleSubscriber listener = new SimpleSubscriber() {
            @Override
            public void onNext(Object message) {
                codeInput.requestFocus();
            }

            @Override
            public void onFailure(int code, String message, Throwable d) {
                ToastUtils.showShortToast(message);
                restoreAuthButton();
            }
        };

        // The endpoint follows usePhone at the moment of sending, so changing the channel after
        // sending affects only the submitted "verify" value.
        if (usePhone) {
            ServiceFactory.createService(AccountApi.class)
                    .sendPhoneCaptchaForVerify(ApiConfig.API_URL, UserManager.getInstance().getToken())
                    .subscribe(listener);

        } else {
            ServiceFactory.createService(AccountApi.class)
                    .sendVerifyEmailCode(ApiConfig.API_URL, UserManager.getInstance().getToken())
                    .subscribe(listener);
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.close_btn) {
            // Hides the keyboard before cancelling so it does not stay open over the screen below.
            KeyboardUtils.hideSoftInput(codeInput);
            cancel();
        } else if (id == R.id.btn_get_auth_code) {
            requestAuthCode();
        } else if (id == R.id.tv_phone_verification_commit) {
            if (loginBean == null)
                return;
            submitCode();
        } else if (id == R.id.tv_other_method) {
            // If an earlier error left a message in securityQuiz, it is shown instead of opening
            // the questions again.
            if (loginBean.securityQuiz != null && !TextUtils.isEmpty(loginBean.securityQuiz.securityMsg)) {
                ToastUtils.showShortToast(loginBean.securityQuiz.securityMsg);
            } else {
                // Opens the questions in phone mode; its callbacks update loginBean so later
                // clicks on this link see the new quiz or error.
                new SafetyQuestionDialog().showDialog(((FragmentActivity) context).getSupportFragmentManager(), "other", loginBean, new SafetyQuestionDialog.ResultCallback() {
                    @Override
                    public void onTokenReceived(SsoTokenBean token) {
                        // A received token also closes this dialog.
                        dismiss();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // Replacing the quiz with one that holds only the message makes the next
                        // link click show that message.
                        loginBean.securityQuiz = new OffsideLoginBean.Quiz();
                        loginBean.securityQuiz.securityMsg = errorMsg;
                    }

                    @Override
                    public void onQuizReceived(OffsideLoginBean.Quiz quiz) {
                        loginBean.securityQuiz = quiz;
                    }
                }, SafetyQuestionDialog.MODE_PHONE);
            }
        } else if (id == R.id.tv_phone_verification_label) {
            showMethodPopup();
        }
    }
}
