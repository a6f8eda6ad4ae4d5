/*
 * Launch screen that hands routing to LauncherPresenter and implements LauncherView, so the
 * presenter can choose the next screen. onCreate may first log the user out, then drops a
 * duplicate launcher-icon start, then starts the presenter. The privacy dialog starts the
 * presenter again after consent, or exits the app on cancel. Every show* route and openDeepLink
 * finishes this activity after starting its target, except showEvokeScreen, which leaves it open.
 */
package com.evmeto.rush.splash.launcher;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.device.SecureControl;
import app.launcher.LauncherPresenter;
import app.launcher.LauncherView;
import app.live.PermissionHelper;
import app.privacy.PrivacyDialog;
import app.util.KVStore;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.mvp.MvpActivity;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.rush.SoraApplication;
import com.evmeto.rush.customize.CustomizeCategoryActivity;
import com.evmeto.rush.home.MainActivity;

public class DYLauncherActivity extends MvpActivity<LauncherView, LauncherPresenter> implements LauncherView {

    public static final String TAG = "DyLauncherActivity";
    //kv key 隐私政策
    public static final String PRIVACY_KEY = "key_has_click_know_privacy";
    public static final String DEFAULT_USER_ID = "33";

    public IModuleUserProvider userProvider;

    /**
     * Shared by showMainPage and showGuidePage, so the guide route also ends on MainActivity; 0, 0
     * turns off the transition animation.
     */
    private void goToMainAndFinish() {
        MainActivity.launch(this);
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public boolean needsStatusBarPatch() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // super runs first, and then the whole app is exited through SoraApplication.
        super.onBackPressed();
        SoraApplication.getInstance().exitApp();
    }

    @Override
    public void initViews() {

    }

    @Override
    public void showPrivacyDialog() {
        new PrivacyDialog(this, new PrivacyDialog.Listener() {
            @Override
            public void onConfirm() {
                // The consent flag is written before SecureControl is enabled and the presenter is
                // started again.
                KVStore.getDefault().encodeBoolean(PRIVACY_KEY, true);
                SecureControl.getInstance().enable();
                getPresenter().start(DYLauncherActivity.this);
            }

            @Override
            public void onCancel() {
                // Cancel closes this screen without animation and then exits the app.
                finish();
                overridePendingTransition(0, 0);
                SoraApplication.getInstance().exitApp();
            }
        }).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        // The user is logged out only when all three hold: the provider is found, the user is VIP,
        // and the nickname differs from DEFAULT_USER_ID. For example, a VIP whose nickname is "33"
        // stays logged in.
        if (userProvider != null
                && userProvider.isVip()
                && !TextUtils.equals(userProvider.getNickname(), DEFAULT_USER_ID)) {
            userProvider.logout();
        }
        //非任务栈根且由桌面图标启动时直接关闭
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            // Both the LAUNCHER category and the MAIN action must match. A non-root instance
            // started with any other intent goes on to the presenter.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                // Returning here also skips the location config and the presenter start for the
                // dropped instance.
                return;
            }
        }
        PermissionHelper.initLocationConfig();
        getPresenter().start(DYLauncherActivity.this);
    }

    @Override
    public void endPauseTrace() {
        // Both trace hooks pass to super only once getPresenter().isStarted() is true; before that
        // they do nothing.
        if (getPresenter().isStarted()) {
            super.endPauseTrace();
        }
    }

    @Override
    public void startResumeTrace() {
        if (getPresenter().isStarted()) {
            super.startResumeTrace();
        }
    }

    @NonNull
    @Override
    public LauncherPresenter requirePresenter() {
        return new LauncherPresenter();
    }

    @Override
    public int buildTraceName() {
        return 0;
    }

    @Override
    public void showEvokeScreen() {
        MainActivity.launchMoney((Activity) this);
    }

    @Override
    public void showMainPage() {
        goToMainAndFinish();
    }

    @Override
    public void showCustomSetup() {
        // Unlike the main-page routes, no 0, 0 transition override is applied here.
        startActivity(new Intent(this, CustomizeCategoryActivity.class));
        finish();
    }

    @Override
    public void showGuidePage() {
        goToMainAndFinish();
    }

    @Override
    public void initData() {

    }

    @Override
    public void openDeepLink(Uri data) {
        // The incoming Uri is passed on unchanged as the data of an explicit MainActivity intent.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setData(data);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }
}
