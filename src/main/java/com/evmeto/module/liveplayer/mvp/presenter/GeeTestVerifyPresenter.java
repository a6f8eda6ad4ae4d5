/*
 * Runs a GeeTest captcha check inside a SafetyDialogGeeTestFragment and submits the result to the
 * validateAccount API. Callers set the verify info and black type with the chained setters, then
 * show the dialog. startVerify runs GeeTest3Manager with that verify info, and a passed check
 * sends the challenge, validate and seccode along with the black type. A successful submit shows
 * the server's text and dismisses the dialog; a failed one only shows the message, so the dialog
 * stays open.
 */
package com.evmeto.module.liveplayer.mvp.presenter;

import androidx.fragment.app.FragmentManager;

import com.evmeto.lib.geetest.GeeTest3Manager;
import com.evmeto.lib.geetest.bean.ConsumeVerifyInfoBean;
import com.evmeto.lib.geetest.bean.GeeTest3SecondValidateBean;
import app.util.ToastUtils;
import com.evmeto.module.base.mvp.MvpBasePresenter;
import com.evmeto.module.base.util.ModuleProviderUtil;
import com.evmeto.module.liveplayer.app.dialog.SafetyDialogGeeTestFragment;
import com.evmeto.module.liveplayer.model.api.PlayerApi;
import com.evmeto.module.liveplayer.mvp.contract.IGeeTestVerifyContract;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;

import java.util.HashMap;
import java.util.Map;

public class GeeTestVerifyPresenter extends MvpBasePresenter<IGeeTestVerifyContract.IGeeTestVerifyView> implements
        IGeeTestVerifyContract.IGeeTestVerifyPresenter {
    private ConsumeVerifyInfoBean verifyInfo;
    private String blackType;

    public GeeTestVerifyPresenter() {
        // The dialog fragment is created and attached here, so getView() returns it from
        // construction on.
        attachView(new SafetyDialogGeeTestFragment());
    }

    public void verify() {
        verify(false);
    }

    @Override
    public void attachView(IGeeTestVerifyContract.IGeeTestVerifyView view) {
        super.attachView(view);
        // Gives the view a back reference so its actions reach this presenter.
        view.setPresenter(this);
    }

    private void submitValidate(String uid, String blackType, String roomId, String challenge, String validate, String
            seccode) {
        Map<String, String> params = new HashMap<>();
        // Each null argument is sent as an empty string, so all five keys are always present.
        params.put("code", uid == null ? "" : uid);
        params.put("black_type", blackType == null ? "" : blackType);
        params.put("geetest_challenge", challenge == null ? "" : challenge);
        params.put("geetest_validate", validate == null ? "" : validate);
        params.put("geetest_seccode", seccode == null ? "" : seccode);
        ServiceGenerator.create(PlayerApi.class).validateAccount(DYHostAPI.videoApiHost, ModuleProviderUtil.getUid(), params)
                .subscribe(new APISubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        handleValidateResult(s);
                    }

                    public void handleValidateResult(String s) {
                        if (isViewAttached()) {
                            ToastUtils.showToast(s);
                            getView().dismiss();
                        }
                    }

                    @Override
                    protected void handleError(int errorCode, String msg, Throwable throwable) {
                        if (isViewAttached()) {
                            ToastUtils.showToast(msg);
                        }
                    }
                });
    }

    @Override
    public void startVerify() {
        if (!isViewAttached()) {
            return;
        }
        // Loading stays visible until the delegate reports cancel, failure or success. On success
        // it is hidden right after the submit is sent, not when the server answers.
        getView().showLoading();
        GeeTest3Manager geeTest3Manager = new GeeTest3Manager(getView().getContext());
        geeTest3Manager.setDelegate(new GeeTest3Manager.GeeTest3Delegate() {

            @Override
            public void onCancel() {
                if (isViewAttached()) getView().hideLoading();
            }

            @Override
            public void onValidateFail(boolean fromFirstValidate) {
                if (isViewAttached()) getView().hideLoading();
            }

            @Override
            public void onValidateSuccess(GeeTest3SecondValidateBean geeTestSecondValidateBean) {
                // uid is passed as null, so the "code" parameter goes out empty.
                submitValidate(null,
                        blackType, null, geeTestSecondValidateBean.getChallenge(), geeTestSecondValidateBean.getValidate(),
                        geeTestSecondValidateBean.getSeccode());
                if (isViewAttached()) {
                    getView().hideLoading();
                }
            }
        });
        // verifyInfo comes from setVerifyInfo and is passed as it is, null if it was never set.
        geeTest3Manager.start(verifyInfo);
    }

    public void showVerifyDialog(FragmentManager fm) {
        if (isViewAttached()) {
            getView().showDialog(fm);
        }
    }

    /**
     * Returns this so calls chain, e.g. new
     * GeeTestVerifyPresenter().setVerifyInfo(info).setBlackType(type).showVerifyDialog(fm).
     */
    public GeeTestVerifyPresenter setVerifyInfo(ConsumeVerifyInfoBean verifyInfo) {
        this.verifyInfo = verifyInfo;
        return this;
    }

    public GeeTestVerifyPresenter setBlackType(String blackType) {
        this.blackType = blackType;
        return this;
    }
}
