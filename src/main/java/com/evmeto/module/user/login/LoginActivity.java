/*
 * Drives the sign-in screen for phone-and-password, phone-and-code, nickname-and-password and
 * third-party logins, and reports the outcome back to the rest of the app. onCreate reads the
 * launch extras, wires every view in initViews and, when location permission is held, starts one
 * location fix for buildTraceName. Form logins pass through doLogin's checks into a lazily built
 * LoginPresenter, whose LoginView callbacks drive the loading dialog, the code button's countdown
 * text and finishLogin. Third-party logins go through startThirdLogin to a lazily built
 * ThirdLoginProcessor, whose callbacks drive a separate SweetAlertDialog. The mode flags
 * isMobileLogin and isMsgLogin, plus countryCode, are shared state that every path reads when
 * building its request.
 */
package com.evmeto.module.user.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dialog.AlertDialogHelper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.utils.DYNetUtils;
import com.evmeto.module.base.DYBaseApplication;
import com.evmeto.module.base.SoraActivity;
import com.evmeto.module.base.provider.IModulePaymentProvider;
import com.evmeto.module.base.provider.IModulePushProvider;
import com.evmeto.module.base.provider.IModuleWebProvider;
import com.evmeto.module.user.R;
import com.evmeto.module.user.bean.RegTranBean;
import com.evmeto.module.user.bean.UserBean;
import com.evmeto.module.user.country.CountryChooseActivity;
import com.evmeto.module.user.login.controller.ThirdLoginProcessor;
import com.evmeto.module.user.register.RegisterActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;

import user.session.IntentKeys;
import user.session.PasswordUrls;
import user.session.UserManager;

import app.util.ClickUtils;
import app.util.ActivityStackHelper;
import app.util.ToastUtils;
import app.util.Md5Utils;

import app.context.AppConfig;
import app.live.PermissionHelper;
import app.login.LoginPresenter;
import app.login.LoginPresenter.LoginParams;
import app.login.LoginPresenter.LoginView;
import account.web.AccountWebHelper;
import account.web.AgreementSpanBuilder;
import evbevex.DotManager;
import shareutil.ShareUtils;
import ui.dialog.DialogController;
import ui.dialog.DialogFactory;
import ui.dialog.DismissListener;
import location.BaseLocationService;
import location.CacheRequestBuilder;
import location.CacheListener;
import location.CacheEntry;
import event.LoginEvent;
import bus.EventDispatcher;

import java.lang.ref.WeakReference;

/**
 * Implements IntentKeys only to inherit its constants; the class itself reads its extras by
 * literal key strings in readIntentExtras.
 */
public class LoginActivity extends SoraActivity implements IntentKeys {

    /**
     * Request code for the country picker; onActivityResult matches it before reading the picked
     * country and area code.
     */
    public static final int REQUEST_CODE_COUNTRY = 0x0101; //选择国家代码
    /**
     * Bare area code without prefix; request builders prepend "00", so the default becomes "0086".
     */
    public static final String DEFAULT_COUNTRY_CODE = "86";
    public static final String LOGIN_TYPE_DEFAULT = "1";

    public static final String JUMP_TYPE_KEY = "jump_type";
    public static final String JUMP_TYPE_PHONE = "1";
    public static final String JUMP_TYPE_NICKNAME = "2";
    public static final String JUMP_TYPE_THIRD = "3";
    public static final String JUMP_TYPE_OTHER = "4";

    /**
     * Lower bound on raw password length, checked in doLogin before trimming, so four characters
     * plus a space already passes.
     */
    public static final int MIN_PASSWORD_LENGTH = 5;
    /**
     * The one presenter error code that gets extra handling in onLoginError: the password box is
     * cleared and focused.
     */
    public static final int ERROR_CODE_NOT_REGISTERED = 130009;

    /**
     * Class name of the screen that opened this one; sent in LoginEvent and compared with the
     * payment provider's channel in finishLogin.
     */
    public String fromActivityName;
    public String fac;
    /**
     * Extra from the launch intent forwarded to registration; startThirdLogin creates it when
     * absent and fills in fac and the coordinates.
     */
    public RegTranBean regTranBean;
    /**
     * Read from the "KEY_LOGIN_TYPE" extra, defaulting to 0 when the extra is missing.
     */
    public int loginType;

    public EditText etNickname;
    public EditText etPhone;
    public EditText etPassword;

    public EditText etVerifyCode; // 验证码输入框
    public CheckBox cbAgreements;
    public TextView tvCountry;
    public RelativeLayout rlVerifyCode; // 验证码布局
    public TextView tvAreaCode;
    public TextView tvMsgLogin; // 短信/密码登录切换按钮
    public TextView tvGetCode; // 获取验证码按钮
    public TextView tvLoginError; // 登录错误提示框
    public LinearLayout llChooseCountry; // 选择国家
    public LinearLayout llInputPhone; // 输入手机号

    /**
     * Overwritten in readIntentExtras and becomes null when the launch intent has no "jump_type"
     * extra.
     */
    public String jumpType = "";

    // 判断是手机号登录还是昵称登录
    public boolean isMobileLogin = true;
    /**
     * Only switchToMsgLogin sets this to true, and it sets isMobileLogin to true along with it;
     * the title button resets it to false, so code login always implies phone login.
     */
    public boolean isMsgLogin = false; // 判断是通过短信登录还是账号登录

    /**
     * Created on first use by initLoginController, so it stays null until a login or code request;
     * every reader either calls that method first or checks for null.
     */
    public LoginPresenter loginController;
    public ThirdLoginProcessor thirdLoginProcessor;
    /**
     * Holds the activity only through a WeakReference; onBindCancelled posts through it to close
     * the loading dialog.
     */
    public ActivityHandler handler;
    /**
     * Progress dialog for form logins; showLoadingDialog closes any earlier one before replacing
     * it, so at most one is tracked.
     */
    public DialogController loadingDialog;

    /**
     * Set from the country picker result and reset to the default whenever switchLoginMode runs.
     */
    public String countryCode = DEFAULT_COUNTRY_CODE;

    /**
     * Trimmed copies of the inputs, refreshed by the focus listeners and by saveInputs.
     */
    public String lastNickname = "";
    public String lastPassword = "";
    public String lastPhone = "";
    public String lastVerifyCode = "";

    /**
     * Stay empty strings unless buildTraceName gets a fix; startThirdLogin copies them into
     * regTranBean either way.
     */
    public String longitude = "";
    public String latitude = "";

    /**
     * Built lazily in the third-party onLoginStart callback; the other third-party callbacks call
     * it directly, so they depend on onLoginStart having run first.
     */
    public SweetAlertDialog sweetAlertDialog;

    /**
     * True only while the presenter's code countdown runs; onActivityResult uses it so a country
     * change does not overwrite the ticking text on the code button.
     */
    private boolean isLoginControllerActive() {
        return loginController != null && loginController.isCaptchaCounting();
    }

    /**
     * Asks a different helper for the default area code than for any other; the answer picks which
     * of two label texts the code button shows during and after the countdown.
     */
    private boolean canSendSmsCode() {
        return isDefaultCountry() ? AccountWebHelper.isMainlandCaptcha(true) : AccountWebHelper.isForeignCaptcha(true);
    }

    private boolean isDefaultCountry() {
        return TextUtils.equals(countryCode, DEFAULT_COUNTRY_CODE);
    }

    /**
     * Hands the three launch extras to RegisterActivity and finishes this screen, so going back
     * from registration does not return here; inputs are saved first.
     */
    private void openRegisterPage() {
        saveInputs();
        Intent intent = new Intent(this, RegisterActivity.class);
        intent.putExtra("fromActivityName", fromActivityName);
        intent.putExtra("fac", fac);
        intent.putExtra("reg_tran_bean", regTranBean);
        startActivity(intent);
        finish();
    }

    /**
     * Opens the find-password URL in the web module resolved through DYRouter; nothing here checks
     * that the provider exists.
     */
    private void openFindPasswordPage() {
        DYRouter.getInstance().navigation(IModuleWebProvider.class).openWeb(this, PasswordUrls.getFindPasswordUrl(),
                getString(R.string.m_user_web_title_find_password));
    }

    /**
     * Must run before initViews and any login path, since they read these fields; missing extras
     * leave nulls, and loginType falls back to 0.
     */
    private void readIntentExtras() {
        fromActivityName = getIntent().getStringExtra("fromActivityName");
        fac = getIntent().getStringExtra("fac");
        regTranBean = (RegTranBean) getIntent().getSerializableExtra("reg_tran_bean");
        loginType = getIntent().getIntExtra("KEY_LOGIN_TYPE", 0);//登录类型TYPE
        jumpType = getIntent().getStringExtra(JUMP_TYPE_KEY);
    }

    /**
     * The box always starts unchecked, so every login path and the code button first show the
     * agreement dialog until the user ticks it. A transparent highlight color hides the touch
     * highlight on the links.
     */
    private void initAgreements() {
        cbAgreements = (CheckBox) findViewById(R.id.cb_agreements);
        cbAgreements.setChecked(false);
        cbAgreements.setCompoundDrawablesWithIntrinsicBounds(R.drawable.login_selector_ic_protocol, 0, 0, 0);

        TextView tvAgreements = (TextView) findViewById(R.id.tv_agreements);
        tvAgreements.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreements.setHighlightColor(getResources().getColor(R.color.transparent));
        tvAgreements.setText(AgreementSpanBuilder.buildRegisterAgreementText(this));
    }

    /**
     * Builds the presenter at most once; later calls return without change, so the LoginView
     * callbacks below are bound for the activity's whole life.
     */
    private void initLoginController() {
        if (loginController == null) {
            loginController = new LoginPresenter(this, new LoginView() {

                @Override
                public void onCountdownTick(long millisUntilFinished) {
                    // The prefix follows canSendSmsCode, matching the label onCountdownFinish
                    // restores.
                    String text = canSendSmsCode() ? "发送中...(" : "拨号中...(";
                    // Integer division drops the remainder: 59500 ms left shows 59, and 999 ms
                    // shows 0.
                    tvGetCode.setText(text + millisUntilFinished / 1000 + ")");
                }

                @Override
                public void onCaptchaSent() {
                    tvLoginError.setText("");
                }

                @Override
                public void updateLoginInfo(String regTranInfo, String regTranInfoSign) {
                    // Shows the sign value as a toast; the regTranInfo argument is not read.
                    ToastUtils.showShortToast(regTranInfoSign);
                }

                @Override
                public void onUserInfo(UserBean mUserBean) {
                    // Closes the progress dialog before finishLogin finishes the activity;
                    // dismissLoading skips the call once the activity is finishing.
                    dismissLoading();
                    finishLogin(mUserBean);
                }

                @Override
                public void onLoginFailed(int errorCode, String message) {
                    onLoginError(errorCode, message);
                }

                @Override
                public void onRequestError(int errorCode, String message) {
                    onLoginError(errorCode, message);
                }

                @Override
                public void onGeeTestShown() {
                }

                @Override
                public void onGeeTestCancelled(boolean geeTestShown) {
                    dismissLoading();
                }

                @Override
                public void onGeeTestVerified(boolean geeTestShown) {
                    dismissLoading();
                }

                @Override
                public void onBindCancelled() {
                    // Posting through the handler runs dismissLoading on the main looper,
                    // whichever thread delivers this callback.
                    if (null != handler) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                            }
                        });
                    }
                }

                @Override
                public void onLoginSucceeded() {
                    // Reads the current mode flag at success time, so a mode switch during the
                    // request would change which report is sent.
                    if (isMobileLogin) {
                        DotManager.getInstance().postReport("show_login_fastphone_succ|com_module");
                    } else {
                        DotManager.getInstance().postReport("show_login_nickname_succ|com_module");
                    }
                }

                @Override
                public void onLoginStart() {
                    // The dismiss listener does nothing; it is passed only to satisfy
                    // showLoadingDialog's signature.
                    showLoadingDialog(getString(R.string.m_user_logining),
                            new DismissListener() {

                                @Override
                                public void onDismiss() {
                                }
                            });
                }

                @Override
                public void showTip(String msg) {
                    tvLoginError.setText(msg);
                }

                @Override
                public void onGeeTestRequired(boolean useOldApi) {
                }

                // Restores the code button label, choosing between the two texts with the same
                // test as onCountdownTick.
                @Override
                public void onCountdownFinish() {
                    if (canSendSmsCode()) {
                        tvGetCode.setText(R.string.m_user_msg_verify);
                    } else {
                        tvGetCode.setText(R.string.m_user_voice_verify);
                    }
                }

                @Override
                public void onBindReady() {
                    dismissLoading();
                }

                @Override
                public void onCountdownStart() {
                }
            });
        }
    }

    /**
     * Wires every view and listener; runs once from onCreate after setContentView, since every
     * findViewById here depends on that layout.
     */
    private void initViews() {
        titleText.setText(R.string.m_user_mobile_login);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.m_user_nickname_login);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching between phone and nickname always leaves code login, then
                // switchLoginMode clears all inputs and resets the country.
                isMsgLogin = false;
                isMobileLogin = !isMobileLogin;
                switchLoginMode(isMobileLogin, true);
            }
        });

        llInputPhone = (LinearLayout) findViewById(R.id.layout_input_phone);
        llChooseCountry = (LinearLayout) findViewById(R.id.layout_choose_country);

        initAgreements();

        tvCountry = (TextView) findViewById(R.id.tv_country);
        tvCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result comes back in onActivityResult under REQUEST_CODE_COUNTRY.
                startActivityForResult(new Intent(LoginActivity.this, CountryChooseActivity.class),
                        REQUEST_CODE_COUNTRY);
            }
        });
        tvAreaCode = (TextView) findViewById(R.id.tv_mobile_area_code);
        etPhone = (EditText) findViewById(R.id.edit_phone);
        etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Phone is only remembered on focus loss while in code login; saveInputs records
                // it in other modes.
                if (!hasFocus && isMsgLogin) {
                    String phoneNumber = etPhone.getText().toString().trim();
                    if (!TextUtils.equals(phoneNumber, lastPhone)) {
                        lastPhone = phoneNumber;
                    }
                }
            }
        });
        etNickname = (EditText) findViewById(R.id.edit_nickname);

        etNickname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String nickname = etNickname.getText().toString().trim();
                    if (!TextUtils.equals(nickname, lastNickname)) {
                        lastNickname = nickname;
                    }
                }
            }
        });

        etPassword = (EditText) findViewById(R.id.edit_password);
        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String password = etPassword.getText().toString().trim();
                    if (!TextUtils.equals(password, lastPassword)) {
                        lastPassword = password;
                    }
                }
            }
        });
        // The IME Done key starts the same login as the login button; other actions fall through
        // by returning false.
        etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // "确认"按钮
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    doLogin(isMobileLogin, isMsgLogin);
                    return true;
                }
                return false;
            }
        });

        // 登录
        TextView tvLogin = (TextView) findViewById(R.id.tv_login);
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doLogin(isMobileLogin, isMsgLogin);
            }
        });

        // 注册
        TextView tvRegister = (TextView) findViewById(R.id.tv_register);
        tvRegister.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tvRegister.getPaint().setAntiAlias(true);//抗锯齿
        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openRegisterPage();
            }
        });

        // 忘记密码
        TextView tvForgetPwd = (TextView) findViewById(R.id.tv_forgot_pwd);
        tvForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFindPasswordPage();
            }
        });

        // 短信验证码
        etVerifyCode = (EditText) findViewById(R.id.edit_verify_code);
        rlVerifyCode = (RelativeLayout) findViewById(R.id.rl_verify_code);
        tvMsgLogin = (TextView) findViewById(R.id.tv_msg_login);
        tvGetCode = (TextView) findViewById(R.id.tv_get_code);
        tvLoginError = (TextView) findViewById(R.id.tv_login_error);
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks only emptiness here; the phone number is sent untrimmed and not otherwise
                // validated before the presenter call.
                if (TextUtils.isEmpty(etPhone.getText())) {
                    ToastUtils.showShortToast(getString(R.string.m_user_phone_number_null));
                    return;
                }
                // Checking the agreement box is needed before a code is requested, the same gate
                // doLogin and startThirdLogin use.
                if (null != cbAgreements && !cbAgreements.isChecked()) {
                    showAgreementDialog();
                    return;
                }
                initLoginController();
                // Prepends "00" to the area code, so the default "86" is sent as "0086".
                String phoneAreaCode = "00" + countryCode;
                loginController.startCaptcha(phoneAreaCode, etPhone.getText().toString());
            }
        });
        // The trimmed text is computed and discarded, so this listener has no effect on state.
        etVerifyCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    etVerifyCode.getText().toString().trim();
                }
            }
        });

        findViewById(R.id.wechat_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickUtils.isFastClick suppresses rapid repeat taps so only one third-party flow
                // starts.
                if (!ClickUtils.isFastClick()) {
                    startThirdLogin(ThirdLoginProcessor.ThirdParty.WEIXIN);
                }
            }
        });
        findViewById(R.id.weibo_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the WEIBO button checks login availability through ShareUtils first and
                // silently returns when it is unavailable.
                if (!ShareUtils.isLoginAvailable(LoginActivity.this, SHARE_MEDIA.SINA)) {
                    return;
                }
                if (!ClickUtils.isFastClick()) {
                    startThirdLogin(ThirdLoginProcessor.ThirdParty.WEIBO);
                }
            }
        });
        findViewById(R.id.qq_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastClick()) {
                    startThirdLogin(ThirdLoginProcessor.ThirdParty.QQ);
                }
            }
        });

        // The null check allows layouts that omit the quick-login row.
        View lineQuickLogins = findViewById(R.id.quick_logins);
        if (lineQuickLogins != null) {
            lineQuickLogins.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Country data is read only for the picker's request code with RESULT_OK; a cancelled pick
        // leaves countryCode unchanged.
        if (requestCode == REQUEST_CODE_COUNTRY && resultCode == Activity.RESULT_OK) {
            String country = data.getStringExtra("country");
            countryCode = data.getStringExtra("mobile_area_code");

            tvAreaCode.setText(String.format(getString(R.string.m_user_format_area_code), countryCode));
            tvCountry.setText(country);
            // While a countdown is running the label is left alone so the tick text is not
            // replaced mid-count.
            if (!isLoginControllerActive()) {
                if (canSendSmsCode()) {
                    tvGetCode.setText(R.string.m_user_msg_verify);
                } else {
                    tvGetCode.setText(R.string.m_user_voice_verify);
                }
            }
        }
        // Every result is also forwarded to both processors, which may exist only after a login
        // attempt; the third-party one's exceptions are swallowed silently, the presenter's are
        // printed.
        if (null != thirdLoginProcessor) {
            try {
                thirdLoginProcessor.onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {/*ignored*/}
        }
        if (null != loginController) {
            try {
                loginController.onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        saveInputs();
        ActivityStackHelper.clearStack(this);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and screen recording, and shows it blank
        // in the recent-apps view.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.m_user_activity_login);

        // The handler must exist before initViews, since presenter callbacks may post to it.
        handler = new ActivityHandler(new WeakReference<>(this));


        readIntentExtras();
        initViews();
        // The location fix is attempted only with permission already granted; no permission is
        // requested here, so without it the coordinates stay empty.
        if (PermissionHelper.hasLocationPermission(getApplicationContext())) {
            buildTraceName();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 获取一次定位，记录经纬度供第三方登录使用
     */
    public void buildTraceName() {
        final BaseLocationService locationService = new CacheRequestBuilder()
                .build(DYBaseApplication.getInstance(), 4);
        CacheListener listener = new CacheListener() {
            @Override
            public void onLocateSuccess(CacheEntry entry) {
                longitude = String.valueOf(entry.getLongitude());
                latitude = String.valueOf(entry.getLatitude());
                // Passing this listener to stopLocation unregisters it so later updates do not
                // overwrite the stored values.
                locationService.stopLocation(this);
            }

            @Override
            public void onLocateFailed(int errorCode, String message) {
                locationService.stopLocation(this);
            }
        };
        locationService.startLocation(AppConfig.application, listener);
    }


    // 切换短信/密码登录
    public void switchToMsgLogin(View view) {
        // Leaving code login resets the layout for phone mode but keeps isMobileLogin as it was,
        // which is already true per the isMsgLogin rule.
        if (isMsgLogin) {
            switchLoginMode(true, false);
            isMsgLogin = false;
        } else {
            isMobileLogin = true;
            isMsgLogin = true;
            switchLoginMode(isMobileLogin, false);
            tvMsgLogin.setText(R.string.m_user_mobile_psw_login);
            etPassword.setVisibility(View.GONE);
            rlVerifyCode.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 切换登录模式（手机登录、昵称登录）
     */
    private void switchLoginMode(boolean isMobile, boolean isInit) {
        // The title shows the active mode and the right button offers the other one.
        titleText.setText(isMobile ? R.string.m_user_mobile_login : R.string.m_user_nickname_login);
        rightButton.setText(isMobile ? R.string.m_user_nickname_login : R.string.m_user_mobile_login);
        llChooseCountry.setVisibility(isMobile ? View.VISIBLE : View.GONE);
        llInputPhone.setVisibility(isMobile ? View.VISIBLE : View.GONE);
        etNickname.setVisibility(isMobile ? View.GONE : View.VISIBLE);
        etPassword.setVisibility(View.VISIBLE);
        rlVerifyCode.setVisibility(View.GONE);
        tvMsgLogin.setText(R.string.m_user_msg_login);
        etNickname.setText("");
        etPassword.setText("");
        etPhone.setText("");
        if (isMobile) {
            etPhone.requestFocus();
        } else {
            etNickname.requestFocus();
        }
        // Every switch resets the country display and countryCode to the default, discarding any
        // earlier pick.
        tvCountry.setText(R.string.m_user_default_country);
        tvAreaCode.setText(R.string.m_user_default_country_code);
        this.countryCode = DEFAULT_COUNTRY_CODE;
    }

    /**
     * Clears the password and moves focus to it so the user can retype.
     */
    private void clearPassword() {
        etPassword.setText("");
        etPassword.requestFocus();
    }


    /**
     * @param errorCode 错误码
     * @param msg       错误信息
     */
    private void onLoginError(int errorCode, String msg) {

        // Runs for both presenter failure kinds; the message is always toasted, and only the
        // not-registered code also clears the password.
        dismissLoading();

        ToastUtils.showShortToast(msg);

        switch (errorCode) {
            case ERROR_CODE_NOT_REGISTERED:
                clearPassword();
                break;
            default:
                break;
        }
    }

    /**
     * Skipped while finishing; closes any dialog still showing before creating the new one so only
     * one is tracked in loadingDialog.
     */
    private void showLoadingDialog(String text, DismissListener dismissListener) {
        if (!isFinishing()) {
            dismissLoading();
            loadingDialog = DialogFactory.showProgress(getFragmentManager(), text, true);
            loadingDialog.setDismissListener(dismissListener);
        }
    }

    /**
     * Guards against a null or already closed dialog and against closing while the activity is
     * finishing.
     */
    private void dismissLoading() {
        if (null != loadingDialog && loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.dismissDialog();
        }
    }

    /**
     * Checks run in a fixed order, each stopping with a toast: network, password (not for code
     * login), agreement, then nickname or phone and code. Inputs are saved only after the
     * agreement check passes. Example: nickname mode, password "abc12", nickname "x" passes the
     * password check but stops at the nickname length.
     */
    private void doLogin(boolean isMobile, boolean isMsgLogin) {
        if (!DYNetUtils.isConnected()) {
            ToastUtils.showShortResToast(R.string.m_user_network_disconnect);
            return;
        }

        // 验证密码
        if (!isMsgLogin) { //如果是短信登录，不需要密码
            // Code login skips both password checks because the verification code replaces the
            // password.
            if (TextUtils.isEmpty(etPassword.getText())) {
                ToastUtils.showShortToast(getString(R.string.m_user_error_pwd_null));
                return;
            } else if (etPassword.getText().toString().length() < MIN_PASSWORD_LENGTH) {
                ToastUtils.showShortToast(getString(R.string.m_user_error_pwd_short));
                return;
            }
        }

        // 检查是否同意用户协议
        if (null != cbAgreements && !cbAgreements.isChecked()) {
            showAgreementDialog();
            return;
        }
        // The last-input fields are refreshed before the mode-specific checks, so they hold values
        // even when those checks fail.
        saveInputs();
        if (!isMobile) {
            // 验证昵称
            if (TextUtils.isEmpty(etNickname.getText())) {
                ToastUtils.showShortToast(getString(R.string.m_user_error_nickname_null));
                return;
            } else if (etNickname.getText().toString().length() < 2) {
                ToastUtils.showShortToast(getString(R.string.m_user_error_nickname_short));
                return;
            }

            startLogin(LoginParams.forNickname(etNickname.getText().toString(),
                    etPassword.getText().toString()));

        } else {
            // Same "00" prefixing as the code button, so "86" becomes "0086".
            String phoneAreaCode = "00" + countryCode;
            String mobileNumber = etPhone.getText().toString();
            if (TextUtils.isEmpty(mobileNumber)) {
                ToastUtils.showShortToast(getString(R.string.m_user_phone_number_null));
                return;
            }
            // An empty code moves focus to the code field and sends nothing; only code login
            // attaches regTranBean to the request.
            if (isMsgLogin) {
                String verifyCode = etVerifyCode.getText().toString();
                if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtils.showShortResToast(R.string.m_user_msg_verify_toast);
                    etVerifyCode.requestFocus();
                } else {
                    LoginParams params = LoginParams.forPhoneCaptcha(phoneAreaCode, mobileNumber, verifyCode);
                    params.regTranInfo = regTranBean; // 携带注册参数
                    startLogin(params);
                }
            } else {
                startLogin(LoginParams.forPhone(phoneAreaCode, mobileNumber, etPassword.getText().toString()));
            }
        }
    }

    /**
     * Copies the trimmed current text of all four inputs into the last* fields; called before
     * leaving the screen and before each form login.
     */
    private void saveInputs() {
        String nickname = etNickname.getText().toString().trim();
        if (!TextUtils.equals(nickname, lastNickname)) {
            lastNickname = nickname;
        }
        String password = etPassword.getText().toString().trim();
        if (!TextUtils.equals(password, lastPassword)) {
            lastPassword = password;
        }
        String phoneNumber = etPhone.getText().toString().trim();
        if (!TextUtils.equals(phoneNumber, lastPhone)) {
            lastPhone = phoneNumber;
        }
        String verifyCode = etVerifyCode.getText().toString().trim();
        if (!TextUtils.equals(verifyCode, lastVerifyCode)) {
            lastVerifyCode = verifyCode;
        }
    }

    /**
     * Completes a form login: fills a missing pwd, announces the login, stores the user, clears
     * the activity stack, calls the push and payment providers, then toasts and finishes.
     */
    private void finishLogin(UserBean mUserBean) {
        // When the returned user carries no pwd, the MD5 of the untrimmed password field is
        // stored; for code login that field may be empty.
        if (TextUtils.isEmpty(mUserBean.pwd)) {
            mUserBean.pwd = Md5Utils.md5(etPassword.getText().toString());
        }

        // The event carries fromActivityName so listeners can tell which screen requested the
        // login.
        EventDispatcher.getInstance().post(new LoginEvent(fromActivityName));

        UserManager.getInstance().saveUser(mUserBean);
        ActivityStackHelper.clearStack(this);

        // All exceptions from the provider calls are swallowed, so a failure there still reaches
        // the success toast and finish.
        try {
            IModulePushProvider provider = DYRouter.getInstance().navigation(IModulePushProvider.class);
            if (provider != null) {
                provider.disablePush();
            }

            IModulePaymentProvider paymentProvider = DYRouter.getInstance().navigation(IModulePaymentProvider.class);
            if (paymentProvider != null) {
                // When the payment channel matches the caller's class name, that class is loaded
                // by reflection and reopened with CLEAR_TOP; if fromActivityName is null, equals
                // returns false and nothing is started.
                if (paymentProvider.getPayChannel().equals(fromActivityName)) {
                    Class clazz = Class.forName(fromActivityName);
                    Intent intent = new Intent(this, clazz);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }

        } catch (Exception e) {
        }

        ToastUtils.showShortToast(getString(R.string.m_user_login_success));

        finish();
    }

    /**
     * The presenter is created here on first use, so the first login call also binds the LoginView
     * callbacks.
     */
    private void startLogin(LoginParams params) {
        initLoginController();
        loginController.login(params);
    }

    /**
     * Gates on the agreement box, then fills regTranBean with fac and the stored coordinates
     * before handing it to the processor.
     */
    private void startThirdLogin(ThirdLoginProcessor.ThirdParty thirdParty) {
        if (null != cbAgreements && !cbAgreements.isChecked()) {
            showAgreementDialog();
            return;
        }
        // Creates an empty bean when none came with the intent, so the processor always gets a
        // non-null one.
        if (regTranBean == null) {
            regTranBean = new RegTranBean();
        }
        regTranBean.fac = fac;
        regTranBean.lat = latitude;
        regTranBean.lon = longitude;
        // The processor and its callbacks are made once; later calls reuse them and only refresh
        // regTranBean.
        if (null == thirdLoginProcessor) {
            thirdLoginProcessor = new ThirdLoginProcessor(this, new ThirdLoginProcessor.LoginCallback() {
                @Override
                public void onAuthorized(ThirdLoginProcessor.ThirdParty thirdParty) {
                    // Retitles the progress dialog shown by onLoginStart once authorization has
                    // come back.
                    sweetAlertDialog.setTitleText("登录中...");
                }

                @Override
                public void onAuthFailed(ThirdLoginProcessor.ThirdParty thirdParty, int errorType) {
                    sweetAlertDialog.dismiss();
                    // Maps errorType 1, 2 and 3 to three toasts; any other value only closes the
                    // dialog.
                    switch (errorType) {
                        case 1:
                            ToastUtils.showShortToast("授权失败");
                            break;
                        case 2:
                            ToastUtils.showShortToast(thirdParty.getUIName() + "登录失败");
                            break;
                        case 3:
                            ToastUtils.showShortToast("授权取消");
                            break;
                    }
                }

                @Override
                public void onLoginFailed(int errorCode, String errorMsg) {
                    sweetAlertDialog.dismiss();
                    showLoginError(errorMsg);
                }

                @Override
                public void onRequestError(int errorCode, String errorMsg) {
                    sweetAlertDialog.dismiss();
                    showLoginError(errorMsg);
                }

                @Override
                public void onUserInfo(UserBean mUserBean) {
                    sweetAlertDialog.dismiss();

                    EventDispatcher.getInstance().post(new LoginEvent(fromActivityName));

                    ToastUtils.showShortToast("登录成功");
                    IModulePushProvider provider = DYRouter.getInstance().navigation(IModulePushProvider.class);
                    if (null != provider) {
                        provider.disablePush();
                    }
                    finish();

                }

                @Override
                public void onLoginSucceeded() {

                }

                @Override
                public void onBindCancelled() {
                    sweetAlertDialog.dismiss();
                }

                @Override
                public void onLoginStart() {
                    // Creates the dialog on first start and reuses it later; it cannot be
                    // cancelled by the user, so the other callbacks must close it.
                    if (sweetAlertDialog == null) {
                        sweetAlertDialog = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.PROGRESS_TYPE);
                        sweetAlertDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                        sweetAlertDialog.setCancelable(false);
                    }
                    sweetAlertDialog.setTitleText("验证中...");
                    sweetAlertDialog.show();
                }

            });
        }
        // The bean is assigned just before each start so the processor sees the latest fac and
        // coordinates.
        thirdLoginProcessor.regTranBean = regTranBean;
        thirdLoginProcessor.startLogin(thirdParty);
    }

    /**
     * Static nested class so it keeps no implicit reference to the activity; the weak reference is
     * the only link.
     */
    public static class ActivityHandler extends Handler {

        /**
         * Cleared by the garbage collector once the activity is gone, which handleMessage checks
         * before doing anything.
         */
        public WeakReference<LoginActivity> activityRef;

        public ActivityHandler(WeakReference<LoginActivity> ref) {
            this.activityRef = ref;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the activity is collected are dropped.
            if (null == activityRef.get()) {
                return;
            }
            switch (msg.what) {
                default:
                    break;
            }
        }
    }

    /**
     * Falls back to a fixed failure text when the message is null or empty.
     */
    private void showLoginError(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = "登录失败";
        }
        ToastUtils.showShortToast(msg);
    }

    /**
     * Modal notice asking the user to accept the agreements; its button only closes it and does
     * not tick the box.
     */
    private void showAgreementDialog() {
        Dialog dialog = new AlertDialogHelper.AlertDialogBuilder(this)
                .setMessage(R.string.m_user_read_and_agree_protocol_first)
                .setPositiveButton(R.string.m_user_i_know, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();
        // Touching outside does not close it, so the user has to press the button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

}
