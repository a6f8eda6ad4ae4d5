/*
 * Runs the home screen's start-up work for MainActivity: an empty pre-launch step, then, on the
 * main thread, the home dialog check and FreeFlowHandler's automatic activation.
 */
package com.evmeto.rush.manager;

import com.evmeto.module.base.DYBaseApplication;
import com.evmeto.rush.home.MainActivity;
import com.evmeto.sdk.freeflow.FreeFlowHandler;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class HomeLaunchManager {
    private static final String TAG = "HomeLaunchManager";
    private HomeDialogManager dialogManager;

    public HomeLaunchManager(MainActivity activity) {
        dialogManager = new HomeDialogManager(activity);
    }

    public void start() {
        preLaunch();

        // observeOn moves onLaunch onto the main thread, where Android requires dialogs to be
        // shown.
        Observable.just(true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean enableRequestDialog) {
                        onLaunch();
                    }
                });
    }

    private void onLaunch() {
        dialogManager.showHomeDialog();
        FreeFlowHandler.autoActivate(DYBaseApplication.getInstance());
    }

    private void preLaunch() {
    }
}
