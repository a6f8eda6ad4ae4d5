/*
 * Drives phone-number registration: the user picks a country area code, requests a verification
 * code that starts a 60-second countdown on the button, enters the code and a password, and
 * submits. Both the code request and the registration call can fail with a server error whose
 * message holds captcha data. The captcha callback then repeats the same request with the
 * challenge, validate and seccode values, or a confirm dialog repeats it with confirm set to "1".
 * A successful registration returns a token that is saved before member info is fetched; an event
 * then names the calling screen and the activity finishes. The two request paths share field
 * state: areaCode, isCountingDown, the location pair and regTranBean.
 */
package com.evmeto.module.user.register;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import account.web.AccountWebHelper;
import account.web.AgreementSpanBuilder;
import account.web.RequestSigner;

import dialog.AlertDialogHelper;

import app.context.AppConfig;

import bus.EventDispatcher;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.evmeto.lib.geetest.bean.GeeTest3SecondValidateBean;
import com.evmeto.lib.utils.DYNetUtils;
import com.evmeto.module.base.DYBaseApplication;
import com.evmeto.module.base.SoraActivity;
import com.evmeto.module.user.R;
import com.evmeto.module.user.bean.RegTranBean;
import com.evmeto.module.user.bean.SsoTokenBean;
import com.evmeto.module.user.bean.UserBean;
import com.evmeto.module.user.country.CountryChooseActivity;
import com.evmeto.module.user.login.LoginActivity;
import com.evmeto.module.user.view.CleanableEditText;

import user.dialog.BindMobileConfirmDialog;

import evbevex.DotManager;

import event.FromActivityEvent;

import app.geetest.GeetestVerifier;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import location.BaseLocationService;
import location.CacheEntry;
import location.CacheListener;
import location.CacheRequestBuilder;

import app.config.ApiConfig;
import app.config.ServiceFactory;

import app.live.PermissionHelper;


import user.session.AccountApi;
import user.session.UserManager;

import subscriber.SimpleSubscriber;

import app.util.ChannelUtils;
import app.util.Md5Utils;
import util.PasswordUtils;
import app.util.ResourceUtils;
import app.util.ToastUtils;

/**
 * Implements OnFocusChangeListener so initViews can register the activity itself on the phone,
 * code and password fields.
 */
public class RegisterActivity extends SoraActivity implements OnFocusChangeListener {
    public static final String ERROR_CODE_BLOCKED = "501";
    /**
     * Server error code from the code-request calls that opens a confirm dialog instead of the
     * captcha.
     */
    public static final int ERROR_CODE_GEETEST = 130018;
    public static String DEFAULT_AREA_CODE = "86";
    /**
     * Passed to startGeetestVerify so that a validated captcha asks again for the verification
     * code; it is not used with startActivityForResult here.
     */
    public static final int REQUEST_CODE_VOICE_GEETEST = 184;
    /**
     * Passed to startGeetestVerify so that a validated captcha resubmits the registration with the
     * captcha values.
     */
    public static final int REQUEST_CODE_SMS_GEETEST = 292;
    /**
     * Request code for the country chooser; onActivityResult acts only on this code together with
     * RESULT_OK.
     */
    public static final int REQUEST_CODE_COUNTRY = 257;
    /**
     * Server error code whose message is captcha JSON; both the code-request handlers and
     * RegisterResultSubscriber start the captcha when they get it.
     */
    public static final int ERROR_CODE_NEED_CONFIRM = 81;

    public TextView loginText;
    public TextView getCodeText;
    public TextView countryText;
    public TextView areaCodeText;
    public TextView userErrorText;
    public TextView passwordErrorText;
    public EditText phoneEdit;
    public EditText verifyCodeEdit;
    public CleanableEditText passwordInput;
    public CheckBox agreementCheckBox;
    /**
     * True from startCountDown until the timer's onFinish. It blocks new code requests from the
     * button and stops onActivityResult from overwriting the countdown label.
     */
    public boolean isCountingDown = false;
    public String phoneText = "";
    public String passwordText = "";
    public String verifyCodeText = "";
    /**
     * Bare area code such as "86"; every request prefixes it with "00", so "86" is sent as "0086".
     */
    public String areaCode = DEFAULT_AREA_CODE;
    public SweetAlertDialog progressDialog;
    public GeetestVerifier captchaHelper;
    public CountDownTimer countDownTimer;
    public String fromActivityName;
    /**
     * initViews overwrites this with the intent extra, which is null when the extra is absent; it
     * is copied into regTranBean before each registration.
     */
    public String fac = "";
    /**
     * Caller-supplied extra data. It is created on the first submit if no extra was passed, and it
     * is forwarded to LoginActivity.
     */
    public RegTranBean regTranBean;
    /**
     * Location as strings, set by requestLocation; both stay empty if no fix arrives before the
     * user registers.
     */
    public String lon = "", lat = "";

    /**
     * Empties both inline error labels; used before a submit passes validation, on success, and
     * for server errors not tied to a field.
     */
    private void clearErrors() {
        userErrorText.setText("");
        passwordErrorText.setText("");
    }

    // 保存当前所有输入框的输入
    private void saveInputs() {
        // Stores trimmed copies of each field. The requests themselves read the untrimmed text
        // straight from the views.
        String pp = phoneEdit.getText().toString().trim();
        if (!TextUtils.equals(pp, phoneText)) {
            phoneText = pp;
        }

        String ps = passwordInput.getText().toString().trim();
        if (!TextUtils.equals(ps, passwordText)) {
            passwordText = ps;
        }

        String vc = verifyCodeEdit.getText().toString().trim();
        if (!TextUtils.equals(vc, verifyCodeText)) {
            verifyCodeText = vc;
        }
    }

    /**
     * The checkbox is reset to unchecked every time the screen is built, so both the code button
     * and register must get past the agreement check.
     */
    private void initAgreement() {
        agreementCheckBox = findViewById(R.id.cb_agreements);
        agreementCheckBox.setChecked(false);
        agreementCheckBox = findViewById(R.id.cb_agreements);
        agreementCheckBox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.login_selector_ic_protocol, 0, 0, 0);
        TextView agreementTextView = findViewById(R.id.tv_agreements);
        // LinkMovementMethod makes the spans in the agreement text clickable, and the transparent
        // highlight hides the press highlight on them.
        agreementTextView.setMovementMethod(LinkMovementMethod.getInstance());
        agreementTextView.setHighlightColor(getResources().getColor(R.color.transparent));
        // 设置协议文本
        agreementTextView.setText(AgreementSpanBuilder.buildRegisterAgreementText(this));
    }

    private void initViews() {
        passwordInput = findViewById(R.id.password_txt);
        userErrorText = findViewById(R.id.user_error_txt);
        passwordErrorText = findViewById(R.id.password_error_txt);
        loginText = findViewById(R.id.login_txt);

        initAgreement();
        // 选择国家
        countryText = findViewById(R.id.tv_country);
        // Opens the country chooser; the chosen area code comes back through onActivityResult.
        countryText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RegisterActivity.this, CountryChooseActivity.class);
                startActivityForResult(intent, REQUEST_CODE_COUNTRY);
            }
        });
        // 区号
        areaCodeText = findViewById(R.id.tv_mobile_area_code);
        phoneEdit = findViewById(R.id.edit_phone);
        verifyCodeEdit = findViewById(R.id.edit_verify_code);

        getCodeText = findViewById(R.id.tv_get_code);
        getCodeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: an empty phone shows an inline error, an unchecked
                // agreement opens the dialog, and a running countdown makes the tap do nothing.
                if (TextUtils.isEmpty(phoneEdit.getText())) {
                    showUserError(getString(R.string.m_user_phone_number_null));
                    return;
                }
                if (!agreementCheckBox.isChecked()) {
                    showProtocolDialog();
                    return;
                }
                if (isCountingDown) {
                    return;
                }
                // The first attempt sends confirm "0", and showConfirmDialog retries with "1";
                // with areaCode "86" the sent area code is "0086". The phone text is not trimmed.
                requestSmsCode("00" + areaCode, phoneEdit.getText().toString(), "0");
            }
        });
        clearErrors();

        // getStringExtra returns null for missing extras, so fromActivityName and fac can both be
        // null here.
        fromActivityName = getIntent().getStringExtra("fromActivityName");
        fac = getIntent().getStringExtra("fac");
        Serializable data = getIntent().getSerializableExtra("reg_tran_bean");
        // An extra of another type is ignored, which leaves regTranBean null until register
        // creates one.
        if (data != null && data instanceof RegTranBean) {
            regTranBean = (RegTranBean) data;
        }
        loginText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        loginText.getPaint().setAntiAlias(true);

        // One progress dialog is reused for registering and for auto-login, with only its title
        // changed. It is not cancelable, so the back key cannot close it during a request.
        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setCancelable(false);

        // Each field saves all inputs when it loses focus, through onFocusChange.
        passwordInput.setOnFocusChangeListener(this);
        // 注册所有输入框
        verifyCodeEdit.setOnFocusChangeListener(this);
        phoneEdit.setOnFocusChangeListener(this);
    }

    /**
     * Clears the phone error so that only one inline error is visible at a time; showUserError
     * does the reverse.
     */
    private void showPasswordError(String error) {
        userErrorText.setText("");
        passwordErrorText.setText(error);
    }

    private boolean isDefaultAreaCode() {
        return TextUtils.equals(areaCode, DEFAULT_AREA_CODE);
    }

    private void showUserError(String error) {
        userErrorText.setText(error);
        passwordErrorText.setText("");
    }

    /**
     * Picks the mainland check for the default area code and the foreign check otherwise. The
     * result chooses the SMS or voice label and the countdown prefix.
     */
    private boolean isSmsVerifyAvailable() {
        if (isDefaultAreaCode()) {
            return AccountWebHelper.isMainlandCaptcha(true);
        } else {
            return AccountWebHelper.isForeignCaptcha(true);
        }
    }

    /**
     * Returns early while a countdown runs, so the confirm-dialog retry, which calls
     * requestSmsCode again, does not restart the timer.
     */
    private void startCountDown() {
        if (isCountingDown) {
            return;
        }
        isCountingDown = true;
        final String msgVerify;
        if (isSmsVerifyAvailable()) {
            msgVerify = "发送中...(";
        } else {
            msgVerify = "拨号中...(";
        }
        // Runs for 60000 ms with 1000 ms ticks; at 45000 ms remaining, the label reads the prefix
        // followed by "45)".
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onFinish() {
                // Clears the flag and restores the button label, chosen again from the current
                // area code, which may have changed during the countdown.
                isCountingDown = false;
                if (isSmsVerifyAvailable()) {
                    getCodeText.setText(R.string.m_user_msg_verify);
                } else {
                    getCodeText.setText(R.string.m_user_voice_verify);
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                getCodeText.setText(msgVerify + (millisUntilFinished / 1000) + ")");
            }
        }.start();
    }

    private void showProtocolDialog() {
        // Reminder shown when the agreement is unchecked. Its button has an empty handler and only
        // closes the dialog, and touching outside does not close it.
        Dialog protocolDialog = new AlertDialogHelper.AlertDialogBuilder(RegisterActivity.this)
            .setMessage(R.string.m_user_read_and_agree_protocol_first)
            .setPositiveButton(R.string.m_user_i_know, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            })
            .create();
        protocolDialog.setCanceledOnTouchOutside(false);
        protocolDialog.show();
    }

    /**
     * Passes the caller's fac, fromActivityName and regTranBean on to LoginActivity, then finishes
     * so this screen does not stay beneath it.
     */
    public void goToLogin(View view) {
        saveInputs();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("fac", fac);
        intent.putExtra("fromActivityName", fromActivityName);
        intent.putExtra("reg_tran_bean", regTranBean);
        intent.putExtra("jump_type", "4");
        startActivity(intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // getStringExtra on data runs only for a successful country pick; the new areaCode is used
        // by every later request.
        if (requestCode == REQUEST_CODE_COUNTRY && resultCode == RESULT_OK) {

            String country = data.getStringExtra("country");
            areaCode = data.getStringExtra("mobile_area_code");
            areaCodeText.setText(String.format(getString(R.string.m_user_format_area_code), areaCode));
            countryText.setText(country);
            // While the countdown runs it owns the label, and onFinish sets the right text once it
            // ends.
            if (!isCountingDown) {
                if (isSmsVerifyAvailable()) {
                    getCodeText.setText(R.string.m_user_msg_verify);
                } else {
                    getCodeText.setText(R.string.m_user_voice_verify);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Saves inputs and finishes without calling super.
        saveInputs();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window content out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.m_user_activity_register);
        initViews();
        // Location is read only if permission was already granted; no permission is requested
        // here.
        if (PermissionHelper.hasLocationPermission(getApplicationContext())) {
            requestLocation();
        }
        // The captcha helper is created after the views exist and is used only from request
        // callbacks.
        captchaHelper = new GeetestVerifier(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so they do not update the label after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            saveInputs();
        }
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
     * Starts one location request; the listener stops the service after the first success or
     * failure, so lon and lat are written at most once per call.
     */
    public void requestLocation() {
        final BaseLocationService locationService = new CacheRequestBuilder().build(DYBaseApplication.getInstance(),
            4);
        CacheListener locationListener = new CacheListener() {
            @Override
            public void onLocateSuccess(CacheEntry entry) {
                // Coordinates are kept as strings because they go straight into the string-valued
                // request parameters.
                lon = String.valueOf(entry.getLongitude());
                lat = String.valueOf(entry.getLatitude());
                locationService.stopLocation(this);
            }

            @Override
            public void onLocateFailed(int i, String s) {
                locationService.stopLocation(this);
            }
        };
        locationService.startLocation(AppConfig.application, locationListener);

    }

    public void register(View view) {
        // Checks run in this order: network, empty phone, empty password, length, empty code, then
        // the agreement. Only the first failure is reported.
        if (!DYNetUtils.isNetworkAvailable()) {
            ToastUtils.showShortResToast(R.string.m_user_network_disconnect);
            return;
        }

        String phone = phoneEdit.getText().toString();
        String verifyCode = verifyCodeEdit.getText().toString();
        String password = passwordInput.getText().toString();
        // Strength is computed from the raw password before any validation; only this value and
        // the MD5 digest leave the device.
        String pwdStrength = PasswordUtils.getPasswordStrength(password);
        if (phone.length() < 1) {
            showUserError(getString(R.string.m_user_phone_number_null));
        } else if (password.length() < 1) {
            showPasswordError(getString(R.string.m_user_error_pwd_null));
        } else if (password.length() < 6 || password.length() > 25) {
            showPasswordError("密码长度不正确,仅限6到25个字符");
        } else {
            clearErrors();
            if (TextUtils.isEmpty(verifyCode)) {
                ToastUtils.showShortResToast(R.string.m_user_msg_verify_toast);
                verifyCodeEdit.requestFocus();
            } else {
                if (!agreementCheckBox.isChecked()) {
                    showProtocolDialog();
                    return;
                }
                String passwordMD5 = Md5Utils.md5(password);
                progressDialog.setTitleText(ResourceUtils.getString(R.string.m_user_registering));
                progressDialog.show();
                // Creates the bean if no extra supplied one, then overwrites fac, lat and lon with
                // the current values on every submit.
                if (regTranBean == null) {
                    regTranBean = new RegTranBean();
                }
                regTranBean.fac = fac;
                regTranBean.lat = lat;
                regTranBean.lon = lon;
                // The three captcha values are null on the first attempt; RegisterResultSubscriber
                // restarts with them if the server answers ERROR_CODE_NEED_CONFIRM.
                submitRegister(phone, "00" + areaCode, verifyCode, passwordMD5, pwdStrength, regTranBean, null, null, null);
                saveInputs();
            }
        }

    }

    /**
     * gtJson is the server error message, passed to the captcha as-is. requestCode decides what a
     * successful validation repeats.
     */
    private void startGeetestVerify(String gtJson, final int requestCode) {
        captchaHelper.setCallback(new GeetestVerifier.VerifyCallback() {
            @Override
            public void onFinished(boolean result) {
                // Both onFinished and onCancel close the progress dialog, which
                // RegisterResultSubscriber left open for the captcha.
                captchaHelper.finishTest();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onCancel() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onValidated(GeeTest3SecondValidateBean geetestResult) {
                captchaHelper.finishTest();
                // Re-reads all fields and rebuilds the MD5 digest and strength, because the user
                // may have edited them while the captcha was open.
                if (requestCode == REQUEST_CODE_SMS_GEETEST) {
                    DotManager.getInstance()
                        .postReport("show_sign_phones_code_succ|com_module");
                    String phone = phoneEdit.getText().toString();
                    String password = passwordInput.getText().toString();
                    String verifyCode = verifyCodeEdit.getText().toString();
                    String pwdStrength = PasswordUtils.getPasswordStrength(password);
                    String passwordMD5 = Md5Utils.md5(password);
                    if (regTranBean == null) {
                        regTranBean = new RegTranBean();
                    }
                    regTranBean.fac = fac;
                    regTranBean.lat = lat;
                    regTranBean.lon = lon;
                    submitRegister(phone, "00" + areaCode, verifyCode, passwordMD5, pwdStrength,
                        regTranBean,
                        geetestResult.getChallenge(), geetestResult.getValidate(), geetestResult.getSeccode());
                } else if (requestCode == REQUEST_CODE_VOICE_GEETEST) {
                    // Re-asks for the verification code with confirm "0" and the captcha values.
                    // The countdown started by requestSmsCode is still running at this point.
                    requestSmsCodeWithGeetest("00" + areaCode, phoneEdit.getText().toString(),
                        "0", geetestResult.getChallenge(), geetestResult.getValidate(),
                        geetestResult.getSeccode());
                }
            }
        });
        // The callback must be set before startWithJson, or results from this run would go to an
        // earlier callback.
        captchaHelper.startWithJson(gtJson);
    }

    /**
     * Starts the countdown before the request, so repeated taps are ignored while it is in flight;
     * only the final error branch stops the timer.
     */
    private void requestSmsCode(String areaCode, String phone, String confirm) {
        if (!DYNetUtils.isNetworkAvailable()) {
            ToastUtils.showShortResToast(R.string.m_user_network_disconnect);
            return;
        }
        startCountDown();
        Map<String, String> params = new HashMap<>();
        params.put("biz_type", ApiConfig.APP_ID);
        params.put("phoneNum", phone);
        params.put("areaCode", areaCode);

        // Callers always pass "0" or "1", so confirm is always sent.
        if (!TextUtils.isEmpty(confirm)) {
            params.put("confirm", confirm);
        }

        ServiceFactory.createService(AccountApi.class)
            .registerCaptcha(ApiConfig.PASSPORT_OAUTH_URL, params)
            .subscribe(new SimpleSubscriber<String>() {
                @Override
                public void onError(int code, String msg, Throwable t) {
                    // Code 81 treats msg as captcha JSON, code 130018 asks the user to confirm,
                    // and any other error resets the button and shows the message.
                    if (ERROR_CODE_NEED_CONFIRM == code) { // 需要验证极验证
                        startGeetestVerify(msg, REQUEST_CODE_VOICE_GEETEST);
                    } else if (ERROR_CODE_GEETEST == code) { // 弹出确认提醒
                        showConfirmDialog(msg, areaCode, phone);
                    } else {
                        if (countDownTimer != null) {
                            // Calling onFinish directly clears isCountingDown and restores the
                            // label, and cancel then stops the remaining ticks.
                            countDownTimer.onFinish();
                            countDownTimer.cancel();
                        }
                        ToastUtils.showShortToast(msg);
                    }
                }

                @Override
                public void onNext(String response) {
                }
            });
    }

    /**
     * Confirming re-asks for the code with confirm "1" through requestSmsCode; because the
     * countdown is already running, startCountDown does not restart it.
     */
    private void showConfirmDialog(String msg, final String areaCode, final String phone) {
        final BindMobileConfirmDialog dialog = new BindMobileConfirmDialog();
        dialog.show(getSupportFragmentManager(), "confirm", msg, 1,
            new OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestSmsCode(areaCode, phone, "1");
                }
            });
    }

    /**
     * Same as showConfirmDialog, but the retry keeps the captcha values so the server sees both
     * the confirmation and the passed captcha.
     */
    private void showGeetestConfirmDialog(String msg, final String areaCode, final String phone, final String challenge,
                                          final String validate, final String seccode) {
        final BindMobileConfirmDialog dialog = new BindMobileConfirmDialog();
        dialog.show(getSupportFragmentManager(), "confirm", msg, 1,
            new OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestSmsCodeWithGeetest(areaCode, phone, "1", challenge, validate, seccode);
                }
            });
    }

    /**
     * password must already be the MD5 digest, and areaCode already carries the "00" prefix; both
     * callers prepare them that way.
     */
    public void submitRegister(String phone,
                               String areaCode,
                               String phoneCaptcha,
                               String password,
                               String pwdStrength,
                               RegTranBean regTranBean,
                               String geetest_challenge,
                               String geetest_validate,
                               String geetest_seccode) {
        String cpsid = ChannelUtils.getChannelId();
        Map<String, String> params = new HashMap<>();
        params.put("phoneNum", phone);
        params.put("areaCode", areaCode);
        params.put("phoneCaptcha", phoneCaptcha);
        params.put("password", password);
        params.put("pwdStrength", pwdStrength);
        params.put("biz_type", ApiConfig.APP_ID);
        params.put("cpsid", cpsid);
        // The captcha keys are put even when null, unlike requestSmsCodeWithGeetest, which leaves
        // empty ones out.
        params.put("geetest_challenge", geetest_challenge);
        params.put("geetest_validate", geetest_validate);
        params.put("geetest_seccode", geetest_seccode);
        // Only this branch adds the bean's fields; both callers create the bean first, so it is
        // never null from them.
        if (regTranBean != null) {
            params.put("room_id", regTranBean.roomId);
            params.put("cate_id", regTranBean.cateId);
            params.put("tag_id", regTranBean.tagId);
            params.put("child_id", regTranBean.childId);
            params.put("vid", regTranBean.vid);
            params.put("lon", regTranBean.lon);
            params.put("lat", regTranBean.lat);
            params.put("imei", regTranBean.imei);
            params.put("fac", regTranBean.fac);
        }
        // Signing runs once the map is complete and before the request is built.
        RequestSigner.sign(params);
        ServiceFactory.createService(AccountApi.class)
            .register(ApiConfig.PASSPORT_OAUTH_URL, params)
            .subscribe(new RegisterResultSubscriber());
    }

    /**
     * A null token skips login entirely.
     */
    private void autoLogin(SsoTokenBean response) {
        if (response != null) {
            // 登录, 获取用户数据
            UserManager.getInstance().saveToken(response);
            progressDialog.setTitleText(ResourceUtils.getString(R.string.m_user_auto_login));
            progressDialog.show();
            ServiceFactory.createService(AccountApi.class)
                .getMemberInfo(ApiConfig.API_V3_URL, UserManager.getInstance().getToken())
                .subscribe(new SimpleSubscriber<UserBean>() {

                    @Override
                    public void onNext(UserBean response) {
                        // Saves the user, posts an event naming the screen that opened
                        // registration, and closes this activity.
                        UserManager.getInstance().saveUser(response);
                        FromActivityEvent event = new FromActivityEvent(fromActivityName);
                        EventDispatcher.getDefault().post(event);
                        progressDialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg, Throwable throwable) {
                        // On failure the token stays saved but the activity remains open and shows
                        // the error message.
                        progressDialog.dismiss();
                        ToastUtils.showShortToast(errorMsg);
                    }
                });
        }
    }

    /**
     * Sorts registration errors into the phone field, the password field, a captcha restart, or a
     * toast, and on success starts auto-login.
     */
    public class RegisterResultSubscriber extends SimpleSubscriber<SsoTokenBean> {
        @Override
        public void onError(int code, String message, Throwable throwable) {
            // On code 81 the dialog stays up until the captcha callback's onFinished or onCancel
            // closes it.
            if (ERROR_CODE_NEED_CONFIRM != code) {
                progressDialog.dismiss();
            }

            // A null message leaves the current inline errors unchanged, and code 81 with a null
            // message starts no captcha.
            if (message == null) {
                return;
            }

            // These server codes are shown under the phone field.
            if (110001 == code
                || 113005 == code
                || 110002 == code
                || 110003 == code
                || 110004 == code
                || 110005 == code
                || 110011 == code
                || 110012 == code
                || 110013 == code
                || 110014 == code) {
                showUserError(message);
            } else if (113001 == code
                || 113003 == code
                || 113006 == code
                || 113009 == code) {
                showPasswordError(message);
            } else if (ERROR_CODE_NEED_CONFIRM == code) {
                startGeetestVerify(message, REQUEST_CODE_SMS_GEETEST);
            } else {
                clearErrors();
                ToastUtils.showShortToast(message);
            }

        }

        @Override
        public void onNext(SsoTokenBean response) {
            clearErrors();
            autoLogin(response);
            DotManager.getInstance()
                .postReport("show_sign_phones_succ|com_module");
        }
    }

    /**
     * Called after a captcha or a confirm dialog. Unlike requestSmsCode it does not check the
     * network or start a countdown, relying on the countdown already running.
     */
    private void requestSmsCodeWithGeetest(String areaCode, String phone, String confirm,
                                           String challenge, String validate, String seccode) {
        Map<String, String> params = new HashMap<>();
        params.put("biz_type", ApiConfig.APP_ID);
        params.put("phoneNum", phone);
        params.put("areaCode", areaCode);

        if (!TextUtils.isEmpty(confirm)) {
            params.put("confirm", confirm);
        }

        // Empty or null captcha values are left out of the request.
        if (!TextUtils.isEmpty(challenge)) {
            params.put("geetest_challenge", challenge);
        }

        if (!TextUtils.isEmpty(validate)) {
            params.put("geetest_validate", validate);
        }

        if (!TextUtils.isEmpty(seccode)) {
            params.put("geetest_seccode", seccode);
        }

        ServiceFactory.createService(AccountApi.class)
            .registerCaptcha(ApiConfig.PASSPORT_OAUTH_URL, params)
            .subscribe(new SimpleSubscriber<String>() {
                @Override
                public void onError(int code, String msg, Throwable t) {
                    if (ERROR_CODE_NEED_CONFIRM == code) { // 需要验证极验证
                        // Another code 81 starts a fresh captcha on the same code-request path.
                        startGeetestVerify(msg, REQUEST_CODE_VOICE_GEETEST);
                    } else if (ERROR_CODE_GEETEST == code) { // 弹出确认提醒
                        // Carries the current captcha values into the confirm retry.
                        showGeetestConfirmDialog(msg, areaCode, phone, challenge, validate, seccode);
                    } else {
                        if (countDownTimer != null) {
                            // Resets the button exactly as requestSmsCode does when the error is
                            // not handled.
                            countDownTimer.onFinish();
                            countDownTimer.cancel();
                        }
                        ToastUtils.showShortToast(msg);
                    }
                }

                @Override
                public void onNext(String response) {
                }
            });
    }
}
