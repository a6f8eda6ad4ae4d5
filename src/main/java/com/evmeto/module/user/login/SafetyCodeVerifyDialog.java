/*
 * Shows a dialog that confirms a remote login with a code sent to the user's phone or email.
 * Tapping the get-code button fetches GeeTest status from the server. If the dialog is still
 * showing, it then starts the 60-second countdown and a GeeTest3 challenge, and only a passed
 * challenge sends the code through the endpoint picked by usePhoneVerification. Submitting sends
 * the typed code with a verify type of "1" (phone) or "2" (email). When hideEmail is present, the
 * label opens a popup that switches between the two. The other-method link either shows
 * securityQuiz.securityMsg or opens SafetyDialogOtherFragment, whose callbacks write back into the
 * shared loginBean.
 */
package com.evmeto.module.user.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import androidx.fragment.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import com.evmeto.lib.geetest.GeeTest3Manager;
import com.evmeto.lib.geetest.bean.GeeTest3SecondValidateBean;
import com.evmeto.lib.utils.DYDensityUtils;
import app.util.ToastUtils;
import com.evmeto.module.base.model.OffsideLoginBean;
import com.evmeto.module.base.util.ModuleProviderUtil;
import com.evmeto.module.user.ApiUser;
import com.evmeto.module.user.R;
import com.evmeto.module.user.UserInfoManager;
import com.evmeto.module.user.bean.SsoTokenBean;
import com.evmeto.module.user.util.ProviderUtils;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;

import java.util.HashMap;
import java.util.Map;

public class SafetyCodeVerifyDialog extends Dialog implements View.OnClickListener {
    /**
     * Both values are milliseconds, so COUNTDOWN_DURATION is 60000 and the timer ticks about 60
     * times; the label shows millisUntilFinished / 1000, e.g. 59500 becomes 59.
     */
    private static final int TICK_INTERVAL = 1000;
    private static final int COUNTDOWN_DURATION = 60 * TICK_INTERVAL;
    private Context context;
    private ImageView closeButton;
    private TextView hintLabel;
    private EditText codeInput;
    private TextView commitButton;
    private Button authCodeButton;
    private TextView otherMethodView;
    /**
     * May be null: the label, link and switch setup are then skipped, and both submit and resend
     * return early. SafetyDialogOtherFragment receives the same object and replaces its
     * securityQuiz.
     */
    private OffsideLoginBean loginBean;
    /**
     * Replaced on every startCountDown; only the latest timer is cancelled by dismiss or
     * cancelCountDown.
     */
    private CountDownTimer countDownTimer;
    /**
     * True selects phone, false selects email; it decides the send endpoint, the submitted verify
     * value and the label texts.
     */
    private boolean usePhoneVerification = true;
    /**
     * Created lazily on the first label tap and reused; phoneOption and mailOption are assigned at
     * the same time, so updateVerifyMethodView only works after that first tap.
     */
    private PopupWindow methodPopup;
    TextView phoneOption;
    TextView mailOption;

    public SafetyCodeVerifyDialog(Context context, OffsideLoginBean loginBean) {
        super(context, R.style.error_dialog);
        this.context = context;
        this.loginBean = loginBean;
        initViews();
    }

    @Override
    public void dismiss() {
        // Cancelling here stops onTick from updating the button after the dialog is gone; the
        // close button's cancel() also ends up in dismiss.
        super.dismiss();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void show() {
        super.show();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.m_user_dialog_remote_login_verify, null);
        closeButton = (ImageView) view.findViewById(R.id.close_btn);
        hintLabel = (TextView) view.findViewById(R.id.tv_phone_verification_label);
        codeInput = (EditText) view.findViewById(R.id.et_phone_verification);
        commitButton = (TextView) view.findViewById(R.id.tv_phone_verification_commit);
        authCodeButton = (Button) view.findViewById(R.id.btn_get_auth_code);
        otherMethodView = (TextView) view.findViewById(R.id.tv_other_method);
        // The content is inflated without a parent, so the window gets an explicit 295dp width and
        // a wrap-content height.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DYDensityUtils.dpToPx(295.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setContentView(view, layoutParams);
        // Outside taps are ignored, but the back key still cancels the dialog.
        setCanceledOnTouchOutside(false);
        this.setCancelable(true);
        if (loginBean != null) {
            hintLabel.setText(context.getString(R.string.m_user_dlg_content2_offside_login_verify, loginBean.hidePhone));
            // The link is made visible when the quiz has questions or carries a message; otherwise
            // it keeps the layout's own visibility, though its click listener is attached either
            // way.
            if (loginBean.securityQuiz != null && loginBean.securityQuiz.quizContent != null && loginBean.securityQuiz.quizContent.size() > 0) {
                otherMethodView.setVisibility(View.VISIBLE);
            } else if (loginBean.securityQuiz != null && !TextUtils.isEmpty(loginBean.securityQuiz.securityMsg)) {
                otherMethodView.setVisibility(View.VISIBLE);
            }
            otherMethodView.setOnClickListener(this);
            if (!TextUtils.isEmpty(loginBean.hideEmail)) {//只有有邮箱手机号才能切换
                hintLabel.setOnClickListener(this);
                Drawable drawableLeft = context.getResources().getDrawable(R.drawable.icon_down_arrow);
                // setCompoundDrawables draws with the drawable's existing bounds, so they must be
                // set first. The arrow marks the label as tappable.
                drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                hintLabel.setCompoundDrawables(null, null, drawableLeft, null);
            }
        }
        authCodeButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        otherMethodView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        otherMethodView.getPaint().setAntiAlias(true);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The commit button is enabled only while at least one character is entered;
                // submitCode still checks for empty text.
                if (s != null && s.toString().length() > 0) {
                    commitButton.setEnabled(true);
                    commitButton.setBackgroundResource(R.drawable.bg_orange_radius);
                } else {
                    commitButton.setEnabled(false);
                    commitButton.setBackgroundResource(R.drawable.userlogin_bg_ddd_6);
                }

            }
        });
        // The first label always assumes phone mode; switching to email relabels it through
        // updateVerifyMethodView.
        if (shouldUseVoiceCaptcha()) {
            authCodeButton.setText(context.getResources().getString(R.string.m_user_get_voice_captcha));
        } else {
            authCodeButton.setText(context.getResources().getString(R.string.m_user_get_msg_captcha));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_btn) {
            KeyboardUtil.b(codeInput);
            // Dialog.cancel() routes through dismiss, so the countdown stops here too.
            cancel();
        } else if (id == R.id.btn_get_auth_code) {
            // Nothing disables the button until the countdown's first tick, which starts only once
            // the GeeTest status has arrived.
            fetchGeeStatus();
        } else if (id == R.id.tv_phone_verification_commit) {
            if (loginBean == null) {
                return;
            }
            submitCode();
        } else if (id == R.id.tv_other_method) {
            // A message takes precedence over the quiz. After a wrong answer, onVerifyFailed
            // stores the message, so later taps only show that toast instead of reopening the
            // quiz.
            if (loginBean.securityQuiz != null && !TextUtils.isEmpty(loginBean.securityQuiz.securityMsg)) {
                ToastUtils.showToast(loginBean.securityQuiz.securityMsg);
            } else {
                SafetyDialogOtherFragment safetyDialogOtherFragment = new SafetyDialogOtherFragment();
                // The cast requires the dialog's context to be a FragmentActivity.
                safetyDialogOtherFragment.showWithType(((FragmentActivity) context).getSupportFragmentManager(), "other", loginBean, new SafetyDialogOtherFragment.VerifyListener() {
                    @Override
                    public void onVerifySuccess(SsoTokenBean bean) {
                        // A passed quiz also closes this dialog.
                        dismiss();
                    }

                    @Override
                    public void onVerifyFailed(String msg) {
                        // The new Quiz holds only the message, so the next link tap takes the
                        // toast branch above.
                        loginBean.securityQuiz = new OffsideLoginBean.Quiz();
                        loginBean.securityQuiz.securityMsg = msg;
                    }

                    @Override
                    public void onQuizUpdated(OffsideLoginBean.Quiz quiz) {
                        loginBean.securityQuiz = quiz;
                    }
                }, SafetyDialogOtherFragment.TYPE_SAFETY_VERIFY);
            }
        } else if (id == R.id.tv_phone_verification_label) {
            showMethodPopup();
        }
    }

    /**
     * 提交验证码
     */
    void submitCode() {
        String code = codeInput.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToastRes(R.string.m_user_msg_verify_toast);
            return;
        }
        // Maps the current mode to the request's verify field: phone gives "1", email gives "2".
        String verifyType;//1：手机，2：邮箱
        if (usePhoneVerification) {
            verifyType = "1";
        } else {
            verifyType = "2";
        }
        Map<String, String> map = new HashMap<>();
        map.put("code", code);
        map.put("black_type", "1");//1:远程登录
        map.put("verify", verifyType);
        // Authenticated with the current user token. On success the server's string is shown and
        // the dialog closes; on error only the message is shown, so the user can retry.
        ServiceGenerator.create(ApiUser.class).verifyAccountWithFields(DYHostAPI.videoApiHost, UserInfoManager.getInstance().getToken(), map).subscribe(new APISubscriber<String>() {
            @Override
            protected void handleError(int errorCode, String message, Throwable t) {
                ToastUtils.showToast(message);
            }

            @Override
            public void onNext(String s) {
                handleSubmitResult(s);
            }

            /**
             * 验证码提交结果
             */
            public void handleSubmitResult(String result) {
                ToastUtils.showToast(result);
                dismiss();
            }
        });
    }

    /**
     * 重新发送验证码
     */
    private void resendCode() {
        if (loginBean == null) {
            return;
        }
        APISubscriber<String> stringAPISubscriber = new APISubscriber<String>() {
            @Override
            protected void handleError(int errorCode, String message, Throwable t) {
                ToastUtils.showToast(message);
                // A failed send re-enables the button and stops the countdown, so the user can
                // request again at once.
                resetAuthCodeButton();
            }

            @Override
            public void onNext(String s) {
                // On success the countdown keeps running and focus moves to the code field.
                codeInput.requestFocus();
            }
        };
        // The same subscriber handles both endpoints; only the send target depends on the mode.
        if (usePhoneVerification) {
            ServiceGenerator.create(ApiUser.class).sendAccountPhoneCaptcha(DYHostAPI.videoApiHost, UserInfoManager.getInstance().getToken()).subscribe(stringAPISubscriber);
        } else {
            ServiceGenerator.create(ApiUser.class).sendAccountEmail(DYHostAPI.videoApiHost, UserInfoManager.getInstance().getToken()).subscribe(stringAPISubscriber);
        }
    }

    /**
     * 获取极验状态
     */
    void fetchGeeStatus() {
        // The raw response string is passed on unchanged as the GeeTest parameters.
        ServiceGenerator.create(ApiUser.class).getGeeStatus(DYHostAPI.apiBaseUrl, ModuleProviderUtil.getUid()).subscribe(new APISubscriber<String>() {
            @Override
            protected void handleError(int errorCode, String message, Throwable t) {
                ToastUtils.showToast(message);
            }

            @Override
            public void onNext(String s) {
                handleGeeStatus(s);
            }

            /**
             * 处理极验结果
             */
            public void handleGeeStatus(String result) {
                // Skips the challenge if the dialog was closed while the status request was in
                // flight.
                if (SafetyCodeVerifyDialog.this.isShowing()) {
                    startGeeTest(result);
                }
            }
        });
    }

    /**
     * 开始进行极验验证
     *
     * @param geeParams 获取到的极验信息
     */
    void startGeeTest(String geeParams) {
        //开始计时
        startCountDown();
        // The countdown starts before the challenge appears, so the button stays locked while it
        // is open. Each attempt gets a new manager, which is destroyed in onClose or onSuccess.
        final GeeTest3Manager manager = new GeeTest3Manager(getContext());
        manager.setDelegate(new GeeTest3Manager.GeeTest3Delegate() {
            @Override
            public void onCancel() {
                // Cancelling the challenge releases the button and stops the countdown.
                resetAuthCodeButton();
            }

            @Override
            public void onClose(boolean isSuccess) {
                manager.destroy();
                resetAuthCodeButton();
            }

            @Override
            public void onSuccess(GeeTest3SecondValidateBean responseResultBean) {
                manager.destroy();
                // Only a passed challenge actually sends the code.
                resendCode();
            }
        });
        manager.startVerify(geeParams);
    }

    private void startCountDown() {
        countDownTimer = new CountDownTimer(COUNTDOWN_DURATION, TICK_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Every tick reapplies the disabled look, which also overwrites any label set by
                // updateVerifyMethodView within about a second.
                authCodeButton.setEnabled(false);
                authCodeButton.setBackgroundResource(R.drawable.userlogin_voice_txt_bg);
                String text = String.format(context.getResources().getString(R.string.m_user_dlg_count_down_offside_login_verify), millisUntilFinished / TICK_INTERVAL);
                authCodeButton.setText(text);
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
     * 重置点击发送验证码按钮的UI
     */
    private void resetAuthCodeButton() {
        // Gives the same button state as onFinish, but also stops a running timer.
        authCodeButton.setEnabled(true);
        authCodeButton.setBackgroundResource(R.drawable.userlogin_send_yuwan_btn_bg);
        authCodeButton.setText(getContext().getString(R.string.m_user_to_obtain));
        cancelCountDown();
    }

    /**
     * 取消定时器相关
     */
    void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 是否需要显示语音验证码
     */
    private boolean shouldUseVoiceCaptcha() {
        // A null loginBean counts as mainland. The voice-captcha label is chosen when
        // ProviderUtils reports the region's captcha as not required.
        boolean foreign = loginBean != null && TextUtils.equals("1", loginBean.isForeignTel);
        if (foreign) {
            return !ProviderUtils.isForeignCaptchaRequired(true);
        }
        return !ProviderUtils.isMainlandCaptchaRequired(true);
    }

    void showMethodPopup() {
        if (methodPopup == null) {
            View contentView = getLayoutInflater().inflate(R.layout.popup_window_method, null);
            phoneOption = (TextView) contentView.findViewById(R.id.tv_phone);
            mailOption = (TextView) contentView.findViewById(R.id.tv_mail);
            // The width is taken from hintLabel on the first open only; later size changes of the
            // label are not reflected.
            methodPopup = new PopupWindow(contentView, hintLabel.getWidth(), WindowManager.LayoutParams.WRAP_CONTENT, true);
            methodPopup.setBackgroundDrawable(new BitmapDrawable());
            phoneOption.setText(context.getString(R.string.m_user_dlg_content2_offside_login_verify, loginBean.hidePhone));
            mailOption.setText(context.getString(R.string.m_user_dlg_content3_offside_login_verify, loginBean.hideEmail));
            phoneOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    usePhoneVerification = true;
                    updateVerifyMethodView();
                    methodPopup.dismiss();

                }
            });
            mailOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    usePhoneVerification = false;
                    updateVerifyMethodView();
                    methodPopup.dismiss();
                }
            });
        }
        // Re-syncs the selected option and labels each time the popup opens.
        updateVerifyMethodView();
        methodPopup.showAsDropDown(hintLabel);
    }

    /**
     * Needs phoneOption and mailOption, which showMethodPopup creates. Switching mode changes only
     * labels; a running countdown is not reset.
     */
    void updateVerifyMethodView() {
        if (usePhoneVerification) {
            phoneOption.setSelected(true);
            mailOption.setSelected(false);
            hintLabel.setText(context.getString(R.string.m_user_dlg_content2_offside_login_verify, loginBean.hidePhone));
            if (shouldUseVoiceCaptcha()) {
                authCodeButton.setText(context.getResources().getString(R.string.m_user_get_voice_captcha));
            } else {
                authCodeButton.setText(context.getResources().getString(R.string.m_user_get_msg_captcha));
            }
        } else {
            phoneOption.setSelected(false);
            mailOption.setSelected(true);
            hintLabel.setText(context.getString(R.string.m_user_dlg_content3_offside_login_verify, loginBean.hideEmail));
            authCodeButton.setText(context.getResources().getString(R.string.m_user_get_email_captcha));
        }
    }
}
