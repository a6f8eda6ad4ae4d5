/*
 * Sends an account verification request for message sending and reports the outcome through a
 * safety dialog view. The constructor attaches a new SafetyDialogSendMsgFragment, and the
 * attachView override hands this presenter back to the view, so the two reference each other.
 * Callers fill the stored values through the chained setters, then call showDialog, and verifySend
 * issues the request. A response toasts and dismisses the dialog, while an error only toasts.
 */
package com.evmeto.module.liveplayer.mvp.presenter;

import androidx.fragment.app.FragmentManager;

import app.util.ToastUtils;
import com.evmeto.module.base.mvp.MvpBasePresenter;
import com.evmeto.module.base.util.ModuleProviderUtil;
import com.evmeto.module.liveplayer.app.dialog.SafetyDialogSendMsgFragment;
import com.evmeto.module.liveplayer.model.api.PlayerApi;
import com.evmeto.module.liveplayer.mvp.contract.ISendMsgVerifyContract;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;

import java.util.HashMap;
import java.util.Map;

public class SendMsgVerifyPresenter extends MvpBasePresenter<ISendMsgVerifyContract.ISendMsgVerifyView> implements ISendMsgVerifyContract.ISendMsgVerifyPresenter {

    private String code;
    private String verifyTag;
    private String verify;
    private String blackType;

    public SendMsgVerifyPresenter() {
        attachView(new SafetyDialogSendMsgFragment());
    }

    public void cancelVerify() {
        // Detaches through the base class with false; the request callbacks and showDialog check
        // isViewAttached before touching the view.
        detachView(false);
    }

    @Override
    public void attachView(ISendMsgVerifyContract.ISendMsgVerifyView view) {
        super.attachView(view);
        // Links the view back to this presenter so the view can call into it, including for the
        // fragment created in the constructor.
        view.setPresenter(this);
    }

    private void sendVerify(String code, String black_type, String verify) {
        // Null arguments become empty strings so all three form fields are always sent; verifySend
        // relies on this by passing null for code and verify.
        if (code == null) {
            code = "";
        }
        if (black_type == null) {
            black_type = "";
        }
        if (verify == null) {
            verify = "";
        }
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("black_type", black_type);
        params.put("verify", verify);
        // Posts the fields to the video API host for the current user id; the result arrives later
        // through the subscriber below.
        ServiceGenerator.create(PlayerApi.class).validateAccount(DYHostAPI.videoApiHost, ModuleProviderUtil.getUid(), params)
                .subscribe(new APISubscriber<String>() {

                    @Override
                    public void onNext(String s) {
                        showResult(s);
                    }

                    public void showResult(String response) {
                        // The view may have been detached while the request ran, so the toast and
                        // dismiss happen only while it is still attached.
                        if (SendMsgVerifyPresenter.this.isViewAttached()) {
                            ToastUtils.showToast((CharSequence) response);
                            SendMsgVerifyPresenter.this.getMvpView().dismiss();
                        }
                    }

                    @Override
                    protected void handleError(int errorCode, String msg, Throwable e) {
                        if (SendMsgVerifyPresenter.this.isViewAttached()) {
                            // On failure the server message is shown, but the dialog is left open.
                            ToastUtils.showToast((CharSequence) msg);
                        }
                    }
                });
    }

    public void showDialog(FragmentManager fm) {
        if (isViewAttached()) {
            getMvpView().showVerify(fm);
        }
    }

    public SendMsgVerifyPresenter setCode(String code) {
        this.code = code;
        return this;
    }

    public SendMsgVerifyPresenter setVerifyTag(String verifyTag) {
        this.verifyTag = verifyTag;
        return this;
    }

    public SendMsgVerifyPresenter setVerify(String verify) {
        this.verify = verify;
        return this;
    }

    public SendMsgVerifyPresenter setBlackType(String blackType) {
        this.blackType = blackType;
        return this;
    }

    @Override
    public void verifySend() {
        // Only blackType is taken from the stored fields; code and verify go out as empty strings
        // through the null handling in sendVerify.
        sendVerify(null, blackType, null);
    }

    @Override
    public String getChallenge() {
        return code;
    }

    @Override
    public String getValidate() {
        return verifyTag;
    }

    @Override
    public String getSecCode() {
        return verify;
    }
}
