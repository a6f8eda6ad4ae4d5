/*
 * Binds an email address to the logged-in account: it sends a verification email, then submits the
 * six-character code. Both calls go through AccountApi on an IO thread and report on the main
 * thread. The code button follows sendState: 0 is enabled only when the input contains "@", 1
 * covers a countdown, and 2 is the limit state. The ConfigStore "AppConfig" keeps the last typed
 * address and the time of the last successful send, so reopening within 60 seconds resumes the
 * remaining countdown. On success the masked address goes to UserManager and the page returns
 * RESULT_OK.
 */
package com.evmeto.module.user.info.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.evmeto.lib.utils.DYNetUtils;
import com.evmeto.module.base.SoraActivity;
import com.evmeto.module.user.R;
import com.evmeto.module.user.info.AutoCompleteEditText;

import user.session.UserManager;
import user.session.AccountApi;

import app.util.ActivityStackHelper;
import app.util.ToastUtils;

import app.config.ApiConfig;
import app.config.ServiceFactory;

import store.ConfigStore;
import subscriber.SimpleSubscriber;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EmailBindActivity extends SoraActivity implements View.OnClickListener,
        AutoCompleteEditText.AutoCompleteListener, View.OnFocusChangeListener {

    /**
     * Key under which onDestroy saves the trimmed email input and restoreLastInput reads it back.
     */
    public static final String KEY_LAST_QQ_NUMBER = "last_qq_number";
    /**
     * Key for the time in milliseconds of the last successful send; it is written only in the send
     * success callback.
     */
    public static final String KEY_LAST_EMAIL_CODE_TIME = "last_email_code_time";
    public ConfigStore preferenceStore;
    public CountDownTimer countDownTimer;
    public Button validateButton;
    public TextView codeText;
    public EditText codeInput;
    public AutoCompleteEditText emailInput;
    public ImageView clearEmailButton, clearCodeButton;
    /**
     * 0 means idle (enabled when the input looks like an email), 1 means counting down, and 2
     * means the limit was reached and the button is disabled.
     */
    public int sendState;
    public SweetAlertDialog progressDialog;
    public AccountApi emailApi;
    /**
     * Becomes false once a send is tapped or a countdown is restored; in state 0 this switches the
     * label to the re-send text.
     */
    public boolean canRequestCode = true;
    public Long lastCodeTime;
    /**
     * The pending send or verify request; onDestroy cancels it.
     */
    public Subscription subscription;

    @Override
    public String getPageTitle() {
        return getString(R.string.m_user_activity_email_bind_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_user_activity_email_bind);
        // The store must exist before restoreLastInput, which reads from it.
        preferenceStore = new ConfigStore("AppConfig");
        emailApi = ServiceFactory.createService(AccountApi.class);
        restoreLastInput();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        // The current input is saved even when empty, replacing the previous value.
        preferenceStore.putString(KEY_LAST_QQ_NUMBER, emailInput.getText().toString().trim());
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
     * setupViews runs first because the restore touches the views. The send time is checked only
     * when an earlier address exists.
     */
    private void restoreLastInput() {
        setupViews();
        String lastInput = preferenceStore.getString(KEY_LAST_QQ_NUMBER);
        if (!TextUtils.isEmpty(lastInput)) {
            lastCodeTime = preferenceStore.getLong(KEY_LAST_EMAIL_CODE_TIME);
            // Elapsed whole seconds since the last send: if it was 45 s ago, seconds is 45 and a
            // 15 s countdown resumes with re-requesting blocked.
            int seconds = (int) ((System.currentTimeMillis() - lastCodeTime) / 1000);
            if (seconds < 60) {
                startCountDown(60 - seconds);
                canRequestCode = false;
            }
            // setText calls onInputChanged. After a restored countdown sendState is 1, so the
            // countdown label stays; otherwise sendState is 0 and the button is enabled or
            // disabled from the restored text.
            emailInput.setText(lastInput);
        }
        // 加载动画
        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setCancelable(false);
    }

    private void setupViews() {
        emailInput = (AutoCompleteEditText) this.findViewById(R.id.email_txt);
        codeInput = (EditText) this.findViewById(R.id.code_edittext);
        validateButton = (Button) this.findViewById(R.id.validate_email_btn);
        codeText = (TextView) this.findViewById(R.id.code_text);
        clearEmailButton = (ImageView) this.findViewById(R.id.clear);
        clearCodeButton = (ImageView) this.findViewById(R.id.clear_code);
        validateButton.setOnClickListener(this);
        codeText.setOnClickListener(this);
        clearEmailButton.setOnClickListener(this);
        emailInput.setListener(this);
        emailInput.setOnFocusChangeListener(this);
        codeInput.setOnFocusChangeListener(this);
        clearCodeButton.setOnClickListener(this);
        //弹出软键盘
        emailInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                emailInput.requestFocus();
                ActivityStackHelper.showSoftInput(EmailBindActivity.this, emailInput);
            }
        }, 1000);
    }

    /**
     * Stores the state first, so onInputChanged sees it before choosing whether to refresh.
     */
    private void applySendState(int state) {
        sendState = state;
        switch (state) {
            case 0: {
                String edit = emailInput.getText().toString().trim();
                // Only non-empty and contains "@" is checked, so "a@" already enables the button.
                if (TextUtils.isEmpty(edit) || !edit.contains("@")) {
                    codeText.setBackgroundResource(R.drawable.shape_email_code_disable_bg);
                    codeText.setEnabled(false);
                } else {
                    codeText.setBackgroundResource(R.drawable.bg_douyu_common_btn);
                    codeText.setEnabled(true);
                }
                if (canRequestCode) {
                    codeText.setText("获取验证邮件");
                } else {
                    codeText.setText("重新获取");
                }
                break;
            }
            case 1: {
                codeText.setBackgroundResource(R.drawable.shape_email_code_disable_bg);
                codeText.setEnabled(false);
                break;
            }
            case 2: {
                codeText.setBackgroundResource(R.drawable.shape_email_code_disable_bg);
                codeText.setText("验证次数已达上限");
                codeText.setEnabled(false);
            }
        }
    }

    @Override
    public void onInputChanged(String actual) {
        // Only state 0 refreshes from typing, so editing during a countdown or after the limit
        // cannot re-enable the button.
        if (sendState == 0) {
            // 修改邮箱输入框时，需要即时更新状态
            applySendState(0);
        }
    }

    @Override
    public void onEditTouched() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.code_text) {
            // This is set before the request, so even a failed send shows the re-send label
            // afterwards.
            canRequestCode = false;
            sendEmailCode();
        } else if (id == R.id.validate_email_btn) {
            verifyEmailCode();
        } else if (id == R.id.clear) {
            emailInput.setText("");
            codeInput.setText("");
        } else if (id == R.id.clear_code) {
            codeInput.setText("");
        }
    }

    /**
     * 发送邮件验证码
     */
    private void sendEmailCode() {
        // No format check here; the button's enabled state in applySendState is the only gate.
        final String qq = emailInput.getText().toString().trim();
        if (!DYNetUtils.isNetworkConnected()) {
            ToastUtils.showShortToast("网络未连接");
            return;
        }

        subscription = emailApi.sendVerifyEmail(ApiConfig.CAPI_API_URL, UserManager.getInstance().getToken(), qq).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<String>() {
            @Override
            public void onError(int code, String msg, Throwable th) {
                // 112035 moves to state 2; any other error code returns to state 0.
                handleSendCodeError(String.valueOf(code));
                ToastUtils.showShortToast(msg);
                progressDialog.dismiss();
            }

            @Override
            public void onNext(String o) {
                // Only a successful send records the timestamp that restoreLastInput uses.
                preferenceStore.putLong(KEY_LAST_EMAIL_CODE_TIME, System.currentTimeMillis());
                ToastUtils.showShortToast("验证邮件已发送,请注意查收");
                restartDefaultCountDown();
                ActivityStackHelper.showSoftInput(EmailBindActivity.this, codeInput);
                progressDialog.dismiss();
            }
        });
        // The dialog is shown after subscribing; because the work runs on Schedulers.io, the
        // callbacks that dismiss it arrive later on the main thread.
        progressDialog.setTitleText("请稍候...");
        progressDialog.show();
    }

    private void handleSendCodeError(String code) {
        if (TextUtils.equals(code, "112035")) {
            applySendState(2);
        } else {
            applySendState(0);
        }
    }

    /**
     * Only 112029 is acted on. Cancelling the timer keeps its onFinish from switching state 2 back
     * to 0; other codes leave the state as it is.
     */
    private void handleVerifyError(String code) {
        if (TextUtils.equals(code, "112029")) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            applySendState(2);
        }
    }


    private void restartDefaultCountDown() {
        startCountDown(60);
    }

    /**
     * Enters state 1, shows the remaining whole seconds on each tick, and returns to state 0 when
     * done. For example, 15 runs 15000 ms and starts near "15s后重发".
     */
    private void startCountDown(final int second) {
        applySendState(1);
        countDownTimer = new CountDownTimer(second * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                codeText.setText((millisUntilFinished / 1000) + "s后重发");
            }

            @Override
            public void onFinish() {
                applySendState(0);
            }
        };
        countDownTimer.start();
    }

    /**
     * 完成验证
     */
    private void verifyEmailCode() {
        final String qq = emailInput.getText().toString().trim();
        final String code = codeInput.getText().toString().trim();
        if (!DYNetUtils.isNetworkConnected()) {
            ToastUtils.showShortToast("网络未连接");
            return;
        }

        // Only the length is checked: exactly six characters after trimming.
        if (code.length() != 6) {
            ToastUtils.showShortToast("请输入正确的验证码");
            return;
        }

        subscription = emailApi.bindVerifyEmail(ApiConfig.CAPI_API_URL, UserManager.getInstance().getToken(), qq, code).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<String>() {
            @Override
            public void onError(int code, String msg, Throwable th) {
                ToastUtils.showShortToast(msg);
                progressDialog.dismiss();
                handleVerifyError(String.valueOf(code));
            }

            @Override
            public void onNext(String o) {
                ToastUtils.showShortToast("验证成功");
                // The masked address is stored before finish, while emailInput still holds the
                // bound address.
                showMaskedEmail();
                setResult(RESULT_OK);
                finish();
                progressDialog.dismiss();
            }
        });

        progressDialog.setTitleText("验证中...");
        progressDialog.show();
    }

    private void showMaskedEmail() {
        final String qq = emailInput.getText().toString().trim();
        int maskIndex = qq.indexOf("@");
        String start = qq.substring(0, Math.max(0, maskIndex - 4));
        String end = qq.substring(maskIndex, qq.length());
        String masked = start + "****" + end;
        UserManager.getInstance().bindEmail(masked);
    }

    /**
     * Each clear icon shows only while its own field has focus.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        if (id == R.id.email_txt) {
            if (hasFocus) {
                clearEmailButton.setVisibility(View.VISIBLE);
            } else {
                clearEmailButton.setVisibility(View.GONE);
            }
        } else if (id == R.id.code_edittext) {
            if (hasFocus) {
                clearCodeButton.setVisibility(View.VISIBLE);
            } else {
                clearCodeButton.setVisibility(View.GONE);
            }
        }
    }
}
