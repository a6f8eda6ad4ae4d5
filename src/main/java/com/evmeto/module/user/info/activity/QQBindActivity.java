/*
 * Lets the signed-in user enter a QQ number and save it to their account. onCreate inflates the
 * layout, prepares a non-cancelable progress dialog and wires the submit button. Pressing the
 * button trims the input, checks that it is non-empty and that the network is up, then calls the
 * account API with the session token. On success the number goes into the user manager, RESULT_OK
 * is set and the screen closes. On failure the dialog closes and any server message is toasted,
 * and onDestroy cancels the pending request through the stored subscription.
 */
package com.evmeto.module.user.info.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.evmeto.lib.utils.DYNetUtils;
import com.evmeto.module.base.SoraActivity;
import com.evmeto.module.user.R;

import user.session.AccountApi;
import user.session.UserManager;

import app.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import app.config.ApiConfig;
import app.config.ServiceFactory;

import rx.Subscription;

import app.net.SimpleSubscriber;

/**
 * ClassName : QQBindActivity<br>
 * Description : qq绑定界面
 */
public class QQBindActivity extends SoraActivity {
    /**
     * Created once in onCreate before the button is wired, so it already exists when bindQq shows
     * it. It is reused for every bind attempt.
     */
    public SweetAlertDialog progressDialog;
    public Button validateButton;
    public EditText qqText;
    /**
     * 绑定QQ账号的订阅者
     */
    public Subscription subscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.m_user_activity_qq_bind);
        initProgressDialog();
        setupViews();
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.m_user_activity_qqbind_title);
    }

    private void setupViews() {
        buildTraceName();
    }

    private void buildTraceName() {
        qqText = (EditText) findViewById(R.id.qq_txt);
        qqText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        validateButton = (Button) findViewById(R.id.validate_qq_btn);
        validateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindQq();
            }
        });
    }

    private void initProgressDialog() {
        // This connectivity check only warns when the screen opens, and the screen still opens
        // offline. The request itself is blocked separately in bindQq.
        if (!DYNetUtils.isConnected()) {
            ToastUtils.showShortResToast(R.string.module_base_error_net_disconnected);
        }
        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        // Because the dialog is not cancelable, the user cannot back out of it while the request
        // runs. Only the success or failure callback closes it.
        progressDialog.setCancelable(false);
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
    public void onDestroy() {
        super.onDestroy();
        // Null when no bind was attempted. Unsubscribing keeps the request's callbacks from
        // running after the activity is destroyed.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    private void bindQq() {
        // Trimming makes input of only spaces count as empty. For example, "  " becomes "" and
        // shows the missing-number toast without sending any request.
        String qq = qqText.getText().toString().trim();
        if (TextUtils.isEmpty(qq)) {
            ToastUtils.showShortToast("没有输入QQ号");
        } else {
            if (!DYNetUtils.isConnected()) {
                ToastUtils.showShortResToast(R.string.network_disconnect);
                return;
            }
            progressDialog.setTitleText("正在绑定..");
            progressDialog.show();
            // Each press replaces subscription, so onDestroy cancels only the most recent request.
            subscription = ServiceFactory.createService(AccountApi.class).setUserInfoQq(ApiConfig.CAPI_API_URL, UserManager.getInstance().getToken(), qq)
                    .subscribe(new SimpleSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            progressDialog.dismiss();
                            ToastUtils.showShortToast("保存成功");
                            UserManager.getInstance().updateQq(qqText.getText().toString().trim());
                            // RESULT_OK tells the caller that the number changed. The failure path
                            // sets no result, so if the user then backs out the caller gets the
                            // default canceled result.
                            setResult(Activity.RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onFailure(int code, String msg, Throwable error) {
                            progressDialog.dismiss();
                            Map<String, String> maps = new HashMap<>();
                            maps.put("em", msg);
                            // A null or empty message shows no toast, so such a failure only
                            // closes the dialog.
                            if (!TextUtils.isEmpty(msg)) {
                                ToastUtils.showShortToast(msg);
                            }
                        }
                    });
        }
    }
}
