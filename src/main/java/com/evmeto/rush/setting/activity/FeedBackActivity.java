/*
 * Feedback screen where the user types a suggestion, with optional email and QQ contacts, and the
 * commit button sends it to the settings API together with a device summary. onCreate inflates the
 * layout before buildTraceName, because that method needs the views. buildTraceName resolves the
 * user provider and the API service and wires up the button. On a click that passes the network
 * and empty-text checks, a progress dialog appears and the upload runs three seconds later on the
 * main thread. Results arrive on the main thread, where a success shows the server's text and
 * closes the screen.
 */
package com.evmeto.rush.setting.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.utils.DYDeviceUtils;
import com.evmeto.lib.utils.DYNetUtils;
import com.evmeto.module.base.SoraActivity;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.rush.setting.R;

import app.device.DeviceInfo;
import app.logger.AppLog;
import app.logupload.LogUploadManager;
import app.config.ApiConfig;
import app.config.ServiceFactory;
import app.log2.OaidHelper;
import app.util.AppInfoUtils;
import app.util.ScreenUtils;
import app.util.ToastUtils;

import settings.SettingsApi;

import subscriber.SimpleSubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedBackActivity extends SoraActivity {

    public EditText suggestEdit;
    public EditText qqEdit;
    public EditText emailEdit;
    public TextView commitView;

    public IModuleUserProvider userProvider;
    public SettingsApi feedBackService;

    @Override
    public String getPageTitle() {
        return getString(R.string.m_setting_title_activity_feedback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_setting_activity_feedback);
        buildTraceName();
    }

    public void buildTraceName() {
        // userProvider comes from the router and supplies the uid sent with each report.
        userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        feedBackService = ServiceFactory.createService(SettingsApi.class);
        suggestEdit = (EditText) findViewById(R.id.edit_suggest);
        qqEdit = (EditText) findViewById(R.id.edit_qq);
        emailEdit = (EditText) findViewById(R.id.edit_email);
        commitView = (TextView) findViewById(R.id.commit);
        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check runs before the text check; only a fully empty suggestion is
                // rejected, and whitespace counts as text.
                if (!DYNetUtils.isNetworkAvailable()) {
                    ToastUtils.showShortResToast(R.string.network_disconnect);
                    return;
                }
                if (suggestEdit.getText().toString().length() < 1) {
                    ToastUtils.showShortToast("您没有填写意见");
                    return;
                }

                // Shown on the UI thread; postDelayed on the decor view runs the runnable on that
                // same thread after 3000 ms, so the dialog stays up at least that long.
                ProgressDialog progressDialog = ProgressDialog.show(FeedBackActivity.this, "", "正在提交..", true);
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @SuppressLint({"MissingPermission", "HardwareIds"})
                    @Override
                    public void run() {
                        int height = ScreenUtils.getScreenHeight();
                        int width = ScreenUtils.getScreenWidth();
                        String model = DeviceInfo.getModel();
                        String sdk = Build.VERSION.SDK;
                        String release = DeviceInfo.getRelease();


                        String deviceId = DYDeviceUtils.getImei();
                        // When the IMEI is empty, the OAID is sent instead under the same imei
                        // key.
                        if (TextUtils.isEmpty(deviceId)) {
                            deviceId = OaidHelper.getInstance().getOaid();
                        }
                        // Builds a summary such as
                        // imei:<id>,width:1080,height:2340,model:<model>,sdk:<level>,release:<release>,
                        // which is both logged and sent as the report's device field.
                        StringBuilder builder = new StringBuilder();
                        builder.append("imei:" + deviceId);
                        builder.append(",width:" + String.valueOf(width));
                        builder.append(",height:" + String.valueOf(height));
                        builder.append(",model:" + model);
                        builder.append(",sdk:" + sdk);
                        builder.append(",release:" + release);
                        AppLog.logInfo("info", builder.toString());
                        // The log upload starts before the report request and does not wait for
                        // it.
                        LogUploadManager.getInstance().uploadLogs();
                        // The content joins the fields with no separators: suggestion lag, an
                        // empty email and QQ 123 give lagEMAI:QQ:123. The request runs on the io
                        // scheduler and is observed on the main thread.
                        feedBackService.reportMessage(
                                ApiConfig.CAPI_API_URL,
                                "android_rush",
                                suggestEdit.getText().toString() + "EMAI:" + emailEdit.getText().toString() + "QQ:" + qqEdit.getText().toString(),
                                "android_rush",
                                builder.toString(),
                                AppInfoUtils.getVersionName(),
                                app.util.DeviceInfo.getDeviceId(),
                                userProvider.getUid()
                        ).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new SimpleSubscriber<String>() {

                                    @Override
                                    public void onFailure(int code, String msg, Throwable t) {
                                        // Codes 701 to 704 map to messages for a wrong feedback
                                        // type, an empty question, the 50-character title and
                                        // 300-character content limits, and a general feedback
                                        // error. Any other code shows nothing, and the screen
                                        // stays open.
                                        switch (code) {
                                            case 701:
                                                ToastUtils.showShortToast("意见返回类型不正确");
                                                break;
                                            case 702:
                                                ToastUtils.showShortToast("意见反馈问题不能为空");
                                                break;
                                            case 703:
                                                ToastUtils.showShortToast("意见反馈问题标题限制50字，内容限制300字");
                                                break;
                                            case 704:
                                                ToastUtils.showShortToast("意见反馈异常");
                                                break;
                                            default:
                                                break;
                                        }
                                    }

                                    @Override
                                    public void onNext(String s) {
                                        // The server's reply text is shown unchanged before the
                                        // screen closes.
                                        ToastUtils.showShortToast(s);
                                        finish();
                                    }
                                });
                        // Runs right after the request is subscribed, not when it completes, so
                        // the dialog is gone before the response arrives.
                        progressDialog.dismiss();
                    }
                }, 3000);
            }
        });
    }

    /**
     * Opens the screen with no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        context.startActivity(intent);
    }
}
