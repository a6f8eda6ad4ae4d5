/*
 * Verifies a code for the old phone number. init takes the mobile number and biz id from the
 * bundle and shows the number as a notice. verifyCode rejects an empty code with a toast.
 * Otherwise it sends the code with the session token and bizId to validateOldPhone, calls the
 * listener's next on success, and toasts the server message on failure.
 */
package app.user.bindphone;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.evmeto.module.user.R;

import app.config.ApiConfig;
import app.config.ServiceFactory;
import app.util.ToastUtils;

import mvp.RxPresenter;

import network.rx.SimpleSubscriber;

import page.NoticeView;

import user.session.AccountApi;
import user.session.UserManager;

public class MobileVerifyPresenter extends RxPresenter<NoticeView> {
    public String bizId;
    public String mobile;
    public AccountApi userApi;

    private AccountApi getUserApi() {
        if (this.userApi == null) {
            this.userApi = ServiceFactory.createService(AccountApi.class);
        }
        return this.userApi;
    }

    public void init(Context context, Bundle bundle) {
        this.mobile = bundle.getString("mobile");
        this.bizId = bundle.getString("biz_id");
        getView().showNotice(this.mobile);
    }

    /**
     * The caller's listener is invoked only on a successful response; it is never called on error
     * or for empty input.
     */
    public void verifyCode(String code, final BindPhoneFlowPresenter.NextTitleListener nextTitleListener) {
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showShortResToast(R.string.m_user_empty_phone_toast);
            return;
        }
        SimpleSubscriber simpleSubscriber = new SimpleSubscriber<String>() {
            @Override
            public void onNext(String result) {
                nextTitleListener.next();
            }

            @Override
            public void onError(int errorCode, String message, Throwable throwable) {
                ToastUtils.showShortToast(message);
            }
        };
        getUserApi().validateOldPhone(ApiConfig.API_URL, UserManager.getInstance().getToken(), this.bizId, code).subscribe(simpleSubscriber);
        // Registered with the presenter so the base class can manage this request along with its
        // other subscriptions.
        addSubscriber(simpleSubscriber);
    }
}
