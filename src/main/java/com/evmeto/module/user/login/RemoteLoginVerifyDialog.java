/*
 * Verifies a remote login with a code sent to the phone or email shown masked in OffsideLoginBean,
 * or through the alternative flow in SafetyDialogOtherFragment. usePhone is the shared switch: it
 * picks which captcha endpoint requestAuthCode calls, which labels updateMethodSelection shows,
 * and the method value "1" or "2" sent with remoteLogin. A successful send starts a 60-second
 * countdown that disables the get-code button, and dismiss cancels that timer and notifies the
 * listener. Both verification paths pass the resulting SsoTokenBean to LoginSuccListener and then
 * dismiss. The casts require the context to be an Activity for the progress dialog and a
 * FragmentActivity for the other-method flow.
 */
package com.evmeto.module.user.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import com.evmeto.lib.utils.DYDensityUtils;
import app.util.ToastUtils;
import com.evmeto.module.base.model.OffsideLoginBean;
import com.evmeto.module.user.ApiUser;
import com.evmeto.module.user.R;
import com.evmeto.module.user.bean.SsoTokenBean;
import com.evmeto.module.user.util.ProviderUtils;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;

import tv.douyu.lib.ui.dialog2.DialogUtil;
import tv.douyu.lib.ui.dialog2.ProgressDialog;

public class RemoteLoginVerifyDialog extends Dialog implements View.OnClickListener {
    private static final int ONE_SECOND_MS = 1000;
    private static final int TOTAL_COUNTDOWN_MS = 60000;
    private ImageView closeBtn;
    private Context context;
    /**
     * Holds the timer from the latest successful code send, and stays null until one happens.
     */
    private CountDownTimer countDownTimer;
    private EditText codeInput;
    private TextView commitBtn;
    private Button getCodeBtn;
    private TextView phoneLabel;
    TextView phoneOption;
    TextView mailOption;
    private TextView otherMethodBtn;
    private LoginSuccListener loginSuccListener;
    private OffsideLoginBean loginBean;
    private PopupWindow methodPopup;
    /**
     * Starts on phone and is changed only from the method popup, which can be opened only when a
     * masked email exists.
     */
    private boolean usePhone = true;

    public interface LoginSuccListener {
        void onDismissed();

        void onLoginSuccess(SsoTokenBean ssoTokenBean);
    }

    public RemoteLoginVerifyDialog(Context context, OffsideLoginBean bean, LoginSuccListener listener) {
        super(context, R.style.error_dialog);
        this.context = context;
        this.loginBean = bean;
        this.loginSuccListener = listener;
        // The views are built in the constructor, so loginBean and the listener must already be
        // set; show only displays.
        initView();
    }

    /**
     * Dialog.cancel also ends here, so closing, cancelling and success all stop the countdown and
     * call onDismissed.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        if (this.loginSuccListener != null) {
            this.loginSuccListener.onDismissed();
        }
    }

    @Override
    public void show() {
        super.show();
    }

    private void initView() {
        View customView = LayoutInflater.from(getContext()).inflate(R.layout.m_user_dialog_remote_login_verify, null);
        this.closeBtn = (ImageView) customView.findViewById(R.id.close_btn);
        this.phoneLabel = (TextView) customView.findViewById(R.id.tv_phone_verification_label);
        this.codeInput = (EditText) customView.findViewById(R.id.et_phone_verification);
        this.commitBtn = (TextView) customView.findViewById(R.id.tv_phone_verification_commit);
        this.getCodeBtn = (Button) customView.findViewById(R.id.btn_get_auth_code);
        this.otherMethodBtn = (TextView) customView.findViewById(R.id.tv_other_method);
        // The width is fixed at 295dp converted to pixels, and -2 is WRAP_CONTENT for the height.
        ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(DYDensityUtils.dpToPx(295.0f), -2);
        getWindow().setContentView(customView, layoutParam);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        if (this.loginBean != null) {
            this.phoneLabel.setText(this.context.getString(R.string.m_user_dlg_content2_offside_login_verify, new Object[]{this.loginBean.hidePhone}));
            // The other-method link appears when the quiz has at least one question, or when it
            // has none but carries a securityMsg; otherwise it keeps the layout's visibility. For
            // example, empty quizContent with a non-empty securityMsg still shows the link.
            if (this.loginBean.securityQuiz == null || this.loginBean.securityQuiz.quizContent == null || this.loginBean.securityQuiz.quizContent.size() <= 0) {
                if (this.loginBean.securityQuiz != null && !TextUtils.isEmpty(this.loginBean.securityQuiz.securityMsg)) {
                    this.otherMethodBtn.setVisibility(View.VISIBLE);
                }
            } else {
                this.otherMethodBtn.setVisibility(View.VISIBLE);
            }
            // The click listener is attached only when loginBean is non-null, which is why the
            // tv_other_method branch in onClick can dereference loginBean without a check.
            this.otherMethodBtn.setOnClickListener(this);
            // Only a masked email makes the label clickable and adds the arrow, so without one the
            // user cannot switch away from phone.
            if (!TextUtils.isEmpty(this.loginBean.hideEmail)) {
                this.phoneLabel.setOnClickListener(this);
                Drawable rightArrow = this.context.getResources().getDrawable(R.drawable.icon_down_arrow);
                // setCompoundDrawables draws nothing unless the drawable has bounds, so they are
                // set here to its minimum size.
                rightArrow.setBounds(0, 0, rightArrow.getMinimumWidth(), rightArrow.getMinimumHeight());
                this.phoneLabel.setCompoundDrawables(null, null, rightArrow, null);
            }
        }
        this.getCodeBtn.setOnClickListener(this);
        this.commitBtn.setOnClickListener(this);
        this.closeBtn.setOnClickListener(this);
        // 8 is Paint.UNDERLINE_TEXT_FLAG, and setFlags replaces every paint flag, which is why
        // anti-aliasing is turned back on next.
        this.otherMethodBtn.getPaint().setFlags(8);
        this.otherMethodBtn.getPaint().setAntiAlias(true);
        this.codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Commit is enabled only while the input is non-empty; the watcher runs only on
                // changes, so the starting state comes from the layout.
                if (s == null || s.toString().length() <= 0) {
                    RemoteLoginVerifyDialog.this.commitBtn.setEnabled(false);
                    RemoteLoginVerifyDialog.this.commitBtn.setBackgroundResource(R.drawable.userlogin_bg_ddd_6);
                    return;
                }
                RemoteLoginVerifyDialog.this.commitBtn.setEnabled(true);
                RemoteLoginVerifyDialog.this.commitBtn.setBackgroundResource(R.drawable.bg_orange_radius);
            }
        });
        // The first label assumes the phone method because usePhone starts true.
        if (shouldUseVoiceCaptcha()) {
            this.getCodeBtn.setText(this.context.getResources().getString(R.string.m_user_get_voice_captcha));
        } else {
            this.getCodeBtn.setText(this.context.getResources().getString(R.string.m_user_get_msg_captcha));
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.close_btn) {
            KeyboardUtil.b(this.codeInput);
            // cancel ends in the overridden dismiss, which stops the countdown and notifies the
            // listener.
            cancel();
        } else if (viewId == R.id.btn_get_auth_code) {
            requestAuthCode();
        } else if (viewId == R.id.tv_phone_verification_commit) {
            if (this.loginBean != null) {
                // The progress dialog is closed in handleError or onCompleted, not in onNext.
                final ProgressDialog progressDialog = (ProgressDialog) DialogUtil.showProgressDialog(((Activity) this.context).getFragmentManager(), this.context.getString(R.string.m_user_phone_verification_loading), true);
                // loginBean.code identifies the pending login, and the typed code is sent with
                // method "1" for phone or "2" for email, following usePhone.
                ServiceGenerator.create(ApiUser.class).remoteLogin(DYHostAPI.ssoHost, DYHostAPI.defaultChannelId, this.loginBean.code, this.codeInput.getText().toString(), this.usePhone ? "1" : "2", null).subscribe(new APISubscriber() {
                    @Override
                    protected void handleError(int i, String s, Throwable throwable) {
                        ToastUtils.show((CharSequence) s);
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onNext(Object o) {
                        // The cast assumes the remoteLogin stream emits SsoTokenBean.
                        handleLoginSuccess((SsoTokenBean) o);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        progressDialog.dismiss();
                    }

                    // A null bean leaves the dialog open for another try, while onCompleted still
                    // closes the progress dialog.
                    public void handleLoginSuccess(SsoTokenBean bean) {
                        if (bean != null) {
                            if (RemoteLoginVerifyDialog.this.loginSuccListener != null) {
                                RemoteLoginVerifyDialog.this.loginSuccListener.onLoginSuccess(bean);
                            }
                            RemoteLoginVerifyDialog.this.dismiss();
                        }
                    }
                });
            }
        } else if (viewId == R.id.tv_other_method) {
            // Once a securityMsg is stored, for example by onVerifyFailed, later taps only toast
            // it instead of reopening the alternative flow.
            if (this.loginBean.securityQuiz == null || TextUtils.isEmpty(this.loginBean.securityQuiz.securityMsg)) {
                new SafetyDialogOtherFragment().showWithType(((FragmentActivity) this.context).getSupportFragmentManager(), "other", this.loginBean, new SafetyDialogOtherFragment.VerifyListener() {
                    @Override
                    public void onVerifySuccess(SsoTokenBean bean) {
                        if (RemoteLoginVerifyDialog.this.loginSuccListener != null) {
                            RemoteLoginVerifyDialog.this.loginSuccListener.onLoginSuccess(bean);
                        }
                        RemoteLoginVerifyDialog.this.dismiss();
                    }

                    @Override
                    public void onQuizUpdated(OffsideLoginBean.Quiz securityQuiz) {
                        // Replaces the quiz so the next tap on the link sees the updated state.
                        RemoteLoginVerifyDialog.this.loginBean.securityQuiz = securityQuiz;
                    }

                    @Override
                    public void onVerifyFailed(String msg) {
                        // A failure replaces the quiz with a fresh one holding only the message,
                        // which drops any questions, so the next tap toasts the message.
                        RemoteLoginVerifyDialog.this.loginBean.securityQuiz = new OffsideLoginBean.Quiz();
                        RemoteLoginVerifyDialog.this.loginBean.securityQuiz.securityMsg = msg;
                    }
                }, 913);
            } else {
                ToastUtils.show((CharSequence) this.loginBean.securityQuiz.securityMsg);
            }
        } else if (viewId == R.id.tv_phone_verification_label) {
            // The label reaches here only when hideEmail is non-empty, because that is the only
            // case where it gets a click listener.
            showMethodPopup();
        }
    }

    /**
     * Does nothing without loginBean. Both endpoints share one subscriber: on success it starts
     * the countdown and focuses the input, and on error it toasts the message and leaves the
     * button enabled so the user can retry.
     */
    private void requestAuthCode() {
        if (this.loginBean != null) {
            APISubscriber subscriber = new APISubscriber() {
                @Override
                public void onNext(Object o) {
                    RemoteLoginVerifyDialog.this.startCountDown();
                    RemoteLoginVerifyDialog.this.codeInput.requestFocus();
                }

                @Override
                protected void handleError(int i, String s, Throwable throwable) {
                    ToastUtils.show((CharSequence) s);
                }
            };
            if (this.usePhone) {
                ServiceGenerator.create(ApiUser.class).sendPhoneCaptcha(DYHostAPI.ssoHost, DYHostAPI.defaultChannelId, this.loginBean.code).subscribe(subscriber);
            } else {
                ServiceGenerator.create(ApiUser.class).sendEmailCaptcha(DYHostAPI.ssoHost, DYHostAPI.defaultChannelId, this.loginBean.code).subscribe(subscriber);
            }
        }
    }

    /**
     * Counts down 60000 ms in 1000 ms ticks and shows whole seconds left, for example 42500 ms
     * shows 42; each tick disables the button again.
     */
    private void startCountDown() {
        this.countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                RemoteLoginVerifyDialog.this.getCodeBtn.setEnabled(false);
                RemoteLoginVerifyDialog.this.getCodeBtn.setBackgroundResource(R.drawable.userlogin_voice_txt_bg);
                RemoteLoginVerifyDialog.this.getCodeBtn.setText(String.format(RemoteLoginVerifyDialog.this.context.getResources().getString(R.string.m_user_dlg_count_down_offside_login_verify), new Object[]{Long.valueOf(millisUntilFinished / 1000)}));
            }

            @Override
            public void onFinish() {
                RemoteLoginVerifyDialog.this.getCodeBtn.setEnabled(true);
                RemoteLoginVerifyDialog.this.getCodeBtn.setBackgroundResource(R.drawable.userlogin_send_yuwan_btn_bg);
                RemoteLoginVerifyDialog.this.getCodeBtn.setText(RemoteLoginVerifyDialog.this.context.getResources().getString(R.string.m_user_to_obtain));
            }
        };
        this.countDownTimer.start();
    }

    /**
     * "1" in isForeignTel marks a foreign number, and voice is used when the matching SMS switch
     * is off, for example a domestic number with SMS enabled gets the SMS label.
     */
    private boolean shouldUseVoiceCaptcha() {
        boolean isForeignTel = this.loginBean != null && TextUtils.equals("1", this.loginBean.isForeignTel);
        if (isForeignTel) {
            return !ProviderUtils.isForeignSmsCaptchaEnabled(true);
        }
        return !ProviderUtils.isSmsCaptchaEnabled(true);
    }

    /**
     * The popup is built only once, so its width is the label's width at the first tap and the
     * option texts are fixed at that point; the empty BitmapDrawable background lets the focusable
     * popup close on an outside touch.
     */
    void showMethodPopup() {
        if (this.methodPopup == null) {
            LayoutInflater inflater = getLayoutInflater();
            View menuView = inflater.inflate(R.layout.popup_window_method, null);
            this.phoneOption = (TextView) menuView.findViewById(R.id.tv_phone);
            this.mailOption = (TextView) menuView.findViewById(R.id.tv_mail);
            this.methodPopup = new PopupWindow(menuView, this.phoneLabel.getWidth(), -2, true);
            this.methodPopup.setBackgroundDrawable(new BitmapDrawable());
            this.phoneOption.setText(this.context.getString(R.string.m_user_dlg_content2_offside_login_verify, new Object[]{this.loginBean.hidePhone}));
            this.mailOption.setText(this.context.getString(R.string.m_user_dlg_content3_offside_login_verify, new Object[]{this.loginBean.hideEmail}));
            this.phoneOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RemoteLoginVerifyDialog.this.usePhone = true;
                    RemoteLoginVerifyDialog.this.updateMethodSelection();
                    RemoteLoginVerifyDialog.this.methodPopup.dismiss();
                }
            });
            this.mailOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RemoteLoginVerifyDialog.this.usePhone = false;
                    RemoteLoginVerifyDialog.this.updateMethodSelection();
                    RemoteLoginVerifyDialog.this.methodPopup.dismiss();
                }
            });
        }
        // Refreshes the selection on every opening, so the highlighted option matches usePhone.
        updateMethodSelection();
        this.methodPopup.showAsDropDown(this.phoneLabel);
    }

    /**
     * Needs the popup's option views to exist, which is why it is called only from showMethodPopup
     * and the option clicks. Email mode always uses the email captcha label, whatever the voice
     * setting.
     */
    void updateMethodSelection() {
        if (this.usePhone) {
            this.phoneOption.setSelected(true);
            this.mailOption.setSelected(false);
            this.phoneLabel.setText(this.context.getString(R.string.m_user_dlg_content2_offside_login_verify, new Object[]{this.loginBean.hidePhone}));
            if (shouldUseVoiceCaptcha()) {
                this.getCodeBtn.setText(this.context.getResources().getString(R.string.m_user_get_voice_captcha));
                return;
            } else {
                this.getCodeBtn.setText(this.context.getResources().getString(R.string.m_user_get_msg_captcha));
                return;
            }
        }
        this.phoneOption.setSelected(false);
        this.mailOption.setSelected(true);
        this.phoneLabel.setText(this.context.getString(R.string.m_user_dlg_content3_offside_login_verify, new Object[]{this.loginBean.hideEmail}));
        this.getCodeBtn.setText(this.context.getResources().getString(R.string.m_user_get_email_captcha));
    }
}
