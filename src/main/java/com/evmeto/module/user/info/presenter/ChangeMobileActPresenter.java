/*
 * Coordinates the change-phone activity as a chain of fragments. The chain runs from the
 * current-number screen to old-phone code verification, and then to binding a new phone. If the
 * user skips, it detours through entering the old number and email verification. The presenter
 * keeps the current mobile and a server-issued bizId, and passes them into each fragment it
 * creates. Each fragment gets callbacks that move to the next step or set the activity title.
 * Activity results go to the bind-phone fragment's presenter once that step exists.
 */
package com.evmeto.module.user.info.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.util.ToastUtils;
import com.evmeto.module.base.mvp.MvpRxPresenter;
import com.evmeto.module.user.ApiUser;
import com.evmeto.module.user.UserInfoManager;
import com.evmeto.module.user.bean.BizIdBean;
import com.evmeto.module.user.info.fragment.BindNewPhoneFragment;
import com.evmeto.module.user.info.fragment.ChangeMobileFragment;
import com.evmeto.module.user.info.fragment.VerifyEmailFragment;
import com.evmeto.module.user.info.fragment.VerifyMobileFragment;
import com.evmeto.module.user.info.fragment.VerifyMobileNumberFragment;
import com.evmeto.module.user.info.view.IChangeMobileActView;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;

public class ChangeMobileActPresenter extends MvpRxPresenter<IChangeMobileActView> {

    private ApiUser apiUser;
    private String mobile;
    /**
     * Stays null until fetchBizId succeeds, and every fragment after the first receives whatever
     * value it holds at creation time.
     */
    private String bizId;

    private ChangeMobileFragment changeMobileFragment;
    private VerifyMobileFragment verifyMobileFragment;
    private BindNewPhoneFragment bindNewPhoneFragment;
    private VerifyMobileNumberFragment verifyMobileNumberFragment;
    private VerifyEmailFragment verifyEmailFragment;

    private ApiUser getApiUser() {
        if (apiUser == null) {
            apiUser = ServiceGenerator.create(ApiUser.class);
        }
        return apiUser;
    }

    /**
     * Must run before showChangeMobile, since the mobile read here is passed to the first
     * fragments.
     */
    public void initFromIntent(Intent intent) {
        mobile = intent.getStringExtra("mobile");

    }

    /**
     * Shows the first step, and its jump callback leads to showVerifyMobile.
     */
    public void showChangeMobile() {
        changeMobileFragment = ChangeMobileFragment.newInstance(mobile, new JumpToVerifyMobile() {
            @Override
            public void onJump() {
                showVerifyMobile();
            }

            @Override
            public void onTitleChange(int resIdm) {
                getView().setTitle(resIdm);
            }
        });
        getView().showFragment(changeMobileFragment);
    }

    /**
     * With no bizId, this call only starts fetchBizId and shows no fragment. The verify screen
     * appears on a later call once the response has filled bizId.
     */
    void showVerifyMobile() {
        if (TextUtils.isEmpty(bizId)) {
            fetchBizId();
        } else {
            verifyMobileFragment = VerifyMobileFragment.newInstance(mobile, bizId, new JumpToBindMobile() {
                @Override
                public void onJump() {
                    showBindNewPhone();
                }

                @Override
                public void onSkip() {
                    showVerifyMobileNumber();
                }

                @Override
                public void onTitleChange(int resId) {
                    getView().setTitle(resId);
                }
            });
            getView().showFragment(verifyMobileFragment);
        }

    }

    /**
     * Reached through the verify-mobile skip callback, and its jump leads on to email
     * verification.
     */
    void showVerifyMobileNumber() {
        verifyMobileNumberFragment = VerifyMobileNumberFragment.newInstance(mobile, bizId, new JumpToVerifyEmail() {

            @Override
            public void onJump() {
                showVerifyEmail();
            }
            public void onTitleChange(int titleId) {
                getView().setTitle(titleId);
            }
        });
        getView().showFragment(verifyMobileNumberFragment);
    }

    /**
     * The skip callback is left empty, so from this step the only way forward is the jump to
     * binding a new phone.
     */
    void showVerifyEmail() {
        verifyEmailFragment = VerifyEmailFragment.newInstance( bizId, new JumpToBindMobile() {
            @Override
            public void onJump() {
                showBindNewPhone();
            }

            @Override
            public void onSkip() {
            }

            @Override
            public void onTitleChange(int titleId) {
                getView().setTitle(titleId);
            }
        });
        getView().showFragment(verifyEmailFragment);

    }

    /**
     * The last step, which gets only a title callback, so no further fragment is created from
     * here.
     */
    void showBindNewPhone() {
        bindNewPhoneFragment = BindNewPhoneFragment.newInstance( bizId, new TitleChange() {
            @Override
            public void onTitleChange(int titleId) {
                getView().setTitle(titleId);
            }
        });
        getView().showFragment(bindNewPhoneFragment);

    }

    /**
     * Stores the returned bizId but does not change the screen. On error, only a toast is shown
     * and bizId keeps its old value.
     */
    public void fetchBizId() {
        APISubscriber<BizIdBean> subscriber = new APISubscriber<BizIdBean>() {
            @Override
            public void onNext(BizIdBean bizIdBean) {
                handleBizId(bizIdBean);
            }

            @Override
            protected void handleError(int i, String s, Throwable throwable) {
                ToastUtils.showToast(s);
            }

            public void handleBizId(BizIdBean bizIdBean) {
                bizId = bizIdBean.bizId;
            }
        };
        getApiUser()
                .getPhoneInfo(DYHostAPI.videoApiHost, UserInfoManager.getInstance().getToken()).subscribe(subscriber);
        addSubscription(subscriber);
    }

    /**
     * 此方法为界面框架，逻辑在fragment处理
     */
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // Nothing is forwarded before showBindNewPhone has run. The cast assumes that fragment's
        // presenter is a BindNewPhonePresenter, which then filters on its own request code.
        if (bindNewPhoneFragment != null) {
            ((BindNewPhonePresenter) bindNewPhoneFragment.getPresenter()).onActivityResult(context, requestCode, resultCode, data);
        }
    }

    /**
     * Asks the view to close the activity.
     */
    void finishActivity() {
        getView().closeAct();
    }


    /**
     * Callback from the first step, which either moves to old-phone verification or retitles the
     * activity.
     */
    public interface JumpToVerifyMobile {
        void onJump();

        void onTitleChange(int resId);
    }

    /**
     * Shared by the verify-mobile and verify-email steps, where onSkip is the alternative path
     * when the user cannot use the old phone.
     */
    public interface JumpToBindMobile {
        void onJump();

        void onSkip();

        void onTitleChange(int resId);
    }

    public interface TitleChange {
        void onTitleChange(int resId);
    }

    public interface JumpToVerifyEmail {
        void onJump();

        void onTitleChange(int resId);
    }
}
