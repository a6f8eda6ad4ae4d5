/*
 * Presenter that attaches itself to a new SendMsgDialog on construction and serves that dialog the
 * strings set through chained setters. The dialog's share callbacks read verify as the URL,
 * captcha as the content and code as the title. When the dialog reports a click, the presenter
 * posts a validation request carrying blackType, toasts the reply and dismisses the dialog on
 * success. showDialog hands the dialog a FragmentManager only while a view is attached.
 */
package app.room;

import app.config.ApiConfig;
import app.config.ServiceFactory;
import app.live.view.ShareContract;
import app.util.ToastUtils;
import app.util2.ModuleNavigator;
import androidx.fragment.app.FragmentManager;
import live.api.RoomApi;
import mvp.BasePresenter;
import network.SimpleSubscriber;
import safety.SendMsgDialog;

import java.util.HashMap;
import java.util.Map;

public class CodeVerifyPresenter extends BasePresenter<ShareContract.ShareView> implements ShareContract.ShareCallback {
    public String captcha;
    public String code;
    public String verify;
    public String blackType;

    public CodeVerifyPresenter() {
        attachView(new SendMsgDialog());
    }

    public CodeVerifyPresenter setVerify(String verify) {
        this.verify = verify;
        return this;
    }

    public CodeVerifyPresenter setCaptcha(String captcha) {
        this.captcha = captcha;
        return this;
    }

    public CodeVerifyPresenter setCode(String code) {
        this.code = code;
        return this;
    }

    @Override
    public String getShareUrl() {
        return verify;
    }

    @Override
    public String getShareContent() {
        return captcha;
    }

    public void reload() {
        detachView(false);
    }

    @Override
    public void attachView(ShareContract.ShareView view) {
        // Registering this presenter as the view's callback is what routes the dialog's clicks and
        // text requests back to the methods here.
        super.attachView(view);
        view.setShareCallback(this);
    }

    @Override
    public void onShareClick() {
        // Only blackType is passed, so the code and verify parameters go out as empty strings.
        postVerify(null,blackType,null);
    }

    @Override
    public String getShareTitle() {
        return code;
    }

    private void postVerify(String cap, String bt, String ver) {

        // Each null argument becomes an empty string, so all three keys are always present in the
        // request.
        Map<String, String> params = new HashMap<>();
        params.put("code",cap==null?"":cap);
        params.put("black_type",bt==null?"":bt);
        params.put("verify",ver==null?"":ver);
        ServiceFactory.createService(RoomApi.class)
                .verifyValidate(ApiConfig.API_URL, ModuleNavigator.getUserId(), params)
                .subscribe(new SimpleSubscriber<String>() {
                    @Override
                    public void onNext(String s) {

                        // The reply can arrive after reload has detached the view, so the toast
                        // and dismiss run only while the view is still attached.
                        if (isViewAttached()) {

                            ToastUtils.showShortToast((CharSequence) s);
                            getView().dismiss();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String msg, Throwable t)
                    {
                        // On error the message is shown, but the dialog stays open.
                        if (isViewAttached()) {
                            ToastUtils.showShortToast((CharSequence) msg);
                        }
                    }
                });
    }

    /**
     * Does nothing once reload has detached the view.
     */
    public void showDialog(FragmentManager fmc) {
        if (isViewAttached()) {
            getView().setShareListener(fmc);
        }
    }

    public CodeVerifyPresenter setBlackType(String blackType) {
        this.blackType = blackType;
        return this;
    }
}
