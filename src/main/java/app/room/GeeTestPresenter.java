/*
 * Runs a GeeTest verification for a consume action and reports its result to the server. The
 * constructor attaches a new GeeTestDialog as the view, and attachView makes the presenter its
 * callback; callers supply the verify info and code through the chained setters before the user
 * confirms. onConfirm starts a GeetestVerifier with the stored info; on validation postVerify
 * sends the challenge, validate and seccode values, and a successful response is toasted and
 * dismisses the dialog.
 */
package app.room;

import com.evmeto.lib.geetest.bean.ConsumeVerifyInfoBean;
import com.evmeto.lib.geetest.bean.GeeTest3SecondValidateBean;

import java.util.HashMap;
import java.util.Map;

import androidx.fragment.app.FragmentManager;
import app.config.ApiConfig;
import app.config.ServiceFactory;
import app.geetest.GeetestVerifier;
import live.api.RoomApi;
import app.live.view.DialogContract;
import app.network.SimpleSubscriber;
import safety.GeeTestDialog;
import app.util.ToastUtils;
import app.util2.ModuleNavigator;
import mvp.BasePresenter;

public class GeeTestPresenter extends BasePresenter<DialogContract.DialogView> implements DialogContract.DialogCallback {

    /**
     * Set through setConsumeVerifyInfo before onConfirm and passed unchanged to
     * startConsumeVerify.
     */
    public ConsumeVerifyInfoBean consumeVerifyInfo;
    /**
     * Sent to the server as the black_type value in postVerify.
     */
    public String verifyCode;

    public GeeTestPresenter() {
        attachView(new GeeTestDialog());
    }

    @Override
    public void onConfirm() {
        if (!isViewAttached())
            return;
        getView().refresh();
        // Built on the dialog's context, which is why the attachment check above must come first.
        GeetestVerifier geetestDialog = new GeetestVerifier(getView().getContext());
        geetestDialog.setCallback(new GeetestVerifier.VerifyCallback() {
            // Each outcome, finished, cancelled or validated, ends by calling showProgress on the
            // dialog if it is still attached.
            @Override
            public void onFinished(boolean b) {
                if (isViewAttached()) {
                    getView().showProgress();
                }
            }

            @Override
            public void onCancel() {
                if (isViewAttached()) {
                    getView().showProgress();
                }
            }

            @Override
            public void onValidated(GeeTest3SecondValidateBean bean) {
                    // The stored verify code fills the blackType slot; code and proof are passed
                    // as null.
                    postVerify(null,
                            verifyCode,
                            null,
                            bean.getChallenge(),
                            bean.getValidate(),
                            bean.getSeccode());
                if (isViewAttached()) {
                    getView().showProgress();
                }
            }
        });
        geetestDialog.startConsumeVerify(consumeVerifyInfo);
    }

    public void dismissVerify() {
        detachView(false);
    }

    @Override
    public void attachView(DialogContract.DialogView view) {
        super.attachView(view);
        view.setDialogCallback(this);
    }

    private void postVerify(String code, String blackType, String proof, String geetestChallenge,
                            String geetestValidate, String geetestSeccode) {
        // Each null argument is sent as an empty string, so the five keys are always present in
        // the request.
        Map<String, String> param = new HashMap<>();
        param.put("code", code == null ? "" : code);
        param.put("black_type", blackType == null ? "" : blackType);
        param.put("geetest_challenge", geetestChallenge == null ? "" : geetestChallenge);
        param.put("geetest_validate", geetestValidate == null ? "" : geetestValidate);
        param.put("geetest_seccode", geetestSeccode == null ? "" : geetestSeccode);
        RoomApi api = ServiceFactory.createService(RoomApi.class);
        // The request carries the API base url and the current user id; the response string is
        // toasted on success and the error message on failure.
        api.verifyValidate(ApiConfig.API_URL, ModuleNavigator.getUserId(), param)
                .subscribe(new SimpleSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        if (isViewAttached()) {
                            ToastUtils.showShortToast(s);
                            getView().dismiss();
                        }
                    }

                    @Override
                    public void onError(int code, String msg, Throwable cause) {
                        if (isViewAttached()) {
                            ToastUtils.showShortToast(msg);
                        }
                    }
                });
    }

    public void onVerifyResult(FragmentManager callback) {
        if (isViewAttached()) {
            getView().setDialogListener(callback);
        }
    }

    /**
     * Returns this so the call can be chained with setVerifyCode.
     */
    public GeeTestPresenter setConsumeVerifyInfo(ConsumeVerifyInfoBean consumeVerifyInfo) {
        this.consumeVerifyInfo = consumeVerifyInfo;
        return this;
    }

    public GeeTestPresenter setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
        return this;
    }
}
