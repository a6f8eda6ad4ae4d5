/*
 * Checks the old phone number that the user types in against the account. This is the fallback
 * step after skipping code verification. The masked mobile from the arguments is shown for
 * reference. A non-empty entry is sent with bizId and the session token, and only a successful
 * response calls the listener that advances to email verification.
 */
package com.evmeto.module.user.info.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.util.ToastUtils;
import com.evmeto.module.base.mvp.MvpRxPresenter;
import com.evmeto.module.user.ApiUser;
import com.evmeto.module.user.R;
import com.evmeto.module.user.UserInfoManager;
import com.evmeto.module.user.info.view.IVerifyMobileNumberView;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;

public class VerifyMobileNumberPresenter extends MvpRxPresenter<IVerifyMobileNumberView> {

    private ApiUser apiUser;

    private String mobile;
    private String bizId;

    private ApiUser getApiUser() {
        if (apiUser == null) {
            apiUser = ServiceGenerator.create(ApiUser.class);
        }
        return apiUser;
    }

    /**
     * Expects "mobile" and "biz_id" in the arguments, and the bizId read here goes with every
     * validation request.
     */
    public void initFromBundle(Context context, Bundle bundle) {
        mobile = bundle.getString("mobile");
        bizId = bundle.getString("biz_id");
        getView().showMaskedMobile(mobile);
    }

    /**
     * Only emptiness is checked locally, and whether the number matches is decided by the server.
     * Errors are shown as a toast and keep the user on this step.
     */
    public void verifyMobileNumber(final String mobileNumber, final ChangeMobileActPresenter.JumpToVerifyEmail listener) {
        if (TextUtils.isEmpty(mobileNumber)) {
            ToastUtils.showToastRes(R.string.m_user_empty_phone_toast);
            return;
        }

        APISubscriber<String> subscriber = new APISubscriber<String>() {
            @Override
            public void onNext(String s) {
                handleSpecialCode(s);
            }

            public void handleSpecialCode(String s) {
                listener.onJump();
            }

            @Override
            protected void handleError(int code, String msg, Throwable e) {
                ToastUtils.showToast(msg);
            }
        };
        getApiUser()
                .validateOldPhone(DYHostAPI.videoApiHost, UserInfoManager.getInstance().getToken(), bizId, mobileNumber)
                .subscribe(subscriber);
        addSubscription(subscriber);
    }
}
