package com.evmeto.module.user.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmeto.module.user.R;

/**
 * The SMS-code step of phone binding: a code field, a resend line that counts down, and the submit
 * button. A full code (CODE_LENGTH digits) is handed to the callback; tapping the resend line after the
 * countdown asks for a new code.
 */
public class NewLoginCaptchaView2 extends LinearLayout {

    public static final int CODE_LENGTH = 6;

    public interface Callback {
        String getPhone();

        String getAreaCode();

        void onDismiss();

        void onResend();

        void onCodeInput(String code);
    }

    public LoginCommitButton mBtnSubmit;
    public EditText mCodeInput;
    public TextView mResendText;
    public TextView mPhoneText;
    public Callback callback;
    public boolean counting;

    public NewLoginCaptchaView2(Context context) {
        this(context, null);
    }

    public NewLoginCaptchaView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.m_user_new_login_captcha_view2, this);
        mPhoneText = findViewById(R.id.captcha_phone);
        mCodeInput = findViewById(R.id.captcha_input);
        mResendText = findViewById(R.id.captcha_resend);
        mBtnSubmit = findViewById(R.id.captcha_submit);
        mCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == CODE_LENGTH && callback != null) {
                    callback.onCodeInput(s.toString());
                }
            }
        });
        mBtnSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null && mCodeInput.length() == CODE_LENGTH) {
                    callback.onCodeInput(mCodeInput.getText().toString());
                }
            }
        });
        mResendText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!counting && callback != null) {
                    callback.onResend();
                }
            }
        });
        setVisibility(GONE);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * One countdown tick: the milliseconds left before a new code may be asked for; under a second
     * ends the countdown.
     */
    public void startCountdown(long millisLeft) {
        counting = millisLeft >= 1000;
        mResendText.setText(counting ? getContext().getString(R.string.m_user_msg_count_down, millisLeft / 1000)
                : getContext().getString(R.string.m_user_msg_verify));
    }

    public void showLoading() {
        mBtnSubmit.setShowLoading(true);
    }

    public void reset() {
        mBtnSubmit.setShowLoading(false);
        counting = false;
        if (callback != null) {
            mPhoneText.setText("+" + callback.getAreaCode() + " " + callback.getPhone());
        }
    }

    public void clearInput() {
        mCodeInput.setText("");
    }

    public void requestInputFocus() {
        mCodeInput.requestFocus();
    }

    public void show() {
        setVisibility(VISIBLE);
    }
}
