/*
 * Shows a login dialog and routes the user's choice from it. onCreate reads the launch extras and
 * shows the dialog with a listener. When location permission is granted, it also starts a location
 * lookup whose coordinates are kept as strings. The listener either forwards the launch extras to
 * the full login or register screen, or hands a third-party login to a processor that is created
 * once and reused. That processor's callbacks drive a progress dialog and post the success event.
 * Activity results go to the processor, and a configuration change finishes the screen.
 */
package com.evmeto.module.user.login;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.DYBaseApplication;
import com.evmeto.module.base.SoraActivity;
import com.evmeto.module.base.provider.IModuleAppProvider;
import com.evmeto.module.base.provider.IModulePushProvider;
import com.evmeto.module.user.bean.RegTranBean;
import com.evmeto.module.user.bean.UserBean;
import com.evmeto.module.user.login.controller.ThirdLoginProcessor;
import com.evmeto.module.user.register.RegisterActivity;

import user.offside.LoginDialogFragment;

import user.session.IntentKeys;

import app.util.ToastUtils;

import location.CacheRequestBuilder;
import location.BaseLocationService;
import location.CacheListener;
import location.CacheEntry;

import app.context.AppConfig;

import app.live.PermissionHelper;

import bus.EventDispatcher;

import event.LoginSuccessEvent;

/**
 * 弹出登录对话框的页面
 */
public class LoginDialogActivity extends SoraActivity implements IntentKeys {
    /**
     * Set to null after a configuration-change dismissal. The third-party success callback and the
     * listener's navigation paths dereference it directly.
     */
    public LoginDialogFragment loginDialog;
    public ThirdLoginProcessor thirdLoginProcessor;
    public SweetAlertDialog progressDialog;
    /**
     * Read from the launch extras by parseIntent. It is passed on unchanged to the next screen and
     * to the login success event.
     */
    public String fromActivityName;
    public String fac;
    public RegTranBean regTranBean;
    /**
     * Both coordinates stay empty until a location fix succeeds. The full-login and third-party
     * paths copy whatever value is present, so a login before the fix completes sends empty
     * strings.
     */
    public String longitude = "";
    public String latitude = "";
    /**
     * Defaults to 0 when the launch intent has no KEY_LOGIN_TYPE extra. In this class it is only
     * forwarded to the next screen.
     */
    public int loginType = 0;
    public IModuleAppProvider appProvider;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any configuration change closes both the dialog and the activity, so the user must
        // reopen login to see the dialog again.
        if (loginDialog != null && loginDialog.isShown()) {
            loginDialog.dismiss();
            loginDialog = null;
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appProvider = DYRouter.getInstance().navigation(IModuleAppProvider.class);

        // The extras must be read before the dialog is shown, so that the listener's callbacks see
        // fac, regTranBean and loginType.
        parseIntent();

        loginDialog = new LoginDialogFragment();
        loginDialog.setListener(new LoginDialogCallback());
        loginDialog.showDialog(getSupportFragmentManager(), "LoginDialog");

        // Without location permission no lookup starts, and longitude and latitude remain empty
        // strings.
        if (PermissionHelper.hasLocationPermission(getApplicationContext())) {
            buildTraceName();
        }
    }

    /**
     * 静默获取经纬度
     */
    public void buildTraceName() {
        CacheRequestBuilder client = new CacheRequestBuilder();
        // The listener below calls stopLocation after its first success or failure.
        final BaseLocationService service = client.build(DYBaseApplication.getInstance(), 4);
        CacheListener cacheTaskListener = new CacheListener() {
            @Override
            public void onLocateSuccess(CacheEntry cacheBean) {
                // String.valueOf turns the numeric coordinates into decimal text, which is the
                // form RegTranBean stores. For example, 116.4 becomes "116.4".
                longitude = String.valueOf(cacheBean.getLongitude());
                latitude = String.valueOf(cacheBean.getLatitude());
                service.stopLocation(this);
            }

            @Override
            public void onLocateFailed(int errorCode, String errorInfo) {
                service.stopLocation(this);
            }
        };
        service.startLocation(AppConfig.application, cacheTaskListener);
    }

    /**
     * 解析跳转参数
     */
    private void parseIntent() {
        Intent taskIntent = getIntent();
        // A null intent leaves every field at its default: null strings, a null bean, loginType 0
        // and a window without the full-screen flag.
        if (taskIntent != null) {
            fromActivityName = taskIntent.getStringExtra("fromActivityName");
            fac = taskIntent.getStringExtra("fac");
            regTranBean = (RegTranBean) taskIntent.getSerializableExtra("reg_tran_bean");
            loginType = taskIntent.getIntExtra("KEY_LOGIN_TYPE", 0);
            boolean isFull = taskIntent.getBooleanExtra("fullScreen", false);
            if (isFull) {
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * 登录失败回调
     */
    private void showLoginError(String msg) {
        // Falls back to a fixed failure text when msg is null or empty.
        ToastUtils.showShortToast(TextUtils.isEmpty(msg) ? "登录失败" : msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only after a third-party login has created the processor. Any
        // exception the processor throws is caught here and not rethrown.
        if (thirdLoginProcessor != null) {
            try {
                thirdLoginProcessor.onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {

            }
        }
    }

    /**
     * 第三方登录
     *
     * @param third
     */
    private void startThirdPartyLogin(final ThirdLoginProcessor.ThirdParty third) {
        // The bean from the launch intent is reused when present; otherwise a new one is made. fac
        // and the current coordinates are copied in on every call, so a location fix that finished
        // since the last attempt is included.
        if (regTranBean == null) {
            regTranBean = new RegTranBean();
        }
        regTranBean.fac = fac;
        regTranBean.lat = latitude;
        regTranBean.lon = longitude;
        // The processor is created on the first third-party login and reused afterwards. The
        // callback below is therefore registered once, and later calls only set regTranBean and
        // start a new login.
        if (thirdLoginProcessor == null) {
            thirdLoginProcessor =
                    new ThirdLoginProcessor(
                            this,
                            new ThirdLoginProcessor.LoginCallback() {
                                @Override
                                public void onLoginStart() {
                                    // The progress dialog is built lazily on the first login start
                                    // and then reused, with its title changed for each stage.
                                    if (progressDialog == null) {
                                        progressDialog = new SweetAlertDialog(LoginDialogActivity.this,
                                                SweetAlertDialog.PROGRESS_TYPE);
                                        progressDialog.getProgressHelper().setBarColor(
                                                Color.parseColor("#A5DC86"));
                                        progressDialog.setCancelable(false);
                                    }

                                    progressDialog.setTitleText("验证中...");
                                    progressDialog.show();
                                }

                                @Override
                                public void onAuthorized(ThirdLoginProcessor.ThirdParty thirdParty) {
                                    // Relies on onLoginStart having run first. Before that
                                    // progressDialog is still null.
                                    progressDialog.setTitleText("登录中...");
                                }

                                @Override
                                public void onLoginSucceeded() {

                                }

                                @Override
                                public void onBindCancelled() {

                                }

                                @Override
                                public void onUserInfo(UserBean userBean) {
                                    progressDialog.dismiss();
                                    // The posted event carries fromActivityName from the launch
                                    // extras. The login dialog is dismissed directly after the
                                    // success toast.
                                    EventDispatcher.getInstance().post(new LoginSuccessEvent(fromActivityName));
                                    ToastUtils.showShortToast("登录成功");
                                    LoginDialogActivity.this.loginDialog.dismiss();
                                    IModulePushProvider provider = DYRouter.getInstance().navigation(IModulePushProvider.class);
                                    // Push is disabled only when the router returns a provider;
                                    // without one this step is skipped.
                                    if (provider != null) {
                                        provider.disablePush();
                                    }
                                }

                                @Override
                                public void onRequestError(int errorCode, String failMsg) {
                                    progressDialog.dismiss();
                                    showLoginError(failMsg);
                                }

                                @Override
                                public void onLoginFailed(int errorCode, String failMsg) {
                                    progressDialog.dismiss();
                                    showLoginError(failMsg);
                                }

                                @Override
                                public void onAuthFailed(ThirdLoginProcessor.ThirdParty thirdParty,
                                                         int errorCode) {
                                    progressDialog.dismiss();
                                    // Codes 1, 2 and 3 each show their own toast, and code 2 names
                                    // the platform through getUIName. Any other code just closes
                                    // the progress dialog with no message.
                                    switch (errorCode) {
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
                            });
        }
        // Set on every call, because the first call may have just created regTranBean after the
        // processor already existed.
        thirdLoginProcessor.regTranBean = regTranBean;
        thirdLoginProcessor.startLogin(third);
    }

    public class LoginDialogCallback implements LoginDialogFragment.LoginListener {
        @Override
        public void onCancel() {

        }

        @Override
        public void onDismiss() {
            // Ends the activity whenever the dialog reports that it was dismissed.
            finish();
        }

        @Override
        public void onDouyuLoginClicked() {
            // Prepares the same bean as the third-party path, so the full login screen also
            // receives fac and the coordinates.
            if (regTranBean == null) {
                regTranBean = new RegTranBean();
            }
            regTranBean.fac = fac;
            regTranBean.lat = latitude;
            regTranBean.lon = longitude;

            Intent intent = new Intent(LoginDialogActivity.this, LoginActivity.class);
            intent.putExtra("fromActivityName", fromActivityName);
            intent.putExtra("fac", fac);
            intent.putExtra("reg_tran_bean", regTranBean);
            intent.putExtra("KEY_LOGIN_TYPE", loginType);
            // jump_type "1" is set only on this path, not on the register path below.
            intent.putExtra("jump_type", "1");
            startActivity(intent);
            finish();
            loginDialog.dismiss();
        }

        @Override
        public void onThirdPartyLogin(ThirdLoginProcessor.ThirdParty thirdParty) {
            startThirdPartyLogin(thirdParty);
        }

        @Override
        public void onRegisterClicked() {
            Intent intent =
                    new Intent(LoginDialogActivity.this, RegisterActivity.class);
            intent.putExtra("fromActivityName", fromActivityName);
            intent.putExtra("fac", fac);
            // Unlike the full-login path, regTranBean is neither created nor refreshed here. It is
            // null unless the launch intent or an earlier attempt supplied one, and its
            // coordinates are the ones last copied in.
            intent.putExtra("reg_tran_bean", regTranBean);
            intent.putExtra("KEY_LOGIN_TYPE", loginType);
            startActivity(intent);
            finish();
            loginDialog.dismiss();
        }

        @Override
        public void onResume() {

        }
    }
}
