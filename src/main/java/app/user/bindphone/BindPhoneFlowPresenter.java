/*
 * Drives a multi-step phone-binding flow by creating fragments and adding them to the view in
 * order. Each step's listener forwards title changes to the view and calls the next show method.
 * The path is entry, then verify; verify's next goes to intro, and its cancel goes to finish;
 * finish leads to result, and result leads to intro. The verify step and every later step need
 * bizId, which requestBizId fetches when it is missing. readMobile should run before showEntryStep
 * so the steps receive the number.
 */
package app.user.bindphone;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evmeto.module.user.bean.BizIdBean;

import net.subscriber.SimpleSubscriber;

import user.session.AccountApi;
import user.session.UserManager;

import app.config.ApiConfig;
import app.config.ServiceFactory;
import app.util.ToastUtils;

import mvp.RxPresenter;
import page.FragmentView;

import user.mobile.BindNewPhoneFragment;
import user.mobile.ChangeMobileFragment;
import user.mobile.VerifyEmailFragment;
import user.mobile.VerifyMobileByNumberFragment;
import user.mobile.VerifyMobileFragment;

public class BindPhoneFlowPresenter extends RxPresenter<FragmentView> {

    /**
     * Each field holds the latest fragment its show method created. Only introStep is read again,
     * in onActivityResult.
     */
    public ChangeMobileFragment entryStep;
    public BindNewPhoneFragment introStep;
    public VerifyEmailFragment resultStep;
    public VerifyMobileByNumberFragment finishStep;
    public VerifyMobileFragment verifyStep;
    /**
     * Empty until a requestBizId response arrives. It is passed to every step after the entry
     * step.
     */
    public String bizId;
    /** Set while the verify step waits for the bizId that next asked for. */
    public boolean verifyPending;
    /**
     * Null until readMobile runs.
     */
    public String mobile;
    public AccountApi userService;

    public void showEntryStep() {
        entryStep = ChangeMobileFragment.newInstance(mobile, new NextListener() {
            @Override
            public void next() {
                showVerifyStep();
            }

            @Override
            public void setTitle(int titleRes) {
                getView().setTitle(titleRes);
            }
        });
        getView().addFragment(entryStep);
    }

    /**
     * Without a bizId this call requests one; the verify step appears once the response has stored
     * bizId.
     */
    public void showVerifyStep() {
        if (TextUtils.isEmpty(bizId)) {
            // The flag is set before the request so that onNext knows to re-enter this method. If
            // the response carries an empty bizId, the flag stays set and no step is added.
            verifyPending = true;
            requestBizId();
        } else {
            // Clearing the flag stops a duplicate. If next fired twice while bizId was empty, two
            // requests run. The first response shows this step, and the second finds verifyPending
            // false and adds nothing.
            verifyPending = false;
            verifyStep = VerifyMobileFragment.newInstance(mobile, bizId, new StepListener() {

                @Override
                public void next() {
                    showIntroStep();
                }

                @Override
                public void setTitle(int titleRes) {
                    getView().setTitle(titleRes);
                }

                @Override
                public void onCancel() {
                    showFinishStep();
                }
            });
            getView().addFragment(verifyStep);
        }
    }

    public void showIntroStep() {
        introStep = BindNewPhoneFragment.newInstance(bizId, new TitleListener() {
            @Override
            public void setTitle(int titleRes) {
                getView().setTitle(titleRes);
            }
        });
        getView().addFragment(introStep);
    }

    public void showResultStep() {
        resultStep = VerifyEmailFragment.newInstance(bizId, new StepListener() {
            @Override
            public void next() {
                showIntroStep();
            }

            @Override
            public void setTitle(int titleRes) {
                getView().setTitle(titleRes);
            }

            @Override
            public void onCancel() {

            }
        });
        getView().addFragment(resultStep);
    }

    /**
     * Only asks the view to refresh.
     */
    public void closeFlow() {
        getView().refreshPage();
    }

    public void showFinishStep() {
        finishStep = VerifyMobileByNumberFragment.newInstance(mobile, bizId, new NextTitleListener() {
            @Override
            public void next() {
                showResultStep();
            }

            @Override
            public void setTitle(int titleRes) {
                getView().setTitle(titleRes);
            }
        });
        getView().addFragment(finishStep);
    }

    /**
     * Takes the "mobile" extra; getStringExtra yields null when the extra is absent.
     */
    public void readMobile(Intent args) {
        String phone = args.getStringExtra("mobile");
        mobile = phone;
    }

    public interface StepListener {
        void setTitle(int titleRes);

        void next();

        void onCancel();
    }

    public interface NextListener {
        void setTitle(int titleRes);

        void next();
    }

    public interface TitleListener {
        void setTitle(int titleRes);
    }

    public interface NextTitleListener {
        void setTitle(int titleRes);

        void next();
    }

    /**
     * Forwards results, such as the country picker's, to the intro step's presenter. Results that
     * arrive before the intro step exists are dropped.
     */
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (introStep != null) {
            SmsCodePresenter presenter = introStep.getPresenter();
            presenter.onActivityResult(context, requestCode, resultCode, data);
        }
    }

    /**
     * On success it stores bizId and, when next already asked for it, shows the verify step; on
     * error it shows the message and bizId keeps its previous value.
     */
    public void requestBizId() {
        SimpleSubscriber<BizIdBean> subscriber = new SimpleSubscriber<BizIdBean>() {
            @Override
            public void onError(int errCode, String error, Throwable t) {
                ToastUtils.showShortToast((CharSequence) error);
            }

            @Override
            public void onNext(BizIdBean response) {
                bizId = response.bizId;
                if (verifyPending && !TextUtils.isEmpty(bizId)) {
                    showVerifyStep();
                }
            }
        };
        // The response is requested with the configured API base URL and the current session
        // token.
        getUserService().getBizIdInfo(ApiConfig.API_URL, UserManager.getInstance().getToken()).subscribe(subscriber);
        addSubscriber(subscriber);
    }

    /**
     * Creates the API service on first use and reuses it afterwards.
     */
    private AccountApi getUserService() {
        if (userService == null)
            userService = ServiceFactory.createService(AccountApi.class);
        return userService;
    }
}
